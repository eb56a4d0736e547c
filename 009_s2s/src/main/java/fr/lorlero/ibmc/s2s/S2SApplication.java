/*
 * Lets S2S parts reach the host application. Mediator forwards preferences, status messages and
 * progress animation through it, and switches on the navigator and 2D viewer. Mediator also casts
 * it to a desktop Application to run background tasks.
 */
package fr.lorlero.ibmc.s2s;

import fr.lorlero.ibmc.paradise.core.features.IdentityFeatureFactory;
import fr.lorlero.ibmc.paradise.core.features.StructuralFeatureFactory;
import fr.lorlero.ibmc.paradise.tools.ParadiseToolAgent;
import fr.lorlero.ibmc.paradise.tools.ParadiseWorkingSession;
import fr.lorlero.ibmc.paradise.tools.component.ProgressMonitor;
import fr.lorlero.ibmc.s2s.rnalign.graphics.AlignmentCanvas;

public interface S2SApplication {

	public abstract void setPreferencesPanel(
			boolean areSecondaryInteractionsDisplayed,
			boolean areTertiaryInteractionsDisplayed,
			boolean isLinkedToNextView, int sequencesDisplayed);

	/**
	 * Mediator prints messages and starts and stops animation on this monitor during tasks.
	 */
	public abstract ProgressMonitor getProgressMonitor();

	public abstract Mediator getMediator();

	public abstract AlignmentCanvas getAlignmentCanvas();

	public abstract void activeSecondaryStructureNavigator();

	public abstract void activeRna2DViewer();

	public abstract String getDescription();

	public abstract StructuralFeatureFactory createStructuralFeatureFactory();

	public abstract IdentityFeatureFactory createIdentityFeatureFactory();

	public abstract void printState(String state);

	public abstract void printMessage(String message);

	public abstract ParadiseWorkingSession getWorkingSession();
	
	/**
	 * Can be null when no platform is running; Mediator checks for null before posting events and
	 * prints "Not connected" instead.
	 */
	public abstract ParadiseToolAgent getAgent();

}
