/*
 * Paints a bar of the Java heap in use against the most the JVM may use, labelled in megabytes. A
 * Swing timer repaints it every second, but only after start is called.
 */
package fr.lorlero.ibmc.paradise.tools.component;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.Timer;

/**
 * A small bar showing the memory used by the Java virtual machine, refreshed every second once
 * started.
 */
public class MemoryMonitor extends JComponent {

	private final Timer timer = new Timer(1000, e -> repaint());

	public MemoryMonitor() {
		setPreferredSize(new Dimension(120, 16));
	}

	public void start() {
		timer.start();
	}

	@Override
	protected void paintComponent(Graphics g) {
		Runtime rt = Runtime.getRuntime();
		long used = rt.totalMemory() - rt.freeMemory();
		g.setColor(Color.LIGHT_GRAY);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(new Color(116, 196, 96));
		// The product is computed as a long because used is a long. For example, a 120 pixel bar
		// with 256M used of 1024M fills 30 pixels.
		g.fillRect(0, 0, (int) (getWidth() * used / rt.maxMemory()), getHeight());
		g.setColor(Color.BLACK);
		g.drawString(used / (1024 * 1024) + "M of " + rt.maxMemory() / (1024 * 1024) + "M", 4, getHeight() - 4);
	}
}
