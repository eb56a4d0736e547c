package fr.lorlero.ibmc.assemble.structures;

import fr.lorlero.ibmc.assemble.Mediator;
import fr.lorlero.ibmc.assemble.gui.rendering.OpenGLColor;
import fr.lorlero.ibmc.paradise.core.features.Residue3D;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

import com.jogamp.opengl.GL2;

/**
 * An atom of the model. It keeps its own coordinates, read from the PARADISE atom it wraps and
 * written back by saveCoordinatesToParadise.
 */
public class Atom extends AbstractDrawable implements Undoable {

	private static int lastObjId = 0;

	private Residue3D.Atom paradiseAtom;

	private Residue residue;

	/**
	 * The atomic number: 1 for H, 6 for C, 7 for N, 8 for O, 15 for P, 16 for S.
	 */
	private int element;

	private int objId;

	private float[] coordinates;

	private Map<String, float[]> undoCoordinates = new HashMap<String, float[]>();

	public Atom(Mediator mediator, Residue3D.Atom paradiseAtom, Residue residue, int element) {
		super(mediator);
		this.paradiseAtom = paradiseAtom;
		this.residue = residue;
		this.element = element;
		this.objId = ++lastObjId;
		this.coordinates = paradiseAtom.getCoordinates();
		this.color = getDefaultColor();
	}

	public String getName() {
		return paradiseAtom.getName();
	}

	public Residue getResidue() {
		return residue;
	}

	/**
	 * A number that no other atom has; the picking colour encodes it.
	 */
	public int getObjId() {
		return objId;
	}

	/**
	 * The coordinates themselves (not a copy).
	 */
	public float[] getFloat() {
		return coordinates;
	}

	public void setCoordinates(float[] c) {
		coordinates[0] = c[0];
		coordinates[1] = c[1];
		coordinates[2] = c[2];
	}

	public void translate(float[] v) {
		translate(v[0], v[1], v[2]);
	}

	@Override
	public void translate(float x, float y, float z) {
		coordinates[0] += x;
		coordinates[1] += y;
		coordinates[2] += z;
	}

	/**
	 * The colour of the element: H white, C grey, N blue, O red, P orange, S yellow, others pink.
	 */
	public OpenGLColor getDefaultColor() {
		switch (element) {
		case 1:
			return new OpenGLColor(Color.WHITE);
		case 6:
			return new OpenGLColor(Color.GRAY);
		case 7:
			return new OpenGLColor(Color.BLUE);
		case 8:
			return new OpenGLColor(Color.RED);
		case 15:
			return new OpenGLColor(Color.ORANGE);
		case 16:
			return new OpenGLColor(Color.YELLOW);
		default:
			return new OpenGLColor(Color.PINK);
		}
	}

	/**
	 * True when this atom wraps that PARADISE atom.
	 */
	public boolean matches(Residue3D.Atom atom) {
		return paradiseAtom == atom;
	}

	public void saveCoordinatesToParadise() {
		paradiseAtom.setCoordinates(coordinates[0], coordinates[1], coordinates[2]);
	}

	public void updateCoordinatesFromParadise() {
		setCoordinates(paradiseAtom.getCoordinates());
	}

	@Override
	public void addUndoStep(String stateName) {
		undoCoordinates.put(stateName, coordinates.clone());
	}

	/**
	 * A name never stored leaves the atom where it is.
	 */
	@Override
	public void restoreState(String stateName) {
		float[] c = undoCoordinates.get(stateName);
		if (c != null) {
			setCoordinates(c);
		}
	}

	@Override
	public void removeState(String stateName) {
		undoCoordinates.remove(stateName);
	}

	/**
	 * DOTS draws a point, BALLS_AND_STICKS a ball, STICKS a small ball that rounds the sticks off,
	 * SPHERES a large ball; in LINES the links show the atom.
	 */
	@Override
	public void draw(GL2 gl) {
		switch (renderingMode) {
		case DOTS:
			gl.glPointSize(mediator.getRenderer().getDOT_ATOM_SIZE());
			gl.glBegin(GL2.GL_POINTS);
			gl.glColor3fv(color.getRGBOpenGl(), 0);
			gl.glVertex3fv(coordinates, 0);
			gl.glEnd();
			break;
		case STICKS:
			gl.glColor3fv(color.getRGBOpenGl(), 0);
			mediator.getRenderer().displaySphere(gl, mediator.getRenderer().getLINK_RADIUS(), coordinates);
			break;
		case BALLS_AND_STICKS:
			gl.glColor3fv(color.getRGBOpenGl(), 0);
			mediator.getRenderer().displaySphere(gl, mediator.getRenderer().getBALL_RADIUS(), coordinates);
			break;
		case SPHERES:
			gl.glColor3fv(color.getRGBOpenGl(), 0);
			mediator.getRenderer().displaySphere(gl, 1.5f, coordinates);
			break;
		default:
		}
	}

	/**
	 * A point in the colour that encodes the id (red the low byte, then green, then blue). Hidden
	 * atoms cannot be picked.
	 */
	@Override
	public void drawSelectScene(GL2 gl) {
		if (renderingMode != HIDDEN) {
			gl.glBegin(GL2.GL_POINTS);
			gl.glColor3ub((byte) (objId & 0xFF), (byte) ((objId >> 8) & 0xFF), (byte) ((objId >> 16) & 0xFF));
			gl.glVertex3fv(coordinates, 0);
			gl.glEnd();
		}
	}
}
