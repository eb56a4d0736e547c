/*
 * Base for background tasks that mirror each status message to a ProgressMonitor and stop its
 * animation once finished. Subclasses start the animation themselves.
 */
package fr.lorlero.ibmc.paradise.tools.component;

import org.jdesktop.application.Application;
import org.jdesktop.application.Task;

public abstract class ParadiseTask extends Task
{

	protected ProgressMonitor monitor;

	protected ParadiseTask(Application app, ProgressMonitor monitor)
	{
		super(app);
		this.monitor = monitor;
	}

	@Override
	protected void setMessage(String message)
	{
		super.setMessage(message);
		monitor.printMessage(message);
	}

	protected void finished()
	{
		isDone();
		monitor.stopAnimation();
	}
}
