package fr.lorlero.ibmc.assemble.gui.rendering;

import java.awt.Color;

/**
 * A colour as OpenGL takes it (red, green, blue from 0 to 1) and as Swing shows it.
 */
public class OpenGLColor {

	private Color color;

	private float[] rgb;

	public OpenGLColor(Color color) {
		this.color = color;
		this.rgb = color.getRGBColorComponents(null);
	}

	/**
	 * The red, green and blue components from 0 to 1, for glColor3fv.
	 */
	public float[] getRGBOpenGl() {
		return rgb;
	}

	public Color getAWTColor() {
		return color;
	}
}
