/*
 * Builds the agent for the RNAMotif analysis service, giving the platform a first
 * RNAMotifAnalysis, and registers a fresh RNAMotifAnalysis under each uid passed to addAnalysis.
 */
package fr.lorlero.ibmc.paradise.services.analysis.rnamotif;

import fr.lorlero.ibmc.paradise.core.analysis.Analysis;
import fr.lorlero.ibmc.paradise.services.ParadisePlatform;
import fr.lorlero.ibmc.paradise.services.analysis.ParadiseAnalysisAgent;

import jade.wrapper.StaleProxyException;

public class RNAMotifAgent extends ParadiseAnalysisAgent {

	public RNAMotifAgent(ParadisePlatform platform) throws StaleProxyException {
		super(platform, new RNAMotifAnalysis(platform));
	}

	@Override
	public Analysis addAnalysis(String uid) {
		// A new instance per uid keeps runs from sharing their status or new molecules.
		Analysis ana = new RNAMotifAnalysis(platform);
		currentAnalysis.put(uid, ana);
		return ana;
	}

}
