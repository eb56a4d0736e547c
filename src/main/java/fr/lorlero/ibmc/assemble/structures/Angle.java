package fr.lorlero.ibmc.assemble.structures;

import fr.lorlero.ibmc.assemble.Mediator;
import fr.lorlero.ibmc.paradise.core.utils.TBMath;

/**
 * A dihedral angle a-b-c-d of a residue, turned around the b-c bond. Turning it moves the atoms
 * in willBeRotated; a direct angle also moves the residues after this one in the chain, an
 * indirect angle the residues before it.
 */
public class Angle {

	private Residue residue;

	private Atom a, b, c, d;

	private String name;

	private boolean direct;

	private boolean indirect;

	private Mediator mediator;

	public AtomsSelection willBeRotated;

	public Angle(Residue residue, Atom a, Atom b, Atom c, Atom d, String name, boolean direct, boolean indirect, Mediator mediator) {
		this.residue = residue;
		this.a = a;
		this.b = b;
		this.c = c;
		this.d = d;
		this.name = name;
		this.direct = direct;
		this.indirect = indirect;
		this.mediator = mediator;
		this.willBeRotated = new AtomsSelection(mediator);
	}

	public String getName() {
		return name;
	}

	/**
	 * False once one of the four atoms is missing.
	 */
	public boolean isValid() {
		return a != null && b != null && c != null && d != null;
	}

	public float getDegreeValue() {
		return TBMath.dihedral(a.getFloat(), b.getFloat(), c.getFloat(), d.getFloat()) * (float) TBMath.RadianToDegree;
	}

	/**
	 * The atom no longer moves with the angle; an angle defined by the atom becomes invalid.
	 */
	public void remove(Atom atom) {
		willBeRotated.removeAtom(atom);
		if (atom == a) {
			a = null;
		}
		if (atom == b) {
			b = null;
		}
		if (atom == c) {
			c = null;
		}
		if (atom == d) {
			d = null;
		}
	}

	/**
	 * Turns the angle by degreeAngle degrees (lowering its value by as much); an invalid angle does
	 * not turn.
	 */
	public void torsDegree(float degreeAngle) {
		if (!isValid()) {
			return;
		}
		AtomsSelection moved = new AtomsSelection(mediator);
		for (Atom atom : willBeRotated.getSelectedAtoms()) {
			moved.add(atom);
		}
		if (direct) {
			residue.addNextToSelection(moved);
		}
		if (indirect) {
			residue.addPreviousToSelection(moved);
		}
		moved.rotateAroundLinkDegree(new Link(mediator, b, c), degreeAngle);
		mediator.get3DModel().fireModelModified();
	}
}
