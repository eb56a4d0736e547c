package fr.lorlero.ibmc.paradise.services.analysis.ibmc.contrafold;

import fr.lorlero.ibmc.paradise.core.analysis.Analysis;
import fr.lorlero.ibmc.paradise.services.ParadisePlatform;
import fr.lorlero.ibmc.paradise.services.analysis.ParadiseAnalysisAgent;

import jade.wrapper.StaleProxyException;

/**
 * This agent provides an Internet access to Contrafold (2D prediction tools)
 * 
 */
public class IBMCContrafoldAgent extends ParadiseAnalysisAgent {
	
	/**
	 * Create the agent
	 * @param platform the ParadisePlatform
	 * @throws StaleProxyException
	 */
	public IBMCContrafoldAgent(ParadisePlatform platform)
			throws StaleProxyException {
		// This instance is passed to the parent at startup. Conversations get their own instances
		// through addAnalysis.
		super(platform, new IBMCContrafoldAnalysis(platform));
	}
	
	/**
	 * Create a new IBMCContrafoldAnalysis from the platform
	 */
	@Override
	public Analysis addAnalysis(String conversationId) {
		// Creates a fresh analysis on every call, so one conversation never reuses another's
		// analysis object.
		Analysis analysis = new IBMCContrafoldAnalysis(platform);
		currentAnalysis.put(conversationId, analysis);
		return analysis;
	}
}
