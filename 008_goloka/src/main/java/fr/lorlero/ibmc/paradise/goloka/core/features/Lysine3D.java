/*
 * Defines the lysine feature by appending 16 side-chain atom names, from CB through the terminal
 * NZ and its three hydrogens, to the inherited atoms list, each created without coordinates.
 */
package fr.lorlero.ibmc.paradise.goloka.core.features;

public class Lysine3D extends AminoAcid3D {

	protected Lysine3D(StructuralFeatureFactory factory) {
		super(factory, "Lysine");
		atoms.add(new Atom("CB"));
		atoms.add(new Atom("1HB"));
		atoms.add(new Atom("2HB"));
		atoms.add(new Atom("CG"));
		atoms.add(new Atom("1HG"));
		atoms.add(new Atom("2HG"));
		atoms.add(new Atom("CD"));
		atoms.add(new Atom("1HD"));
		atoms.add(new Atom("2HD"));
		atoms.add(new Atom("CE"));
		atoms.add(new Atom("1HE"));
		atoms.add(new Atom("2HE"));
		atoms.add(new Atom("NZ"));
		atoms.add(new Atom("1HZ"));
		atoms.add(new Atom("2HZ"));
		atoms.add(new Atom("3HZ"));		
	}
}
