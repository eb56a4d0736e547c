package fr.lorlero.ibmc.paradise.goloka.services.analysis.nahelix;

import fr.lorlero.ibmc.paradise.goloka.core.analysis.Analysis;
import fr.lorlero.ibmc.paradise.goloka.services.ParadisePlatform;
import fr.lorlero.ibmc.paradise.goloka.services.analysis.ParadiseAnalysisAgent;

import jade.wrapper.StaleProxyException;

/**
 * This class provides the Nahelix analysis as a service
 * 
 */
public class NahelixService extends ParadiseAnalysisAgent {

	/**
	 * Constructs a nahelix analysis service
	 * 
	 * @param platform
	 *            a paradise platform
	 * @throws StaleProxyException
	 *             if fails to create a jade support agent
	 */
	public NahelixService(ParadisePlatform platform) throws StaleProxyException {
		// The analysis passed here is the service's template instance. Each conversation gets its
		// own instance from addAnalysis.
		super(platform, new NahelixAnalysis(platform));
	}

	/**
	 * Adds an analysis instance
	 * 
	 * @param conversationId
	 *            the conversation Id of the analysis to add
	 */
	@Override
	public Analysis addAnalysis(String conversationId) {
		// A fresh analysis per conversation keeps one run's status and state from leaking into
		// another conversation.
		Analysis a = new NahelixAnalysis(platform);
		currentAnalysis.put(conversationId, a);
		return a;
	}
}
