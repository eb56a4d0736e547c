package fr.lorlero.ibmc.paradise.services.analysis.ibmc.rnaplot;

import fr.lorlero.ibmc.paradise.core.analysis.Analysis;
import fr.lorlero.ibmc.paradise.services.ParadisePlatform;
import fr.lorlero.ibmc.paradise.services.analysis.ParadiseAnalysisAgent;

import jade.wrapper.StaleProxyException;

public class IBMCRnaplotAgent extends ParadiseAnalysisAgent {
	public IBMCRnaplotAgent(ParadisePlatform platform) throws StaleProxyException {
		super(platform, new IBMCRnaplotAnalysis(platform));
	}

	/**
	 * Each conversation gets its own new analysis instance, stored in currentAnalysis under the
	 * conversation ID. The instance given to the constructor is separate from these.
	 */
	@Override
	public Analysis addAnalysis(String conversationID) {
		Analysis a = new IBMCRnaplotAnalysis(platform);
		currentAnalysis.put(conversationID, a);
		return a;
	}
}
