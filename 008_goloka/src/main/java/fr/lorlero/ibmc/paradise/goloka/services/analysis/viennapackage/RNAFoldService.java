/*
 * Agent that serves RNAFold analyses; each conversation id gets a new RNAFoldAnalysis stored in
 * currentAnalysis, so runs do not share status.
 */
package fr.lorlero.ibmc.paradise.goloka.services.analysis.viennapackage;

import fr.lorlero.ibmc.paradise.goloka.core.analysis.Analysis;
import fr.lorlero.ibmc.paradise.goloka.services.ParadisePlatform;
import fr.lorlero.ibmc.paradise.goloka.services.analysis.ParadiseAnalysisAgent;

import jade.wrapper.StaleProxyException;

public class RNAFoldService extends ParadiseAnalysisAgent
{
	public RNAFoldService(ParadisePlatform platform) throws StaleProxyException 
	{
		// The platform is passed as the MoleculeFactory.
		super(platform, new RNAFoldAnalysis(platform));
	}

	@Override
	public Analysis addAnalysis(String conversationId) 
	{
		Analysis a = new RNAFoldAnalysis(this.platform);
		this.currentAnalysis.put(conversationId, a);
		return a;
	}
	
}
