/*
 * A histidine residue in 3D: the constructor appends its side-chain atom names to the inherited
 * atoms list, from CB through the ring atoms and their hydrogens, keeping the order given, with
 * HD1 last.
 */
package fr.lorlero.ibmc.paradise.core.features;

public class Histidine3D extends AminoAcid3D {

	protected Histidine3D(StructuralFeatureFactory factory) {
		super(factory, "Histidine");
		atoms.add(new Residue3D.Atom("CB"));
		atoms.add(new Residue3D.Atom("1HB"));
		atoms.add(new Residue3D.Atom("2HB"));
		atoms.add(new Residue3D.Atom("CG"));
		atoms.add(new Residue3D.Atom("ND1"));
		atoms.add(new Residue3D.Atom("CD2"));
		atoms.add(new Residue3D.Atom("HD2"));
		atoms.add(new Residue3D.Atom("CE1"));
		atoms.add(new Residue3D.Atom("HE1"));
		atoms.add(new Residue3D.Atom("NE2"));
		atoms.add(new Residue3D.Atom("HE2"));
		atoms.add(new Residue3D.Atom("HD1"));
	}

}
