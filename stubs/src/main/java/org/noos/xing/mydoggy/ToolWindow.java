/*
 * Stand-in for MyDoggy's ToolWindow (MyDoggy docking, not served): a component docked in a side
 * of the main window, under a title bar.
 */
package org.noos.xing.mydoggy;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ToolWindow {

	private String id;
	private Component component;
	private ToolWindowAnchor anchor;
	private JPanel dock;
	private DockedTypeDescriptor dockedTypeDescriptor;

	public ToolWindow(String id, String title, Icon icon, Component component, ToolWindowAnchor anchor) {
		this.id = id;
		this.component = component;
		this.anchor = anchor;
		JLabel titleBar = new JLabel(title, icon, JLabel.LEFT);
		titleBar.setOpaque(true);
		titleBar.setBackground(new Color(200, 210, 230));
		titleBar.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
		dock = new JPanel(new BorderLayout());
		dock.add(titleBar, BorderLayout.NORTH);
		dock.add(component, BorderLayout.CENTER);
		dockedTypeDescriptor = new DockedTypeDescriptor(this);
		setDockLength(250);
	}

	public String getId() {
		return id;
	}

	public ToolWindowAnchor getAnchor() {
		return anchor;
	}

	public Component getComponent() {
		return component;
	}

	/**
	 * The panel, title bar and component, that the manager docks.
	 */
	public JPanel getDock() {
		return dock;
	}

	void setDockLength(int dockLength) {
		dock.setPreferredSize(new Dimension(dockLength, dock.getPreferredSize().height));
		if (dock.getParent() != null)
			dock.getParent().revalidate();
	}

	/**
	 * An active tool window is shown and takes the keyboard focus.
	 */
	public void setActive(boolean active) {
		dock.setVisible(true);
		if (active)
			component.requestFocusInWindow();
	}

	/**
	 * Every tool window of the stand-in is docked, so there is one descriptor whatever the type.
	 */
	public DockedTypeDescriptor getTypeDescriptor(ToolWindowType type) {
		return dockedTypeDescriptor;
	}
}
