/*
 * Exposes the EBI RNA plotting analysis as a platform agent. The constructor hands one analysis to
 * the parent, and addAnalysis stores a fresh instance under each conversation id in
 * currentAnalysis.
 */
package fr.lorlero.ibmc.paradise.services.analysis.ebi.vrnaplot;

import fr.lorlero.ibmc.paradise.core.analysis.Analysis;
import fr.lorlero.ibmc.paradise.services.ParadisePlatform;
import fr.lorlero.ibmc.paradise.services.analysis.ParadiseAnalysisAgent;

import jade.wrapper.StaleProxyException;

public class EBIVrnaplotAgent extends ParadiseAnalysisAgent {
	
	public static String webserviceURL = "http://www.ebi.ac.uk/soaplab/typed/services/nucleic_rna_folding.vrnaplot";

	public EBIVrnaplotAgent(ParadisePlatform platform) throws StaleProxyException {
		super(platform,new EBIVrnaplotAnalysis(platform));
	}
	
	@Override
	public Analysis addAnalysis(String conversationID) {
		Analysis a = new EBIVrnaplotAnalysis(platform);
		currentAnalysis.put(conversationID,a);
		return a;		
	}
	
}
