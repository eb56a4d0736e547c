/*
 * Agent for the RNAdistance analysis: the parent receives one RNADistanceAnalysis at construction,
 * and addAnalysis creates a separate RNADistanceAnalysis per conversation id, stores it in
 * currentAnalysis under that id and returns it.
 */
package fr.lorlero.ibmc.paradise.goloka.services.analysis.viennapackage;

import fr.lorlero.ibmc.paradise.goloka.core.analysis.Analysis;
import fr.lorlero.ibmc.paradise.goloka.services.ParadisePlatform;
import fr.lorlero.ibmc.paradise.goloka.services.analysis.ParadiseAnalysisAgent;

import jade.wrapper.StaleProxyException;

public class RNADistanceService extends ParadiseAnalysisAgent {

	public RNADistanceService(ParadisePlatform platform) throws StaleProxyException {
		super(platform, new RNADistanceAnalysis(platform));
	}
	
	@Override
	public Analysis addAnalysis(String conversationId) {
		Analysis   analysis =   new RNADistanceAnalysis(platform);
		currentAnalysis.put(conversationId, analysis);
	    return analysis;
	}
	
}
