/*
 * A lysine residue in 3D: the constructor appends its side-chain chain from CB through CG, CD and
 * CE, each carbon followed by its two hydrogens, ending with NZ and its three hydrogens, in that
 * order.
 */
package fr.lorlero.ibmc.paradise.core.features;

public class Lysine3D extends AminoAcid3D {

	protected Lysine3D(StructuralFeatureFactory factory) {
		super(factory, "Lysine");
		atoms.add(new Residue3D.Atom("CB"));
		atoms.add(new Residue3D.Atom("1HB"));
		atoms.add(new Residue3D.Atom("2HB"));
		atoms.add(new Residue3D.Atom("CG"));
		atoms.add(new Residue3D.Atom("1HG"));
		atoms.add(new Residue3D.Atom("2HG"));
		atoms.add(new Residue3D.Atom("CD"));
		atoms.add(new Residue3D.Atom("1HD"));
		atoms.add(new Residue3D.Atom("2HD"));
		atoms.add(new Residue3D.Atom("CE"));
		atoms.add(new Residue3D.Atom("1HE"));
		atoms.add(new Residue3D.Atom("2HE"));
		atoms.add(new Residue3D.Atom("NZ"));
		atoms.add(new Residue3D.Atom("1HZ"));
		atoms.add(new Residue3D.Atom("2HZ"));
		atoms.add(new Residue3D.Atom("3HZ"));
	}

}
