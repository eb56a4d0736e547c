/*
 * Registers an analysis agent on the PARADISE platform for the Nahelix analysis. It hands the
 * parent one analysis at construction and creates a fresh one for each conversation.
 */
package fr.lorlero.ibmc.paradise.services.analysis.ibmc.nahelix;

import fr.lorlero.ibmc.paradise.core.analysis.Analysis;
import fr.lorlero.ibmc.paradise.services.ParadisePlatform;
import fr.lorlero.ibmc.paradise.services.analysis.ParadiseAnalysisAgent;

import jade.wrapper.StaleProxyException;

/**
 * This class is the IBMC PARADISE project Agent for Nahelix.
 * 
 */
public class IBMCNahelixAgent extends ParadiseAnalysisAgent {
	public IBMCNahelixAgent(ParadisePlatform platform) throws StaleProxyException {
		super(platform, new IBMCNahelixAnalysis(platform));
	}

	/**
	 * Each call builds a new analysis instead of reusing the constructor's one, and stores it
	 * under the conversation ID so later messages find it.
	 */
	@Override
	public Analysis addAnalysis(String conversationID) {
		Analysis a = new IBMCNahelixAnalysis(platform);
		currentAnalysis.put(conversationID, a);
		return a;
	}
}
