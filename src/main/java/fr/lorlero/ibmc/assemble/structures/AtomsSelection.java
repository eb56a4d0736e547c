package fr.lorlero.ibmc.assemble.structures;

import fr.lorlero.ibmc.assemble.Mediator;
import fr.lorlero.ibmc.paradise.core.utils.TBMath;

import java.util.LinkedHashSet;
import java.util.Set;

import com.jogamp.opengl.GL2;

/**
 * A set of atoms that move together: the user's selection, or the part of the model that a
 * dihedral angle turns.
 */
public class AtomsSelection extends AbstractDrawable {

	protected Set<Atom> selectedAtoms = new LinkedHashSet<Atom>();

	public AtomsSelection(Mediator mediator) {
		super(mediator);
	}

	public void add(Atom atom) {
		selectedAtoms.add(atom);
	}

	public void add(AtomSet set) {
		for (Atom atom : set.getAtoms()) {
			add(atom);
		}
	}

	public void add(Residue residue) {
		add((AtomSet) residue);
	}

	public void removeAtom(Atom atom) {
		selectedAtoms.remove(atom);
	}

	public void clear() {
		selectedAtoms.clear();
	}

	public Set<Atom> getSelectedAtoms() {
		return selectedAtoms;
	}

	/**
	 * The mean of the atom coordinates, or the origin when the selection is empty.
	 */
	public float[] getSelectionCenter() {
		float[] center = {0f, 0f, 0f};
		if (selectedAtoms.isEmpty()) {
			return center;
		}
		for (Atom atom : selectedAtoms) {
			float[] c = atom.getFloat();
			for (int i = 0; i < 3; i++) {
				center[i] += c[i];
			}
		}
		for (int i = 0; i < 3; i++) {
			center[i] /= selectedAtoms.size();
		}
		return center;
	}

	@Override
	public void translate(float x, float y, float z) {
		for (Atom atom : selectedAtoms) {
			atom.translate(x, y, z);
		}
	}

	/**
	 * Turns the atoms by degreeAngle degrees around the axis through center, clockwise when the
	 * axis points at the viewer.
	 */
	public void rotateDegree(float[] center, float[] axis, float degreeAngle) {
		double angle = -degreeAngle * TBMath.DegreeToRadian;
		for (Atom atom : selectedAtoms) {
			atom.setCoordinates(TBMath.rotate(atom.getFloat(), center, axis, angle));
		}
	}

	/**
	 * Turns the atoms around the link, from its first atom to its second. Turning the atoms that
	 * follow a dihedral angle's axis by x degrees lowers the angle by x degrees.
	 */
	public void rotateAroundLinkDegree(Link link, float degreeAngle) {
		float[] origin = link.getFirst().getFloat();
		rotateDegree(origin, TBMath.vector(origin, link.getSecond().getFloat()), degreeAngle);
	}

	/**
	 * Marks each selected atom that is shown with a yellow halo.
	 */
	@Override
	public void draw(GL2 gl) {
		gl.glPointSize(mediator.getRenderer().getDOT_ATOM_SIZE() + 4);
		gl.glBegin(GL2.GL_POINTS);
		gl.glColor3f(1f, 1f, 0f);
		for (Atom atom : selectedAtoms) {
			if (atom.getRenderingMode() != HIDDEN) {
				gl.glVertex3fv(atom.getFloat(), 0);
			}
		}
		gl.glEnd();
	}
}
