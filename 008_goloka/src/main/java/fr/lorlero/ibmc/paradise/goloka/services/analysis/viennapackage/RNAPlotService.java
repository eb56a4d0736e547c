/*
 * Agent that serves RNAPlot analyses; each conversation id gets a new RNAPlotAnalysis stored in
 * currentAnalysis, so runs do not share status.
 */
package fr.lorlero.ibmc.paradise.goloka.services.analysis.viennapackage;

import fr.lorlero.ibmc.paradise.goloka.core.analysis.Analysis;
import fr.lorlero.ibmc.paradise.goloka.services.ParadisePlatform;
import fr.lorlero.ibmc.paradise.goloka.services.analysis.ParadiseAnalysisAgent;

import jade.wrapper.StaleProxyException;

public class RNAPlotService extends ParadiseAnalysisAgent
{
	public RNAPlotService(ParadisePlatform platform) throws StaleProxyException 
	{
		// The platform is passed as the MoleculeFactory.
		super(platform, new RNAPlotAnalysis(platform));
	}

	@Override
	public Analysis addAnalysis(String conversationId) 
	{
		Analysis a = new RNAPlotAnalysis(this.platform);
		this.currentAnalysis.put(conversationId, a);
		return a;
	}
	
}
