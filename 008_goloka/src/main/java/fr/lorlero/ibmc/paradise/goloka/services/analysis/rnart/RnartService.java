package fr.lorlero.ibmc.paradise.goloka.services.analysis.rnart;

import fr.lorlero.ibmc.paradise.goloka.core.analysis.Analysis;
import fr.lorlero.ibmc.paradise.goloka.services.ParadisePlatform;
import fr.lorlero.ibmc.paradise.goloka.services.analysis.ParadiseAnalysisAgent;

import jade.wrapper.StaleProxyException;

/**
 * This class provide the RnartMult program as a service
 * 
 */
public class RnartService extends ParadiseAnalysisAgent {

	/**
	 * Contruct a the RnartMult service
	 * 
	 * @param platform
	 *            a Paradise platform
	 * @throws StaleProxyException
	 *             in case of failure of the agent factory
	 */
	public RnartService(ParadisePlatform platform) throws StaleProxyException {
		// The analysis passed here is the template. addAnalysis builds a separate instance for
		// each conversation.
		super(platform, new RnartAnalysis(platform));
	}

	/**
	 * Adds an instance of the RnartMult analysis with the given conversation
	 * ID
	 * 
	 * @param conversationId
	 *            the conversation ID of the analysis to add
	 */
	@Override
	public Analysis addAnalysis(String conversationId) {
		// A fresh instance per conversation matters because RnartAnalysis keeps molecules and
		// structures in fields during a run.
		Analysis a = new RnartAnalysis(platform);
		currentAnalysis.put(conversationId, a);
		return a;
	}
}
