package fr.lorlero.ibmc.paradise.goloka.services.analysis.naview;

import fr.lorlero.ibmc.paradise.goloka.core.analysis.Analysis;
import fr.lorlero.ibmc.paradise.goloka.services.ParadisePlatform;
import fr.lorlero.ibmc.paradise.goloka.services.analysis.ParadiseAnalysisAgent;

import jade.wrapper.StaleProxyException;

/**
 * Provide naview as a service
 * 
 */
public class NaviewService extends ParadiseAnalysisAgent {

	/**
	 * Constructs the naview service
	 * 
	 * @param platform
	 *            a Paradise platform
	 * @throws StaleProxyException
	 *             if it fails to create a support agent
	 */
	public NaviewService(ParadisePlatform platform) throws StaleProxyException {
		// The analysis passed here is the template instance. addAnalysis creates one per
		// conversation.
		super(platform, new NaviewAnalysis(platform));
	}

	/**
	 * Adds the naview analysis
	 * 
	 * @param conversationId
	 *            the conversation ID for this instance of the analysis
	 */
	@Override
	public Analysis addAnalysis(String conversationId) {
		// A new instance per conversation ID keeps concurrent runs from sharing status or state.
		Analysis a = new NaviewAnalysis(platform);
		currentAnalysis.put(conversationId, a);
		return a;
	}
}
