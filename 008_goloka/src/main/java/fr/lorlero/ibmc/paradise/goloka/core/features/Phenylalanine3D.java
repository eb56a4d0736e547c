/*
 * Defines the phenylalanine feature by appending 14 side-chain atom names, the CB group and the
 * ring carbons each with its hydrogen, to the inherited atoms list without coordinates.
 */
package fr.lorlero.ibmc.paradise.goloka.core.features;

public class Phenylalanine3D extends AminoAcid3D {
	
	protected Phenylalanine3D(StructuralFeatureFactory f) {
		super(f,"Phenylalanine");
		atoms.add(new Atom("CB"));
		atoms.add(new Atom("1HB"));
		atoms.add(new Atom("2HB"));
		atoms.add(new Atom("CG"));
		atoms.add(new Atom("CD1"));
		atoms.add(new Atom("HD1"));
		atoms.add(new Atom("CD2"));
		atoms.add(new Atom("HD2"));
		atoms.add(new Atom("CE1"));
		atoms.add(new Atom("HE1"));
		atoms.add(new Atom("CE2"));		
		atoms.add(new Atom("HE2"));
		atoms.add(new Atom("CZ"));
		atoms.add(new Atom("HZ"));		
	}

}
