/*
 * Binds the analysis agent to EBIVrnadistanceAnalysis: one instance built in the constructor
 * supplies the description and categories, and each subscription gets its own.
 */
package fr.lorlero.ibmc.paradise.services.analysis.ebi.vrnadistance;

import fr.lorlero.ibmc.paradise.core.analysis.Analysis;
import fr.lorlero.ibmc.paradise.services.ParadisePlatform;
import fr.lorlero.ibmc.paradise.services.analysis.ParadiseAnalysisAgent;

import jade.wrapper.StaleProxyException;

public class EBIVrnadistanceAgent extends ParadiseAnalysisAgent{

	public EBIVrnadistanceAgent(ParadisePlatform platform)
			throws StaleProxyException {
		super(platform, new EBIVrnadistanceAnalysis(platform));
	}

	@Override
	public Analysis addAnalysis(final String conversationId) {
		// A new instance per conversation keeps cancels and status separate between conversations.
		final Analysis analysis = new EBIVrnadistanceAnalysis(platform);
	    currentAnalysis.put(conversationId, analysis);
		return analysis;
	}

	
}
