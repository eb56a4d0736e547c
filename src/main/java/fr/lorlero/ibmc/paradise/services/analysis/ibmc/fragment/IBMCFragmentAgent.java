/*
 * Registers a fresh fragment-inference analysis for each conversation. The constructor hands the
 * superclass a default instance, and addAnalysis stores a new one under the conversation id in the
 * inherited currentAnalysis table.
 */
package fr.lorlero.ibmc.paradise.services.analysis.ibmc.fragment;

import fr.lorlero.ibmc.paradise.core.analysis.Analysis;
import fr.lorlero.ibmc.paradise.services.ParadisePlatform;
import fr.lorlero.ibmc.paradise.services.analysis.ParadiseAnalysisAgent;

import jade.wrapper.StaleProxyException;

/**
 * Infer a 3D structure for a target sequence from reference residues
 */
public class IBMCFragmentAgent extends ParadiseAnalysisAgent
{

	public IBMCFragmentAgent(ParadisePlatform platform)
			throws StaleProxyException
	{
		// Passing the platform where the analysis expects a working session means ParadisePlatform
		// is usable as a ParadiseWorkingSession.
		super(platform, new IBMCFragmentAnalysis(platform));
	}

	@Override
	public Analysis addAnalysis(String conversationId)
	{
		// Each call builds a new analysis, so separate conversations never share run state.
		Analysis analysis = new IBMCFragmentAnalysis(platform);
		currentAnalysis.put(conversationId, analysis);
		return analysis;
	}


}
