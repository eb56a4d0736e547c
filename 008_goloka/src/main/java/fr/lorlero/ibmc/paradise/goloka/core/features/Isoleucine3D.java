/*
 * Defines the isoleucine feature by appending 13 side-chain atom names, hydrogens included and no
 * coordinates, to the inherited atoms list once the amino-acid constructor has run.
 */
package fr.lorlero.ibmc.paradise.goloka.core.features;

public class Isoleucine3D extends AminoAcid3D {
	
	protected Isoleucine3D(StructuralFeatureFactory factory) {
		super(factory,"Isoleucine");
		atoms.add(new Atom("CB"));
		atoms.add(new Atom("HB"));
		atoms.add(new Atom("CG2"));
		atoms.add(new Atom("1HG2"));
		atoms.add(new Atom("2HG2"));
		atoms.add(new Atom("3HG2"));
		atoms.add(new Atom("CG1"));
		atoms.add(new Atom("1HG1"));
		atoms.add(new Atom("2HG1"));
		atoms.add(new Atom("CD1"));
		atoms.add(new Atom("1HD1"));
		atoms.add(new Atom("2HD1"));
		atoms.add(new Atom("3HD1"));
	}

}
