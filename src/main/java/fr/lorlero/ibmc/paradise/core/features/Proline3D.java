/*
 * A proline residue in 3D: the constructor appends its ring carbons CB, CG and CD, each followed
 * by its two hydrogens, in that order.
 */
package fr.lorlero.ibmc.paradise.core.features;

public class Proline3D extends AminoAcid3D {

	protected Proline3D(StructuralFeatureFactory f) {
		super(f, "Proline");
		atoms.add(new Residue3D.Atom("CB"));
		atoms.add(new Residue3D.Atom("1HB"));
		atoms.add(new Residue3D.Atom("2HB"));
		atoms.add(new Residue3D.Atom("CG"));
		atoms.add(new Residue3D.Atom("1HG"));
		atoms.add(new Residue3D.Atom("2HG"));
		atoms.add(new Residue3D.Atom("CD"));
		atoms.add(new Residue3D.Atom("1HD"));
		atoms.add(new Residue3D.Atom("2HD"));
	}

}
