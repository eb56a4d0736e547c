/*
 * Wraps the RNAfold prediction analysis in a platform agent, with a separate analysis instance per
 * conversation.
 */
package fr.lorlero.ibmc.paradise.services.analysis.ibmc.rnafold;

import fr.lorlero.ibmc.paradise.core.analysis.Analysis;
import fr.lorlero.ibmc.paradise.services.ParadisePlatform;
import fr.lorlero.ibmc.paradise.services.analysis.ParadiseAnalysisAgent;

import jade.wrapper.StaleProxyException;

public class IBMCRnafoldAgent extends ParadiseAnalysisAgent {
	public IBMCRnafoldAgent(ParadisePlatform platform) throws StaleProxyException {
		super(platform, new IBMCRnafoldAnalysis(platform));
	}

	/**
	 * Creates a new RNAfold analysis bound to the platform and records it under the given
	 * conversation ID before returning it.
	 */
	@Override
	public Analysis addAnalysis(String conversationID) {
		Analysis a = new IBMCRnafoldAnalysis(platform);
		currentAnalysis.put(conversationID, a);
		return a;
	}
}
