/*
 * A methionine residue in 3D: the constructor appends CB and CG with their hydrogens, the sulfur
 * SD, then CE with its three hydrogens, in that order.
 */
package fr.lorlero.ibmc.paradise.core.features;

public class Methionine3D extends AminoAcid3D {

	protected Methionine3D(StructuralFeatureFactory factory) {
		super(factory, "Methionine");
		atoms.add(new Residue3D.Atom("CB"));
		atoms.add(new Residue3D.Atom("1HB"));
		atoms.add(new Residue3D.Atom("2HB"));
		atoms.add(new Residue3D.Atom("CG"));
		atoms.add(new Residue3D.Atom("1HG"));
		atoms.add(new Residue3D.Atom("2HG"));
		atoms.add(new Residue3D.Atom("SD"));
		atoms.add(new Residue3D.Atom("CE"));
		atoms.add(new Residue3D.Atom("1HE"));
		atoms.add(new Residue3D.Atom("2HE"));
		atoms.add(new Residue3D.Atom("3HE"));
	}

}
