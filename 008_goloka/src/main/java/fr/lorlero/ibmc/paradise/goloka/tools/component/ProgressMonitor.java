/*
 * Callbacks a running task uses to report messages, errors and its busy animation.
 */
package fr.lorlero.ibmc.paradise.goloka.tools.component;

public interface ProgressMonitor
{
	public void printMessage(String message);
	public void printMessage(String message, Exception e);
	public void startAnimation();
	public void stopAnimation();
}
