/*
 * An isoleucine residue in 3D: the constructor appends its side-chain atom names, CB and its
 * hydrogen, the CG2 and CG1 branches with their hydrogens, then CD1 and its three hydrogens, in
 * that order.
 */
package fr.lorlero.ibmc.paradise.core.features;

public class Isoleucine3D extends AminoAcid3D {

	protected Isoleucine3D(StructuralFeatureFactory factory) {
		super(factory, "Isoleucine");
		atoms.add(new Residue3D.Atom("CB"));
		atoms.add(new Residue3D.Atom("HB"));
		atoms.add(new Residue3D.Atom("CG2"));
		atoms.add(new Residue3D.Atom("1HG2"));
		atoms.add(new Residue3D.Atom("2HG2"));
		atoms.add(new Residue3D.Atom("3HG2"));
		atoms.add(new Residue3D.Atom("CG1"));
		atoms.add(new Residue3D.Atom("1HG1"));
		atoms.add(new Residue3D.Atom("2HG1"));
		atoms.add(new Residue3D.Atom("CD1"));
		atoms.add(new Residue3D.Atom("1HD1"));
		atoms.add(new Residue3D.Atom("2HD1"));
		atoms.add(new Residue3D.Atom("3HD1"));
	}

}
