package fr.lorlero.ibmc.assemble.gui.rendering;

import fr.lorlero.ibmc.assemble.Mediator;
import fr.lorlero.ibmc.assemble.gui.event.ModelListener;
import fr.lorlero.ibmc.assemble.maps.Map;
import fr.lorlero.ibmc.assemble.structures.Angle;
import fr.lorlero.ibmc.assemble.structures.Atom;
import fr.lorlero.ibmc.assemble.structures.DihedralAngle;
import fr.lorlero.ibmc.assemble.structures.Model3D;
import fr.lorlero.ibmc.assemble.structures.Residue;
import fr.lorlero.ibmc.assemble.structures.nucleicAcids.ResidueNA;
import fr.lorlero.ibmc.paradise.core.features.StructuralDomain;
import fr.lorlero.ibmc.paradise.core.utils.TBMath;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

import com.jogamp.common.nio.Buffers;
import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.GLCapabilities;
import com.jogamp.opengl.GLEventListener;
import com.jogamp.opengl.awt.GLJPanel;
import com.jogamp.opengl.glu.GLU;
import com.jogamp.opengl.glu.GLUquadric;

/**
 * Draws the 3D model in its panel and turns the user's gestures into changes of the view, of the
 * selection and of the model.
 * <ul>
 * <li>Left drag turns the scene around its pivot; with Shift, or with the right button, it moves
 * the scene; the wheel zooms. A click picks the atom under the mouse and selects it, its residue,
 * its chain or its structural domain, after the select mode; with Shift it adds to the selection.</li>
 * <li>The keys bound in KeyboardAction turn and move the selection, turn the scene, twist the
 * angles of the one selected residue (direct: alpha, beta, gamma, epsilon, zeta from 5' to 3';
 * indirect: the same angles from 3' to 5'; internal: chi, or the side-chain angles of an amino
 * acid), change the steps, select the residue to twist, and switch the mouse to moving the
 * density map.</li>
 * </ul>
 */
public class Renderer implements GLEventListener, ModelListener, KeyListener, MouseListener, MouseMotionListener, MouseWheelListener {

	private Mediator mediator;

	private GLCapabilities capabilities;

	private GLJPanel canvas;

	private GLU glu = new GLU();

	private GLUquadric quadric;

	/**
	 * The GL of the frame being drawn.
	 */
	private GL2 gl;

	private int DOT_ATOM_SIZE = 4;

	private int LINE_LINK_WIDTH = 2;

	private int LINE_BACKBONE_WIDTH = 3;

	private float BALL_RADIUS = 0.5f;

	private float LINK_RADIUS = 0.2f;

	private float PAIR_RADIUS = 0.3f;

	private float BB_RADIUS = 0.4f;

	private int mouseSensitivity = 5;

	private float lightAmbient = 0.3f;

	private float lightDiffuse = 0.7f;

	private float lightSpecular = 0.5f;

	private int materialShininess = 50;

	private float specularReflection = 0.5f;

	private int near = 1;

	private int far = 1000;

	private OpenGLColor backgroundColor = new OpenGLColor(Color.BLACK);

	/**
	 * The turn of the scene, a 4x4 matrix stored column after column as OpenGL takes it.
	 */
	private float[] rotation;

	private float distance;

	private float[] generalPivot;

	/**
	 * 0 atoms, 1 residues, 2 chains, 4 structural domains.
	 */
	private int selectMode = 1;

	private float rotationStep = 5f;

	private float translationStep = 0.5f;

	private boolean mapMotion = false;

	private Point lastPoint;

	private boolean dragged;

	private Point pickPoint;

	private boolean pickAdds;

	public Renderer(GLCapabilities capabilities, Mediator mediator) {
		this.capabilities = capabilities;
		this.mediator = mediator;
		reinit();
		// The keys work from the first start on: without any binding stored, the defaults are.
		boolean bound = false;
		for (int i = 1; i <= KeyboardAction.LAST_OPERATION; i++) {
			if (!KeyboardAction.NO_KEY_STRING.equals(KeyboardAction.getKey(i))) {
				bound = true;
			}
		}
		if (!bound) {
			KeyboardAction.setDefault();
		}
	}

	/**
	 * The panel the scene is drawn in, made on the first call.
	 */
	public GLJPanel getCanvas() {
		if (canvas == null) {
			canvas = new GLJPanel(capabilities);
			canvas.addGLEventListener(this);
			canvas.addKeyListener(this);
			canvas.addMouseListener(this);
			canvas.addMouseMotionListener(this);
			canvas.addMouseWheelListener(this);
			canvas.setFocusable(true);
		}
		return canvas;
	}

	/**
	 * Back to the first view: no turn, the scene centred on the origin.
	 */
	public void reinit() {
		rotation = new float[] {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
		distance = 60f;
		generalPivot = new float[] {0f, 0f, 0f};
		mapMotion = false;
		reComputeNeeded();
	}

	/**
	 * Asks for the scene to be drawn again.
	 */
	public void reComputeNeeded() {
		if (canvas != null) {
			canvas.repaint();
		}
	}

	// GLEventListener

	@Override
	public void init(GLAutoDrawable drawable) {
		GL2 gl = drawable.getGL().getGL2();
		gl.glEnable(GL.GL_DEPTH_TEST);
		gl.glShadeModel(GL2.GL_SMOOTH);
		gl.glEnable(GL2.GL_LIGHT0);
		gl.glEnable(GL2.GL_NORMALIZE);
		gl.glEnable(GL2.GL_COLOR_MATERIAL);
		gl.glColorMaterial(GL.GL_FRONT_AND_BACK, GL2.GL_AMBIENT_AND_DIFFUSE);
		quadric = glu.gluNewQuadric();
		glu.gluQuadricNormals(quadric, GLU.GLU_SMOOTH);
	}

	@Override
	public void reshape(GLAutoDrawable drawable, int x, int y, int width, int height) {
		drawable.getGL().glViewport(0, 0, width, height);
	}

	@Override
	public void dispose(GLAutoDrawable drawable) {
	}

	@Override
	public void display(GLAutoDrawable drawable) {
		gl = drawable.getGL().getGL2();
		int width = drawable.getSurfaceWidth();
		int height = drawable.getSurfaceHeight();
		Model3D model = mediator.get3DModel();
		if (pickPoint != null) {
			Point p = pickPoint;
			pickPoint = null;
			if (model != null) {
				pick(model, p, width, height);
			}
		}
		float[] background = backgroundColor.getRGBOpenGl();
		gl.glClearColor(background[0], background[1], background[2], 1f);
		gl.glClear(GL.GL_COLOR_BUFFER_BIT | GL.GL_DEPTH_BUFFER_BIT);
		setView(width, height);
		setLights();
		if (model != null) {
			model.draw(gl);
			mediator.getGlobalSelection().draw(gl);
		}
		Map map = mediator.getDensityMap();
		if (map != null) {
			map.draw(gl);
		}
	}

	private void setView(int width, int height) {
		gl.glMatrixMode(GL2.GL_PROJECTION);
		gl.glLoadIdentity();
		glu.gluPerspective(45.0, (double) width / Math.max(height, 1), Math.max(near, 0.1), far);
		gl.glMatrixMode(GL2.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glTranslatef(0f, 0f, -distance);
		gl.glMultMatrixf(rotation, 0);
		gl.glTranslatef(-generalPivot[0], -generalPivot[1], -generalPivot[2]);
	}

	private void setLights() {
		gl.glPushMatrix();
		gl.glLoadIdentity();
		gl.glLightfv(GL2.GL_LIGHT0, GL2.GL_POSITION, new float[] {0f, 0f, 1f, 0f}, 0);
		gl.glPopMatrix();
		gl.glLightfv(GL2.GL_LIGHT0, GL2.GL_AMBIENT, new float[] {lightAmbient, lightAmbient, lightAmbient, 1f}, 0);
		gl.glLightfv(GL2.GL_LIGHT0, GL2.GL_DIFFUSE, new float[] {lightDiffuse, lightDiffuse, lightDiffuse, 1f}, 0);
		gl.glLightfv(GL2.GL_LIGHT0, GL2.GL_SPECULAR, new float[] {lightSpecular, lightSpecular, lightSpecular, 1f}, 0);
		gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL2.GL_SPECULAR,
				new float[] {specularReflection, specularReflection, specularReflection, 1f}, 0);
		gl.glMateriali(GL.GL_FRONT_AND_BACK, GL2.GL_SHININESS, Math.min(materialShininess, 128));
	}

	/**
	 * Draws each atom in the colour of its id, reads the colours around the click and selects the
	 * atom nearest to it.
	 */
	private void pick(Model3D model, Point p, int width, int height) {
		gl.glDisable(GL.GL_DITHER);
		gl.glClearColor(0f, 0f, 0f, 1f);
		gl.glClear(GL.GL_COLOR_BUFFER_BIT | GL.GL_DEPTH_BUFFER_BIT);
		setView(width, height);
		gl.glPointSize(DOT_ATOM_SIZE + 6);
		model.drawSelectScene(gl);
		int size = 9;
		int x0 = Math.max(0, Math.min(width - size, p.x - size / 2));
		int y0 = Math.max(0, Math.min(height - size, height - 1 - p.y - size / 2));
		ByteBuffer pixels = Buffers.newDirectByteBuffer(size * size * 4);
		gl.glReadPixels(x0, y0, size, size, GL.GL_RGBA, GL.GL_UNSIGNED_BYTE, pixels);
		gl.glEnable(GL.GL_DITHER);
		int bestId = 0;
		int bestDistance = Integer.MAX_VALUE;
		for (int j = 0; j < size; j++) {
			for (int i = 0; i < size; i++) {
				int k = (j * size + i) * 4;
				int id = (pixels.get(k) & 0xFF) | (pixels.get(k + 1) & 0xFF) << 8 | (pixels.get(k + 2) & 0xFF) << 16;
				int dx = x0 + i - p.x;
				int dy = y0 + j - (height - 1 - p.y);
				if (id != 0 && dx * dx + dy * dy < bestDistance) {
					bestDistance = dx * dx + dy * dy;
					bestId = id;
				}
			}
		}
		final Atom atom = bestId == 0 ? null : model.getAtomByID(bestId);
		final boolean adds = pickAdds;
		if (atom != null) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					select(atom, adds);
				}
			});
		}
	}

	/**
	 * Selects the atom, its residue, its chain or its structural domain, after the select mode.
	 */
	private void select(Atom atom, boolean isShiftDown) {
		fr.lorlero.ibmc.paradise.core.utils.Residue residue = atom.getResidue().getResidue3D().getResidues().iterator().next();
		switch (selectMode) {
		case 0:
			mediator.fireAtomsSelected(null, Arrays.asList(atom), isShiftDown);
			break;
		case 2:
			List<fr.lorlero.ibmc.paradise.core.utils.Residue> residues = new ArrayList<fr.lorlero.ibmc.paradise.core.utils.Residue>();
			for (Residue r : atom.getResidue().getChain().getResidues()) {
				residues.add(r.getResidue3D().getResidues().iterator().next());
			}
			mediator.fireResiduesSelected(null, residues, isShiftDown);
			break;
		case 4:
			StructuralDomain domain = mediator.get3DModel().getSecondaryStructure().getEnclosingStructuralDomain(residue);
			if (domain != null) {
				mediator.fireStructuralDomainSelected(null, domain, isShiftDown);
				break;
			}
		default:
			mediator.fireResiduesSelected(null, Arrays.asList(residue), isShiftDown);
		}
	}

	/**
	 * Draws a ball, lit, in the current colour.
	 */
	public void displaySphere(GL2 gl, float radius, float[] center) {
		gl.glEnable(GL2.GL_LIGHTING);
		gl.glPushMatrix();
		gl.glTranslatef(center[0], center[1], center[2]);
		glu.gluSphere(quadric, radius, 12, 12);
		gl.glPopMatrix();
		gl.glDisable(GL2.GL_LIGHTING);
	}

	/**
	 * Draws a stick from a to b, lit, in the current colour.
	 */
	public void drawCylinder(float[] a, float[] b, float radius) {
		float[] d = TBMath.vector(a, b);
		float length = TBMath.norm(d);
		if (length == 0) {
			return;
		}
		gl.glEnable(GL2.GL_LIGHTING);
		gl.glPushMatrix();
		gl.glTranslatef(a[0], a[1], a[2]);
		// The cylinder is drawn along z, then turned onto a-b.
		float[] axis = TBMath.cross(new float[] {0f, 0f, 1f}, d);
		float angle = (float) (Math.acos(d[2] / length) * TBMath.RadianToDegree);
		if (TBMath.norm(axis) > 1e-6f) {
			gl.glRotatef(angle, axis[0], axis[1], axis[2]);
		} else if (d[2] < 0) {
			gl.glRotatef(180f, 1f, 0f, 0f);
		}
		glu.gluCylinder(quadric, radius, radius, length, 10, 1);
		gl.glPopMatrix();
		gl.glDisable(GL2.GL_LIGHTING);
	}

	// view

	/**
	 * The point the scene turns around, at the centre of the view.
	 */
	public float[] getGeneralPivot() {
		return generalPivot;
	}

	public void setGeneralPivot(float[] pivot) {
		this.generalPivot = pivot.clone();
		reComputeNeeded();
	}

	/**
	 * Centres the view on the part of the model just made, which then turns around it.
	 */
	public void setPivot(float[] pivot) {
		setGeneralPivot(pivot);
	}

	public void setSelectMode(int mode) {
		this.selectMode = mode;
	}

	/**
	 * The model axis that points along the screen axis (0 right, 1 up, 2 towards the viewer).
	 */
	private float[] screenAxis(int i) {
		return new float[] {rotation[i], rotation[4 + i], rotation[8 + i]};
	}

	/**
	 * Turns the scene by degrees around a screen axis.
	 */
	private void rotateScene(float[] axis, float degrees) {
		double a = degrees * TBMath.DegreeToRadian;
		float c = (float) Math.cos(a);
		float s = (float) Math.sin(a);
		float t = 1 - c;
		float x = axis[0], y = axis[1], z = axis[2];
		float[] turn = {t * x * x + c, t * x * y + s * z, t * x * z - s * y, 0, t * x * y - s * z, t * y * y + c, t * y * z + s * x, 0,
				t * x * z + s * y, t * y * z - s * x, t * z * z + c, 0, 0, 0, 0, 1};
		// Both are stored column after column, so this is turn . rotation.
		rotation = TBMath.multMatrices44(rotation, turn);
		reComputeNeeded();
	}

	private void rotateSelection(int screenAxis, float degrees) {
		Model3D model = mediator.get3DModel();
		if (model != null) {
			mediator.getGlobalSelection().rotateDegree(mediator.getGlobalSelection().getSelectionCenter(), screenAxis(screenAxis), degrees);
			model.fireModelModified();
			reComputeNeeded();
		}
	}

	private void translateSelection(float right, float up) {
		Model3D model = mediator.get3DModel();
		if (model != null) {
			float[] v = TBMath.sumVectors(TBMath.multVectorScalar(screenAxis(0), right), TBMath.multVectorScalar(screenAxis(1), up));
			mediator.getGlobalSelection().translate(v[0], v[1], v[2]);
			model.fireModelModified();
			reComputeNeeded();
		}
	}

	/**
	 * The one selected residue, or null.
	 */
	private Residue getTorsionResidue() {
		if (mediator.get3DModel() == null) {
			return null;
		}
		List<Residue> residues = mediator.getGlobalSelection().getSelectedResidues();
		return residues.size() == 1 ? residues.get(0) : null;
	}

	/**
	 * Twists the n-th direct (5' to 3'), indirect (3' to 5') or internal angle of the one selected
	 * residue by the rotation step.
	 */
	private void twist(int kind, int n) {
		Residue residue = getTorsionResidue();
		if (residue == null) {
			return;
		}
		if (residue instanceof ResidueNA) {
			ResidueNA na = (ResidueNA) residue;
			DihedralAngle[] backbone = {na.getAlpha53(), na.getBeta53(), na.getGamma53(), na.getEpsilon53(), na.getZeta53()};
			DihedralAngle angle = null;
			if (kind == KeyboardAction.KEY_INTERNAL_ANGLE_1 && n == 0) {
				angle = na.getChi();
			} else if (kind != KeyboardAction.KEY_INTERNAL_ANGLE_1 && n < backbone.length) {
				angle = backbone[n];
			}
			boolean upstream = kind == KeyboardAction.KEY_INDIRECT_ANGLE_1;
			if (angle != null && angle.isValid()) {
				angle.gatherAtomsToRotate(upstream, false);
				angle.torsDegree(rotationStep, upstream);
			}
		} else {
			List<Angle> angles = kind == KeyboardAction.KEY_DIRECT_ANGLE_1 ? residue.anglesDirect
					: kind == KeyboardAction.KEY_INDIRECT_ANGLE_1 ? residue.anglesIndirect : residue.anglesInternal;
			if (n < angles.size()) {
				angles.get(n).torsDegree(rotationStep);
			}
		}
		reComputeNeeded();
	}

	/**
	 * Selects another residue of the chain of the one selected residue as the one to twist.
	 */
	private void selectTorsionResidue(int action) {
		Residue residue = getTorsionResidue();
		if (residue == null) {
			return;
		}
		Residue other;
		switch (action) {
		case KeyboardAction.KEY_TORSION_NEXT_RESIDUE:
			other = residue.getNext();
			break;
		case KeyboardAction.KEY_TORSION_PREVIOUS_RESIDUE:
			other = residue.getPrev();
			break;
		case KeyboardAction.KEY_TORSION_FIRST_RESIDUE:
			other = residue.getChain().getResidue(0);
			break;
		default:
			other = residue.getChain().getResidue(residue.getChain().getLength() - 1);
		}
		if (other != null) {
			mediator.fireResiduesSelected(null, Arrays.asList(other.getResidue3D().getResidues().iterator().next()), false);
		}
	}

	// KeyListener

	@Override
	public void keyPressed(KeyEvent e) {
		int action = KeyboardAction.getActionForEvent(e);
		switch (action) {
		case KeyboardAction.KEY_SELECTION_ROTATION_X1:
			rotateSelection(0, rotationStep);
			break;
		case KeyboardAction.KEY_SELECTION_ROTATION_X2:
			rotateSelection(0, -rotationStep);
			break;
		case KeyboardAction.KEY_SELECTION_ROTATION_Y1:
			rotateSelection(1, rotationStep);
			break;
		case KeyboardAction.KEY_SELECTION_ROTATION_Y2:
			rotateSelection(1, -rotationStep);
			break;
		case KeyboardAction.KEY_SELECTION_ROTATION_Z1:
			rotateSelection(2, rotationStep);
			break;
		case KeyboardAction.KEY_SELECTION_ROTATION_Z2:
			rotateSelection(2, -rotationStep);
			break;
		case KeyboardAction.KEY_SCENE_ROTATION_X1:
			rotateScene(new float[] {1f, 0f, 0f}, -rotationStep);
			break;
		case KeyboardAction.KEY_SCENE_ROTATION_X2:
			rotateScene(new float[] {1f, 0f, 0f}, rotationStep);
			break;
		case KeyboardAction.KEY_SCENE_ROTATION_Y1:
			rotateScene(new float[] {0f, 1f, 0f}, -rotationStep);
			break;
		case KeyboardAction.KEY_SCENE_ROTATION_Y2:
			rotateScene(new float[] {0f, 1f, 0f}, rotationStep);
			break;
		case KeyboardAction.KEY_SELECTION_TRANSLATION_X1:
			translateSelection(-translationStep, 0f);
			break;
		case KeyboardAction.KEY_SELECTION_TRANSLATION_X2:
			translateSelection(translationStep, 0f);
			break;
		case KeyboardAction.KEY_SELECTION_TRANSLATION_Y1:
			translateSelection(0f, -translationStep);
			break;
		case KeyboardAction.KEY_SELECTION_TRANSLATION_Y2:
			translateSelection(0f, translationStep);
			break;
		case KeyboardAction.KEY_INCREASE_TRANLASTION_STEP:
			translationStep *= 2f;
			break;
		case KeyboardAction.KEY_DECREASE_TRANLASTION_STEP:
			translationStep /= 2f;
			break;
		case KeyboardAction.KEY_INCREASE_ROTATION_STEP:
			rotationStep *= 2f;
			break;
		case KeyboardAction.KEY_DECREASE_ROTATION_STEP:
			rotationStep /= 2f;
			break;
		case KeyboardAction.KEY_TORSION_NEXT_RESIDUE:
		case KeyboardAction.KEY_TORSION_PREVIOUS_RESIDUE:
		case KeyboardAction.KEY_TORSION_FIRST_RESIDUE:
		case KeyboardAction.KEY_TORSION_LAST_RESIDUE:
			selectTorsionResidue(action);
			break;
		case KeyboardAction.KEY_MAP_MOTION:
			mapMotion = !mapMotion;
			break;
		default:
			if (action >= KeyboardAction.KEY_DIRECT_ANGLE_1 && action <= KeyboardAction.KEY_DIRECT_ANGLE_5) {
				twist(KeyboardAction.KEY_DIRECT_ANGLE_1, action - KeyboardAction.KEY_DIRECT_ANGLE_1);
			} else if (action >= KeyboardAction.KEY_INTERNAL_ANGLE_1 && action <= KeyboardAction.KEY_INTERNAL_ANGLE_8) {
				twist(KeyboardAction.KEY_INTERNAL_ANGLE_1, action - KeyboardAction.KEY_INTERNAL_ANGLE_1);
			} else if (action >= KeyboardAction.KEY_INDIRECT_ANGLE_1 && action <= KeyboardAction.KEY_INDIRECT_ANGLE_5) {
				twist(KeyboardAction.KEY_INDIRECT_ANGLE_1, action - KeyboardAction.KEY_INDIRECT_ANGLE_1);
			}
		}
	}

	@Override
	public void keyReleased(KeyEvent e) {
	}

	@Override
	public void keyTyped(KeyEvent e) {
	}

	// Mouse

	@Override
	public void mousePressed(MouseEvent e) {
		getCanvas().requestFocusInWindow();
		lastPoint = e.getPoint();
		dragged = false;
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		if (!dragged) {
			pickAdds = e.isShiftDown();
			pickPoint = e.getPoint();
			reComputeNeeded();
		}
	}

	/**
	 * Left drag turns the scene, or the density map in map motion; Shift-drag or right drag moves
	 * the scene, or the map.
	 */
	@Override
	public void mouseDragged(MouseEvent e) {
		dragged = true;
		int dx = e.getX() - lastPoint.x;
		int dy = e.getY() - lastPoint.y;
		lastPoint = e.getPoint();
		boolean move = e.isShiftDown() || SwingUtilities.isRightMouseButton(e);
		float scale = distance / 500f;
		float[] v = TBMath.sumVectors(TBMath.multVectorScalar(screenAxis(0), dx * scale), TBMath.multVectorScalar(screenAxis(1), -dy * scale));
		if (mapMotion) {
			if (move) {
				mediator.translateMap(v);
			} else {
				float[] axis = TBMath.sumVectors(TBMath.multVectorScalar(screenAxis(0), dy), TBMath.multVectorScalar(screenAxis(1), dx));
				if (TBMath.norm(axis) > 0) {
					mediator.rotateMap(TBMath.multVectorScalar(axis, 1f / TBMath.norm(axis)), (float) Math.hypot(dx, dy));
				}
			}
			reComputeNeeded();
		} else if (move) {
			setGeneralPivot(TBMath.vector(v, generalPivot));
		} else {
			float factor = mouseSensitivity / 5f;
			if (dx != 0) {
				rotateScene(new float[] {0f, 1f, 0f}, dx * factor);
			}
			if (dy != 0) {
				rotateScene(new float[] {1f, 0f, 0f}, dy * factor);
			}
		}
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
		distance *= (float) Math.pow(1.1, e.getWheelRotation());
		reComputeNeeded();
	}

	@Override
	public void mouseMoved(MouseEvent e) {
	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	// ModelListener

	@Override
	public void modelModified() {
		reComputeNeeded();
	}

	@Override
	public void modelRejected() {
		reComputeNeeded();
	}

	// Parameters

	public OpenGLColor getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(OpenGLColor backgroundColor) {
		this.backgroundColor = backgroundColor;
		reComputeNeeded();
	}

	public int getDOT_ATOM_SIZE() {
		return DOT_ATOM_SIZE;
	}

	public void setDOT_ATOM_SIZE(int size) {
		DOT_ATOM_SIZE = size;
		reComputeNeeded();
	}

	public int getLINE_LINK_WIDTH() {
		return LINE_LINK_WIDTH;
	}

	public void setLINE_LINK_WIDTH(int width) {
		LINE_LINK_WIDTH = width;
		reComputeNeeded();
	}

	public int getLINE_BACKBONE_WIDTH() {
		return LINE_BACKBONE_WIDTH;
	}

	public void setLINE_BACKBONE_WIDTH(int width) {
		LINE_BACKBONE_WIDTH = width;
		reComputeNeeded();
	}

	public float getBALL_RADIUS() {
		return BALL_RADIUS;
	}

	public void setBALL_RADIUS(float radius) {
		BALL_RADIUS = radius;
		reComputeNeeded();
	}

	public float getLINK_RADIUS() {
		return LINK_RADIUS;
	}

	public void setLINK_RADIUS(float radius) {
		LINK_RADIUS = radius;
		reComputeNeeded();
	}

	public float getPAIR_RADIUS() {
		return PAIR_RADIUS;
	}

	public void setPAIR_RADIUS(float radius) {
		PAIR_RADIUS = radius;
		reComputeNeeded();
	}

	public float getBB_RADIUS() {
		return BB_RADIUS;
	}

	public void setBB_RADIUS(float radius) {
		BB_RADIUS = radius;
		reComputeNeeded();
	}

	/**
	 * From 1 to 10.
	 */
	public int getMouseSensitivity() {
		return mouseSensitivity;
	}

	public void setMouseSensitivity(int mouseSensitivity) {
		this.mouseSensitivity = mouseSensitivity;
	}

	public float getLightAmbient() {
		return lightAmbient;
	}

	public void setLightAmbient(float lightAmbient) {
		this.lightAmbient = lightAmbient;
		reComputeNeeded();
	}

	public float getLightDiffuse() {
		return lightDiffuse;
	}

	public void setLightDiffuse(float lightDiffuse) {
		this.lightDiffuse = lightDiffuse;
		reComputeNeeded();
	}

	public float getLightSpecular() {
		return lightSpecular;
	}

	public void setLightSpecular(float lightSpecular) {
		this.lightSpecular = lightSpecular;
		reComputeNeeded();
	}

	public int getMaterialShininess() {
		return materialShininess;
	}

	public void setMaterialShininess(int materialShininess) {
		this.materialShininess = materialShininess;
		reComputeNeeded();
	}

	/**
	 * The share of the light that the material reflects as highlight, from 0 to 1.
	 */
	public float getSpecularReflection() {
		return specularReflection;
	}

	/**
	 * @param percent the share of the light reflected as highlight, in percent
	 */
	public void setSpecularReflection(int percent) {
		this.specularReflection = percent / 100f;
		reComputeNeeded();
	}

	public int getNear() {
		return near;
	}

	public void setNear(int near) {
		this.near = near;
		reComputeNeeded();
	}

	public int getFar() {
		return far;
	}

	public void setFar(int far) {
		this.far = far;
		reComputeNeeded();
	}
}
