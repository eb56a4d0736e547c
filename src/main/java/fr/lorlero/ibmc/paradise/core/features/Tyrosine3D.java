/*
 * Defines the tyrosine residue by naming it through the AminoAcid3D base and appending fifteen
 * side-chain atom names, CB through HH, to the inherited atom list, with names only and no
 * coordinates.
 */
package fr.lorlero.ibmc.paradise.core.features;

public class Tyrosine3D extends AminoAcid3D{

	protected Tyrosine3D(StructuralFeatureFactory f) {
		super(f,"Tyrosine");
		atoms.add(new Residue3D.Atom("CB"));
		atoms.add(new Residue3D.Atom("1HB"));
		atoms.add(new Residue3D.Atom("2HB"));
		atoms.add(new Residue3D.Atom("CG"));
		atoms.add(new Residue3D.Atom("CD1"));
		atoms.add(new Residue3D.Atom("HD1"));
		atoms.add(new Residue3D.Atom("CD2"));
		atoms.add(new Residue3D.Atom("HD2"));
		atoms.add(new Residue3D.Atom("CE1"));
		atoms.add(new Residue3D.Atom("HE1"));
		atoms.add(new Residue3D.Atom("CE2"));
		atoms.add(new Residue3D.Atom("HE2"));
		atoms.add(new Residue3D.Atom("CZ"));
		atoms.add(new Residue3D.Atom("OH"));
		atoms.add(new Residue3D.Atom("HH"));
	}

}
