/*
 * Alanine residue feature whose constructor appends its side-chain atom names, without
 * coordinates, to the inherited atom list.
 */
package fr.lorlero.ibmc.paradise.core.features;

public class Alanine3D extends AminoAcid3D {
	
	protected Alanine3D(StructuralFeatureFactory parentFactory) {
		super(parentFactory, "Alanine");
		atoms.add(new Atom("CB"));
		atoms.add(new Atom("1HB"));
		atoms.add(new Atom("2HB"));
		atoms.add(new Atom("3HB"));
	}
}
