/*
 * Defines the leucine feature by appending 13 side-chain atom names, both methyl branches with
 * their hydrogens, to the inherited atoms list, all without coordinates.
 */
package fr.lorlero.ibmc.paradise.goloka.core.features;

public class Leucine3D extends AminoAcid3D {
	
	protected Leucine3D(StructuralFeatureFactory factory) {
		super(factory,"Leucine");
		atoms.add(new Atom("CB"));
		atoms.add(new Atom("1HB"));
		atoms.add(new Atom("2HB"));
		atoms.add(new Atom("CG"));
		atoms.add(new Atom("HG"));
		atoms.add(new Atom("CD1"));
		atoms.add(new Atom("1HD1"));
		atoms.add(new Atom("2HD1"));
		atoms.add(new Atom("3HD1"));
		atoms.add(new Atom("CD2"));
		atoms.add(new Atom("1HD2"));
		atoms.add(new Atom("2HD2"));
		atoms.add(new Atom("3HD2"));
	}

}
