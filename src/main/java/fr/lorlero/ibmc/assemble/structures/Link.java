package fr.lorlero.ibmc.assemble.structures;

import fr.lorlero.ibmc.assemble.Mediator;

import com.jogamp.opengl.GL2;

/**
 * A bond between two atoms, drawn in two halves, each in the colour of its atom.
 */
public class Link extends AbstractDrawable {

	private Atom first;

	private Atom second;

	public Link(Mediator mediator, Atom first, Atom second) {
		super(mediator);
		this.first = first;
		this.second = second;
	}

	/**
	 * Returns null when either atom is missing.
	 */
	public static Link createLink(Mediator mediator, Atom first, Atom second) {
		if (first == null || second == null) {
			return null;
		}
		return new Link(mediator, first, second);
	}

	public Atom getFirst() {
		return first;
	}

	public Atom getSecond() {
		return second;
	}

	/**
	 * True when the link holds that atom.
	 */
	public boolean contains(Atom atom) {
		return first == atom || second == atom;
	}

	@Override
	public void translate(float x, float y, float z) {
		first.translate(x, y, z);
		second.translate(x, y, z);
	}

	/**
	 * Not drawn when either atom is hidden or drawn as a sphere; drawn as sticks when both atoms are
	 * drawn as sticks or balls, as lines otherwise.
	 */
	@Override
	public void draw(GL2 gl) {
		int m1 = first.getRenderingMode();
		int m2 = second.getRenderingMode();
		if (m1 == HIDDEN || m2 == HIDDEN || m1 == SPHERES || m2 == SPHERES) {
			return;
		}
		float[] a = first.getFloat();
		float[] b = second.getFloat();
		float[] c = {(a[0] + b[0]) / 2f, (a[1] + b[1]) / 2f, (a[2] + b[2]) / 2f};
		if ((m1 == STICKS || m1 == BALLS_AND_STICKS) && (m2 == STICKS || m2 == BALLS_AND_STICKS)) {
			float radius = mediator.getRenderer().getLINK_RADIUS();
			gl.glColor3fv(first.getColor().getRGBOpenGl(), 0);
			mediator.getRenderer().drawCylinder(a, c, radius);
			gl.glColor3fv(second.getColor().getRGBOpenGl(), 0);
			mediator.getRenderer().drawCylinder(c, b, radius);
		} else {
			gl.glLineWidth(mediator.getRenderer().getLINE_LINK_WIDTH());
			gl.glBegin(GL2.GL_LINES);
			gl.glColor3fv(first.getColor().getRGBOpenGl(), 0);
			gl.glVertex3fv(a, 0);
			gl.glVertex3fv(c, 0);
			gl.glColor3fv(second.getColor().getRGBOpenGl(), 0);
			gl.glVertex3fv(c, 0);
			gl.glVertex3fv(b, 0);
			gl.glEnd();
		}
	}
}
