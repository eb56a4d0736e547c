/*
 * Agent serving the Pseudoviewer drawing analysis; it gives one instance to the platform at
 * construction and creates a fresh analysis per conversation, stored in currentAnalysis under the
 * conversation id.
 */
package fr.lorlero.ibmc.paradise.services.analysis.pseudoviewer;

import fr.lorlero.ibmc.paradise.core.analysis.Analysis;
import fr.lorlero.ibmc.paradise.services.ParadisePlatform;
import fr.lorlero.ibmc.paradise.services.analysis.ParadiseAnalysisAgent;

import jade.wrapper.StaleProxyException;

public class PseudoviewerAgent extends ParadiseAnalysisAgent {

	public PseudoviewerAgent(ParadisePlatform platform) throws StaleProxyException {
		super(platform, new PseudoviewerAnalysis(platform));
	}

	@Override
	public Analysis addAnalysis(String conversationId) {
		// Each call builds a new instance instead of reusing the one passed to super.
		Analysis a = new PseudoviewerAnalysis(this.platform);
		currentAnalysis.put(conversationId, a);
		return a;
	}
}
