/*
 * Asparagine residue feature: the constructor appends eight side-chain atom names, with no
 * coordinates, after the atoms the parent constructor created.
 */
package fr.lorlero.ibmc.paradise.core.features;

public class Asparagine3D extends AminoAcid3D {
	
	protected Asparagine3D(StructuralFeatureFactory parentFactory) {
		super(parentFactory, "Asparagine");
		atoms.add(new Atom("CB"));
		atoms.add(new Atom("1HB"));
		atoms.add(new Atom("2HB"));
		atoms.add(new Atom("CG"));
		atoms.add(new Atom("OD1"));
		atoms.add(new Atom("ND2"));
		atoms.add(new Atom("1HD2"));
		atoms.add(new Atom("2HD2"));
	}
}
