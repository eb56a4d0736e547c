package fr.lorlero.ibmc.assemble.structures;

import fr.lorlero.ibmc.assemble.Mediator;
import fr.lorlero.ibmc.assemble.gui.rendering.OpenGLColor;

import java.awt.Color;

import com.jogamp.opengl.GL2;

/**
 * Something the 3D view draws. The rendering mode says how: DOTS, LINES (the default), STICKS,
 * BALLS_AND_STICKS, SPHERES, or HIDDEN.
 */
public abstract class AbstractDrawable {

	public static final int DOTS = 0;

	public static final int LINES = 1;

	public static final int STICKS = 2;

	public static final int BALLS_AND_STICKS = 3;

	public static final int SPHERES = 4;

	public static final int HIDDEN = 7;

	protected Mediator mediator;

	protected int renderingMode = LINES;

	/**
	 * Null until a colour is set.
	 */
	protected OpenGLColor color;

	public AbstractDrawable(Mediator mediator) {
		this.mediator = mediator;
	}

	public abstract void draw(GL2 gl);

	/**
	 * Draws what can be picked, each atom in the colour that encodes its id. Parts that cannot be
	 * picked draw nothing.
	 */
	public void drawSelectScene(GL2 gl) {
	}

	public abstract void translate(float x, float y, float z);

	public int getRenderingMode() {
		return renderingMode;
	}

	public void setRenderingMode(int mode) {
		this.renderingMode = mode;
		fireRenderingModified();
	}

	public OpenGLColor getColor() {
		return color;
	}

	public void setColor(OpenGLColor color) {
		this.color = color;
		fireRenderingModified();
	}

	public void setColor(Color color) {
		setColor(new OpenGLColor(color));
	}

	/**
	 * Asks the 3D view to draw the scene again.
	 */
	public void fireRenderingModified() {
		mediator.getRenderer().reComputeNeeded();
	}
}
