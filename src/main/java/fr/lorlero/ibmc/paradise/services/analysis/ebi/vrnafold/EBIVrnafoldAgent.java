/*
 * Creates an agent that manages RNAfold analyses and gives each conversation its own new
 * EBIVrnafoldAnalysis.
 */
package fr.lorlero.ibmc.paradise.services.analysis.ebi.vrnafold;

import fr.lorlero.ibmc.paradise.core.analysis.Analysis;
import fr.lorlero.ibmc.paradise.services.ParadisePlatform;
import fr.lorlero.ibmc.paradise.services.analysis.ParadiseAnalysisAgent;

import jade.wrapper.StaleProxyException;

/**
 * Agent to manage an EBI Vienna RNAfold analysis
 */
public class EBIVrnafoldAgent extends ParadiseAnalysisAgent {

	public EBIVrnafoldAgent(ParadisePlatform platform) throws StaleProxyException {		
		super(platform,new EBIVrnafoldAnalysis(platform));
	}

	@Override
	public Analysis addAnalysis(String convId) {
		// A fresh analysis is built for every conversation id and stored under that id.
		Analysis result = new EBIVrnafoldAnalysis(platform);
		currentAnalysis.put(convId, result);
		return result;
	}

}
