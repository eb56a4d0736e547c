/*
 * Analysis agent that runs RNAVIEW: the superclass gets one IBMCRnaviewAnalysis when the agent is
 * built, and addAnalysis creates a separate instance for each conversation.
 */
package fr.lorlero.ibmc.paradise.services.analysis.ibmc.rnaview;

import fr.lorlero.ibmc.paradise.core.analysis.Analysis;
import fr.lorlero.ibmc.paradise.services.ParadisePlatform;
import fr.lorlero.ibmc.paradise.services.analysis.ParadiseAnalysisAgent;

import jade.wrapper.StaleProxyException;

/**
 * Service to call RNAVIEW.
 */
public class IBMCRnaviewAgent extends ParadiseAnalysisAgent {

	public IBMCRnaviewAgent(ParadisePlatform platform) throws StaleProxyException {
		super(platform, new IBMCRnaviewAnalysis(platform));
	}
	
	/**
	 * Create a new IBMCRnaviewAnalysis
	 */
	@Override
	public Analysis addAnalysis(String conversationId) {
		// A new instance per conversation keeps its status and results apart from other
		// conversations, stored in currentAnalysis under the conversation id.
		Analysis analysis = new IBMCRnaviewAnalysis(platform);
		currentAnalysis.put(conversationId,analysis);
		return analysis;
	}
}
