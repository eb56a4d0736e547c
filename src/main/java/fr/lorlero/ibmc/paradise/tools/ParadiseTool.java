/*
 * Sets out what each PARADISE tool provides: launching itself, describing itself, and exposing its
 * working session and progress monitor. Through setAgent and getAgent it is linked to the agent
 * that drives it, and it accepts residues selected elsewhere. The constants name tools;
 * ParadiseAgent registers the main tool as paradiseTool.
 */
package fr.lorlero.ibmc.paradise.tools;

import fr.lorlero.ibmc.paradise.core.ParadiseWorkingSession;
import fr.lorlero.ibmc.paradise.core.features.ParadiseFeatureFactoryFactory;
import fr.lorlero.ibmc.paradise.core.utils.Residue;
import fr.lorlero.ibmc.paradise.tools.component.ProgressMonitor;

import java.util.Collection;

public interface ParadiseTool extends ParadiseFeatureFactoryFactory 
{
	public static final String paradiseTool = "paradiseTool";
	public static final String tertiaryViewer = "Tertiary Viewer";
	public static final String secondaryViewer = "Secondary Viewer";
	public static final String alignmentViewer = "Alignment Viewer";

	public void launch();
	
	public void setAgent(ParadiseToolAgent agent);
	
	public ParadiseToolAgent getAgent();
	
	public String getDescription();
	
	public ParadiseWorkingSession getWorkingSession();
	
	public ProgressMonitor getProgressMonitor();
	
	public void receiveSelectedResiduesFromTheOutside(Collection<Residue> residues);
}
