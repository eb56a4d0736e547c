/*
 * Registers a fresh MCAnnotate analysis for each conversation. The constructor gives the
 * superclass a default instance, and addAnalysis stores a new one under the conversation id in the
 * inherited currentAnalysis table.
 */
package fr.lorlero.ibmc.paradise.services.analysis.ibmc.mcannotate;

import fr.lorlero.ibmc.paradise.core.analysis.Analysis;
import fr.lorlero.ibmc.paradise.services.ParadisePlatform;
import fr.lorlero.ibmc.paradise.services.analysis.ParadiseAnalysisAgent;

import jade.wrapper.StaleProxyException;

/**
 * Annotate a 3D structure and store the results as a SecondaryStructure
 */
public class IBMCMCannotateAgent extends ParadiseAnalysisAgent
{

	public IBMCMCannotateAgent(ParadisePlatform platform)
			throws StaleProxyException
	{
		// The platform is passed where the analysis constructor expects a ParadiseWorkingSession.
		super(platform, new IBMCMCannotateAnalysis(platform));
	}

	@Override
	public Analysis addAnalysis(String conversationId)
	{
		// Each call builds a new analysis, so separate conversations never share state such as
		// status.
		Analysis analysis = new IBMCMCannotateAnalysis(platform);
		currentAnalysis.put(conversationId, analysis);
		return analysis;
	}


}
