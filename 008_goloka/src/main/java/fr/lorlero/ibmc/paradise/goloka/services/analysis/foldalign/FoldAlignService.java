/*
 * Agent serving foldalign. The constructor's FoldAlignAnalysis only supplies description and
 * categories to the base agent. addAnalysis gives each subscribing conversation its own instance
 * in the shared map, replacing any earlier one under that ID.
 */
package fr.lorlero.ibmc.paradise.goloka.services.analysis.foldalign;

import fr.lorlero.ibmc.paradise.goloka.core.analysis.Analysis;
import fr.lorlero.ibmc.paradise.goloka.services.ParadisePlatform;
import fr.lorlero.ibmc.paradise.goloka.services.analysis.ParadiseAnalysisAgent;

import jade.wrapper.StaleProxyException;

public class FoldAlignService extends ParadiseAnalysisAgent {
	public FoldAlignService(ParadisePlatform pp) throws StaleProxyException {
		super(pp,new FoldAlignAnalysis(pp));
	}
	@Override
	public Analysis addAnalysis(String conversationId) {
		Analysis a = new FoldAlignAnalysis(platform);
		currentAnalysis.put(conversationId, a);
		return a;
	}
}
