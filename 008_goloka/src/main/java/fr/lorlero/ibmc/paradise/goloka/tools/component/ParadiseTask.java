/*
 * Base for background tasks that copy each status message to a ProgressMonitor and stop its
 * animation when the task finishes.
 */
package fr.lorlero.ibmc.paradise.goloka.tools.component;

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

	protected void setMessage(String message)
	{
		super.setMessage(message);
		
		monitor.printMessage(message);
	}

	protected void finished()
	{
		this.isDone();
		
		monitor.stopAnimation();
	}
}
