/*
 * Arginine residue feature: the constructor appends eighteen side-chain atom names, none with
 * coordinates, to the atom list inherited from the amino acid parent.
 */
package fr.lorlero.ibmc.paradise.core.features;

public class Arginine3D extends AminoAcid3D {
	
	protected Arginine3D(StructuralFeatureFactory parentFactory) {
		super(parentFactory, "Arginine");
		// Added after the super call, so these follow whatever atoms the parent constructor placed
		// in the list.
		atoms.add(new Atom("CB"));
		atoms.add(new Atom("1HB"));
		atoms.add(new Atom("2HB"));
		atoms.add(new Atom("CG"));
		atoms.add(new Atom("1HG"));
		atoms.add(new Atom("2HG"));
		atoms.add(new Atom("CD"));
		atoms.add(new Atom("1HD"));
		atoms.add(new Atom("2HD"));
		atoms.add(new Atom("NE"));
		atoms.add(new Atom("HE"));
		atoms.add(new Atom("CZ"));
		atoms.add(new Atom("NH1"));
		atoms.add(new Atom("1HH1"));
		atoms.add(new Atom("2HH1"));
		atoms.add(new Atom("NH2"));
		atoms.add(new Atom("1HH2"));
		atoms.add(new Atom("2HH2"));
	}
}
