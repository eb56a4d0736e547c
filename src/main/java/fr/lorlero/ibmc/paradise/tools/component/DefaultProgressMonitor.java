/*
 * Console progress monitor: messages go to standard output, exceptions print their stack trace,
 * and animation calls do nothing.
 */
package fr.lorlero.ibmc.paradise.tools.component;

public class DefaultProgressMonitor implements ProgressMonitor
{

	public void printMessage(String message)
	{
		System.out.println(message);
	}

	public void printException(Exception e)
	{
		e.printStackTrace();
	}

	public void startAnimation()
	{

	}

	public void stopAnimation()
	{

	}

}
