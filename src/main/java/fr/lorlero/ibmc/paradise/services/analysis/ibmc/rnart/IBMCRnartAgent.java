/*
 * Analysis agent for Rnart refinement. The constructor gives the superclass an initial analysis,
 * and each new conversation id gets its own fresh IBMCRnartAnalysis, so its run state (molecules,
 * labels and structures) is kept per conversation.
 */
package fr.lorlero.ibmc.paradise.services.analysis.ibmc.rnart;

import fr.lorlero.ibmc.paradise.core.analysis.Analysis;
import fr.lorlero.ibmc.paradise.services.ParadisePlatform;
import fr.lorlero.ibmc.paradise.services.analysis.ParadiseAnalysisAgent;

import jade.wrapper.StaleProxyException;

public class IBMCRnartAgent extends ParadiseAnalysisAgent {

	public IBMCRnartAgent(ParadisePlatform platform) throws StaleProxyException {
		super(platform, new IBMCRnartAnalysis(platform));
	}

	@Override
	public Analysis addAnalysis(String conversationId) {
		Analysis analysis = new IBMCRnartAnalysis(this.platform);
		this.currentAnalysis.put(conversationId, analysis);
		return analysis;
	}

}
