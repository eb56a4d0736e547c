/*
 * A phenylalanine residue in 3D: the constructor appends CB with its two hydrogens, CG, then the
 * ring carbons CD1, CD2, CE1, CE2 and CZ, each followed by its single hydrogen, in that order.
 */
package fr.lorlero.ibmc.paradise.core.features;

public class Phenylalanine3D extends AminoAcid3D {

	protected Phenylalanine3D(StructuralFeatureFactory f) {
		super(f, "Phenylalanine");
		atoms.add(new Residue3D.Atom("CB"));
		atoms.add(new Residue3D.Atom("1HB"));
		atoms.add(new Residue3D.Atom("2HB"));
		atoms.add(new Residue3D.Atom("CG"));
		atoms.add(new Residue3D.Atom("CD1"));
		atoms.add(new Residue3D.Atom("HD1"));
		atoms.add(new Residue3D.Atom("CD2"));
		atoms.add(new Residue3D.Atom("HD2"));
		atoms.add(new Residue3D.Atom("CE1"));
		atoms.add(new Residue3D.Atom("HE1"));
		atoms.add(new Residue3D.Atom("CE2"));
		atoms.add(new Residue3D.Atom("HE2"));
		atoms.add(new Residue3D.Atom("CZ"));
		atoms.add(new Residue3D.Atom("HZ"));
	}

}
