package fr.lorlero.ibmc.assemble.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A round knob that holds a value from 0 to 1. Dragging turns it: the value grows clockwise over
 * 300 degrees from the lower left to the lower right.
 */
public class DKnob extends JComponent {

	private static final double START = 240, SPAN = 300;
	private Color color;
	private float value;
	private float degree;

	public DKnob(Color color) {
		this.color = color;
		setPreferredSize(new Dimension(50, 50));
		MouseAdapter turn = new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				turnTo(e);
			}

			public void mouseDragged(MouseEvent e) {
				turnTo(e);
			}
		};
		addMouseListener(turn);
		addMouseMotionListener(turn);
	}

	private void turnTo(MouseEvent e) {
		if (!isEnabled())
			return;
		double angle = Math.toDegrees(Math.atan2(getHeight() / 2.0 - e.getY(), e.getX() - getWidth() / 2.0));
		double turned = ((START - angle) % 360 + 360) % 360;
		// the gap at the bottom goes to the nearer end
		if (turned > SPAN)
			turned = turned > SPAN + (360 - SPAN) / 2 ? 0 : SPAN;
		setValue((float) (turned / SPAN));
	}

	public float getValue() {
		return value;
	}

	public void setValue(float value) {
		float v = Math.max(0f, Math.min(1f, value));
		set(v, v * 360f > 180f ? v * 360f - 360f : v * 360f);
	}

	private void set(float value, float degree) {
		this.value = value;
		this.degree = degree;
		repaint();
		ChangeEvent event = new ChangeEvent(this);
		for (ChangeListener l : listenerList.getListeners(ChangeListener.class))
			l.stateChanged(event);
	}

	/**
	 * The value as an angle: the whole knob spans 360 degrees. An angle set is given back as it
	 * was set; turned by the mouse, it lies from -180 to 180 degrees.
	 */
	public float getValueDegree() {
		return degree;
	}

	public void setValueDegree(float degree) {
		set((degree % 360f + 360f) % 360f / 360f, degree);
	}

	public void addChangeListener(ChangeListener l) {
		listenerList.add(ChangeListener.class, l);
	}

	protected void paintComponent(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		int size = Math.min(getWidth(), getHeight()) - 4;
		int x = (getWidth() - size) / 2, y = (getHeight() - size) / 2;
		g2d.setColor(Color.LIGHT_GRAY);
		g2d.fillOval(x, y, size, size);
		g2d.setColor(isEnabled() ? color : Color.GRAY);
		g2d.fillArc(x, y, size, size, (int) START, -(int) (value * SPAN));
		g2d.setColor(Color.DARK_GRAY);
		g2d.drawOval(x, y, size, size);
	}

}
