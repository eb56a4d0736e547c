/*
 * Implements ProgressMonitor by printing messages to standard output and exception traces to
 * standard error; the animation hooks do nothing.
 */
package fr.lorlero.ibmc.paradise.goloka.tools.component;

public class DefaultProgressMonitor implements ProgressMonitor
{
	public void printMessage(String message)
	{
		System.out.println(message);
	}

	public void printMessage(String message, Exception e)
	{
		System.out.println(message);
		e.printStackTrace();
	}

	public void startAnimation(){}

	public void stopAnimation(){}
}
