/*
 * Exposes RNAFoldAnalysis as a platform analysis agent, with the platform also serving as the
 * molecule factory.
 */
package fr.lorlero.ibmc.paradise.services.analysis.viennapackage;

import fr.lorlero.ibmc.paradise.core.analysis.Analysis;
import fr.lorlero.ibmc.paradise.services.ParadisePlatform;
import fr.lorlero.ibmc.paradise.services.analysis.ParadiseAnalysisAgent;

import jade.wrapper.StaleProxyException;

public class RNAFoldService extends ParadiseAnalysisAgent {

	// Constructor
	public RNAFoldService(ParadisePlatform platform) throws StaleProxyException {
		super(platform, new RNAFoldAnalysis(platform));
	}	
	
	// Abstract method
	@Override
	public Analysis addAnalysis(String conversationId) {
		// Each call builds a new RNAFoldAnalysis and stores it in currentAnalysis under the
		// conversation id, apart from the instance given to the parent constructor.
		Analysis analysis = new RNAFoldAnalysis(platform);
		currentAnalysis.put(conversationId, analysis);
		return analysis;
	}
}
