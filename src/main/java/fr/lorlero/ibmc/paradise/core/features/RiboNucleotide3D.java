/*
 * Models a 3D ribonucleotide whose atom list covers phosphate groups under several spellings, the
 * sugar, and the base atoms supplied by the subclass. mutateResidue3D turns it into a residue of
 * another base in two steps. First it copies every filled coordinate onto the same-named atom of
 * the new residue. Then it places the new base by an affine transformation, computed from four
 * reference base atoms and this residue's matching atoms.
 */
package fr.lorlero.ibmc.paradise.core.features;

import Jama.Matrix;

import fr.lorlero.ibmc.paradise.core.ArchitectureException;
import fr.lorlero.ibmc.paradise.core.BiologicalSymbolException;

import java.util.List;

/**
 * A 3D RiboNucleotide, holding the atoms of the phosphate groups, the sugar
 * and the base.
 * 
 */
public abstract class RiboNucleotide3D extends Residue3D {

	/**
	 * Sugar pucker codes. sugarPucker starts at 0, which is C3ENDO, and setSugarPucker accepts any
	 * int.
	 */
	public static final int C3ENDO = 0;
	public static final int C2ENDO = 1;
	/**
	 * The atoms of the phosphate group.
	 */
	public static final String[] P = { "P", "O1P", "O2P" };
	protected int sugarPucker;

	protected RiboNucleotide3D(StructuralFeatureFactory factory, String name) {
		super(factory, name);
		atoms.add(new Atom("P"));
		atoms.add(new Atom("O1P"));
		atoms.add(new Atom("O2P"));
		// O1P is added before OP1 (likewise O2P before OP2 and O3P before OP3), and getAtom treats
		// the spellings as equal. Lookups under either name therefore reach the O1P-style atom,
		// and the OP1-style atom never receives coordinates through setAtomCoordinates.
		atoms.add(new Atom("O3P"));
		atoms.add(new Atom("OP1"));
		atoms.add(new Atom("OP2"));
		atoms.add(new Atom("OP3"));
		atoms.add(new Atom("PA"));
		atoms.add(new Atom("O1A"));
		atoms.add(new Atom("O2A"));
		atoms.add(new Atom("O3A"));
		atoms.add(new Atom("PB"));
		atoms.add(new Atom("O1B"));
		atoms.add(new Atom("O2B"));
		atoms.add(new Atom("O3B"));
		atoms.add(new Atom("PG"));
		atoms.add(new Atom("O1G"));
		atoms.add(new Atom("O2G"));
		atoms.add(new Atom("O3G"));
		atoms.add(new Atom("C1'"));
		atoms.add(new Atom("H1'"));
		atoms.add(new Atom("C2'"));
		atoms.add(new Atom("O2'"));
		atoms.add(new Atom("1H2'"));
		atoms.add(new Atom("2HO'"));
		atoms.add(new Atom("C3'"));
		atoms.add(new Atom("H3'"));
		atoms.add(new Atom("O3'"));
		atoms.add(new Atom("C4'"));
		atoms.add(new Atom("H4'"));
		atoms.add(new Atom("O4'"));
		atoms.add(new Atom("C5'"));
		atoms.add(new Atom("1H5'"));
		atoms.add(new Atom("2H5'"));
		atoms.add(new Atom("O5'"));

		// This call runs inside this constructor, so the subclass implementation executes before
		// the subclass's own field initialisers and constructor body.
		atoms.addAll(getDefaultBaseAtoms(false));

	}

	@Override
	public Atom setAtomCoordinates(String atomName, float x, float y, float z) {
		return super.setAtomCoordinates(atomName, x, y, z);
	}

	public int getSugarPucker() {
		return sugarPucker;
	}

	public void setSugarPucker(int sugarPucker) {
		this.sugarPucker = sugarPucker;
	}

	@Override
	public RiboNucleotide3D mutateResidue3D(char symbol)
			throws BiologicalSymbolException, ArchitectureException {
		RiboNucleotide3D r;
		// Case-insensitive: 'g' builds a Guanine3D; any other symbol throws with the symbol as
		// text.
		switch (Character.toUpperCase(symbol)) {
		case 'A':
			r = new Adenine3D(getFactory());
			break;
		case 'C':
			r = new Cytosine3D(getFactory());
			break;
		case 'G':
			r = new Guanine3D(getFactory());
			break;
		case 'U':
			r = new Uracil3D(getFactory());
			break;
		default:
			throw new BiologicalSymbolException(
					"Can only create a residue for 'A', 'C', 'G' or 'U'", symbol
					+ "", this);
		}
		// Copies filled coordinates by name. Atoms unknown to the new residue are dropped, and the
		// new residue's extra atoms stay without coordinates.
		for (Atom atom : getAtoms()) {
			if (atom.hasCoordinatesFilled()) {
				Atom atom2 = r.getAtom(atom.getName());
				if (atom2 != null) {
					atom2.setCoordinates(atom.getX(), atom.getY(), atom.getZ());
				}
			}
		}

		// Runs after the copy, so the base atoms it places overwrite any copied base coordinates,
		// while sugar and phosphate atoms keep theirs.
		Matrix t = getTransformationMatrix();
		r.applyTransformationMatrix(t);

		return r;
	}

	// --------------------------------------------
	// SYNC
	// --------------------------------------------
	/**
	 * Affine transformation (in homogeneous coordinates) mapping the first four
	 * reference base atoms onto the matching atoms of this residue.
	 */
	private Matrix getTransformationMatrix() throws BiologicalSymbolException {

		List<Atom> ref = getDefaultBaseAtoms(true);
		Atom s1 = ref.get(0);
		Atom s2 = ref.get(1);
		Atom s3 = ref.get(2);
		Atom s4 = ref.get(3);
		Atom d1 = this.getAtom(s1.getName());
		Atom d2 = this.getAtom(s2.getName());
		Atom d3 = this.getAtom(s3.getName());
		Atom d4 = this.getAtom(s4.getName());
		// Columns are homogeneous points. With O = T·R, T = O·R⁻¹ maps each reference point
		// exactly onto this residue's atom. Example: if the four atoms here equal the reference
		// shifted by (1,0,0), T is the identity with 1 in row 0, column 3.
		double[][] mr = {
				{s1.getX(), s2.getX(), s3.getX(), s4.getX()},
				{s1.getY(), s2.getY(), s3.getY(), s4.getY()},
				{s1.getZ(), s2.getZ(), s3.getZ(), s4.getZ()},
				{1, 1, 1, 1}};
		double[][] mo = {
				{d1.getX(), d2.getX(), d3.getX(), d4.getX()},
				{d1.getY(), d2.getY(), d3.getY(), d4.getY()},
				{d1.getZ(), d2.getZ(), d3.getZ(), d4.getZ()},
				{1, 1, 1, 1}};
		Matrix r = new Matrix(mr);
		Matrix o = new Matrix(mo);
		// R cannot be inverted when the four reference points are coplanar. This residue's atoms
		// named like the first four reference atoms must exist and have coordinates, since getX is
		// read on them.
		return o.times(r.inverse());
	}

	/**
	 * Places the base atoms of this residue by transforming its reference base
	 * atoms with the given matrix.
	 */
	private void applyTransformationMatrix(Matrix t)
			throws BiologicalSymbolException {
		// Uses the new residue's own reference atoms with the matrix fitted on the old residue.
		// Each reference name must exist in this residue, since atom2 is used without a null
		// check.
		for (Atom atom : getDefaultBaseAtoms(true)) {
			Atom atom2 = this.getAtom(atom.getName());
			float[] v = {atom.getX(), atom.getY(), atom.getZ()};

			float[] f = new float[3];
			// The top three rows of T are applied to (x, y, z, 1); the last row is not needed.
			f[0] = (float) (v[0] * t.get(0, 0) + v[1] * t.get(0, 1) + v[2]
					* t.get(0, 2) + t.get(0, 3));
			f[1] = (float) (v[0] * t.get(1, 0) + v[1] * t.get(1, 1) + v[2]
					* t.get(1, 2) + t.get(1, 3));
			f[2] = (float) (v[0] * t.get(2, 0) + v[1] * t.get(2, 1) + v[2]
					* t.get(2, 2) + t.get(2, 3));
			atom2.setCoordinates(f[0], f[1], f[2]);
		}
	}

	/**
	 * With reference=true it must return at least four atoms with coordinates set. With false, it
	 * gives the atoms the constructor appends to the atom list.
	 */
	protected abstract List<Atom> getDefaultBaseAtoms(boolean reference);

}
