/*
 * Stand-in for MyDoggy's MyDoggyToolWindowManager (MyDoggy docking, not served): the panel that
 * fills the main window. Each registered tool window is docked at once in its side, one under the
 * other; the center of the panel (BorderLayout.CENTER) holds the main content.
 */
package org.noos.xing.mydoggy.plaf;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JPanel;

import org.noos.xing.mydoggy.ToolWindow;
import org.noos.xing.mydoggy.ToolWindowAnchor;

public class MyDoggyToolWindowManager extends JPanel {

	private Map<String, ToolWindow> toolWindows = new LinkedHashMap<String, ToolWindow>();
	private JPanel left = new JPanel();
	private JPanel right = new JPanel();

	public MyDoggyToolWindowManager() {
		super(new BorderLayout());
		left.setLayout(new BoxLayout(left, BoxLayout.Y_AXIS));
		right.setLayout(new BoxLayout(right, BoxLayout.Y_AXIS));
		add(left, BorderLayout.WEST);
		add(right, BorderLayout.EAST);
	}

	/**
	 * Docks the component in the anchor's side under a title bar; an id already registered is
	 * replaced.
	 */
	public ToolWindow registerToolWindow(String id, String title, Icon icon, Component component, ToolWindowAnchor anchor) {
		if (toolWindows.containsKey(id))
			unregisterToolWindow(id);
		ToolWindow toolWindow = new ToolWindow(id, title, icon, component, anchor);
		toolWindows.put(id, toolWindow);
		side(anchor).add(toolWindow.getDock());
		revalidate();
		repaint();
		return toolWindow;
	}

	/**
	 * @return the tool window registered under this id, null if none is
	 */
	public ToolWindow getToolWindow(String id) {
		return toolWindows.get(id);
	}

	public void unregisterToolWindow(String id) {
		ToolWindow toolWindow = toolWindows.remove(id);
		if (toolWindow != null) {
			side(toolWindow.getAnchor()).remove(toolWindow.getDock());
			revalidate();
			repaint();
		}
	}

	private JPanel side(ToolWindowAnchor anchor) {
		return anchor == ToolWindowAnchor.LEFT ? left : right;
	}
}
