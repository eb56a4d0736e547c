/*
 * Defines the histidine feature by appending its 12 side-chain atom names, without coordinates, to
 * the inherited atoms list after the amino-acid constructor has run.
 */
package fr.lorlero.ibmc.paradise.goloka.core.features;

public class Histidine3D extends AminoAcid3D {
	
	protected Histidine3D(StructuralFeatureFactory factory) {
		super(factory,"Histidine");
		atoms.add(new Atom("CB"));
		atoms.add(new Atom("1HB"));
		atoms.add(new Atom("2HB"));
		atoms.add(new Atom("CG"));
		atoms.add(new Atom("ND1"));
		atoms.add(new Atom("CD2"));
		atoms.add(new Atom("HD2"));
		atoms.add(new Atom("CE1"));
		atoms.add(new Atom("HE1"));
		atoms.add(new Atom("NE2"));
		atoms.add(new Atom("HE2"));
		atoms.add(new Atom("HD1"));
	}

}
