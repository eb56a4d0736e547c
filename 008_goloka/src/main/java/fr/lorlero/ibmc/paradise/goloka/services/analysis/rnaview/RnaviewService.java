/*
 * Agent for the RNAVIEW analysis: the parent receives one RnaviewAnalysis at construction, and
 * addAnalysis creates a separate RnaviewAnalysis per conversation id, stores it in currentAnalysis
 * under that id and returns it.
 */
package fr.lorlero.ibmc.paradise.goloka.services.analysis.rnaview;

import fr.lorlero.ibmc.paradise.goloka.core.analysis.Analysis;
import fr.lorlero.ibmc.paradise.goloka.services.ParadisePlatform;
import fr.lorlero.ibmc.paradise.goloka.services.analysis.ParadiseAnalysisAgent;

import jade.wrapper.StaleProxyException;

public class RnaviewService  extends ParadiseAnalysisAgent  {

	public RnaviewService(ParadisePlatform platform) throws StaleProxyException {
		super(platform, new RnaviewAnalysis(platform));
	}
	
	@Override
	public Analysis addAnalysis(String conversationId) {
		Analysis   analysis =   new RnaviewAnalysis(platform);
		currentAnalysis.put(conversationId, analysis);
	    return analysis;
	}
}
