/*
 * A leucine residue in 3D: the constructor appends its side-chain atoms to the inherited list, CB
 * and CG with their hydrogens, then the two terminal carbons CD1 and CD2 each followed by three
 * hydrogens.
 */
package fr.lorlero.ibmc.paradise.core.features;

public class Leucine3D extends AminoAcid3D {

	protected Leucine3D(StructuralFeatureFactory factory) {
		super(factory, "Leucine");
		atoms.add(new Residue3D.Atom("CB"));
		atoms.add(new Residue3D.Atom("1HB"));
		atoms.add(new Residue3D.Atom("2HB"));
		atoms.add(new Residue3D.Atom("CG"));
		atoms.add(new Residue3D.Atom("HG"));
		atoms.add(new Residue3D.Atom("CD1"));
		atoms.add(new Residue3D.Atom("1HD1"));
		atoms.add(new Residue3D.Atom("2HD1"));
		atoms.add(new Residue3D.Atom("3HD1"));
		atoms.add(new Residue3D.Atom("CD2"));
		atoms.add(new Residue3D.Atom("1HD2"));
		atoms.add(new Residue3D.Atom("2HD2"));
		atoms.add(new Residue3D.Atom("3HD2"));
	}

}
