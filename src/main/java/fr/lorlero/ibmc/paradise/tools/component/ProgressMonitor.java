/*
 * Callbacks through which background tasks report messages, errors and animation start and stop.
 */
package fr.lorlero.ibmc.paradise.tools.component;

public interface ProgressMonitor
{

	public void printMessage(String message);
	public void printException(Exception e);
	public void startAnimation();
	public void stopAnimation();
}
