/*
 * Stand-in for MyDoggy's DockedTypeDescriptor (MyDoggy docking, not served): how a docked tool
 * window sits in its side of the main window.
 */
package org.noos.xing.mydoggy;

public class DockedTypeDescriptor {

	private ToolWindow toolWindow;
	private boolean previewEnabled = true;

	DockedTypeDescriptor(ToolWindow toolWindow) {
		this.toolWindow = toolWindow;
	}

	/**
	 * The width of the tool window in its side of the main window.
	 */
	public void setDockLength(int dockLength) {
		toolWindow.setDockLength(dockLength);
	}

	/**
	 * A preview is a small picture of a hidden tool window; the stand-in never hides one, so the
	 * setting is only kept.
	 */
	public void setPreviewEnabled(boolean previewEnabled) {
		this.previewEnabled = previewEnabled;
	}
}
