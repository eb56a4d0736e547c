/*
 * Aspartic acid residue feature: the constructor appends seven side-chain atom names, without
 * coordinates, to the inherited atom list after the parent constructor runs.
 */
package fr.lorlero.ibmc.paradise.core.features;

public class AsparticAcid3D extends AminoAcid3D {
	
	protected AsparticAcid3D(StructuralFeatureFactory parentFactory) {
		super(parentFactory, "Aspartic acid");
		atoms.add(new Atom("CB"));
		atoms.add(new Atom("1HB"));
		atoms.add(new Atom("2HB"));
		atoms.add(new Atom("CG"));
		atoms.add(new Atom("OD1"));
		atoms.add(new Atom("OD2"));
		atoms.add(new Atom("HD2"));
	}
}
