/*
 * Defines the operations an S2S application offers to the rest of the tool. It sets preferences,
 * gives access to the progress monitor, the mediator and the alignment canvas, and switches on the
 * secondary-structure navigator and the 2D viewer. It also creates feature factories, prints state
 * and messages, and exposes the working session and the agent.
 */
package fr.lorlero.ibmc.s2s;

import fr.lorlero.ibmc.paradise.core.ParadiseWorkingSession;
import fr.lorlero.ibmc.paradise.core.features.IdentityFeatureFactory;
import fr.lorlero.ibmc.paradise.core.features.StructuralFeatureFactory;
import fr.lorlero.ibmc.paradise.tools.ParadiseToolAgent;
import fr.lorlero.ibmc.paradise.tools.component.ProgressMonitor;
import fr.lorlero.ibmc.s2s.rnalign.graphics.AlignmentCanvas;

public interface S2SApplication
{
	public void setPreferencesPanel(boolean firstOption, boolean secondOption, boolean thirdOption, int value);

	public ProgressMonitor getProgressMonitor();

	public Mediator getMediator();

	public AlignmentCanvas getAlignmentCanvas();

	public void activeSecondaryStructureNavigator();

	public void activeRna2DViewer();

	public String getDescription();

	public StructuralFeatureFactory createStructuralFeatureFactory();

	public IdentityFeatureFactory createIdentityFeatureFactory();

	public void printState(String message);

	public void printMessage(String message);

	public ParadiseWorkingSession getWorkingSession();

	public ParadiseToolAgent getAgent();
}
