/*
 * Defines the tryptophan residue by passing its name to the AminoAcid3D base and appending
 * eighteen side-chain atom names, CB through HH2, to the inherited atom list. Only names are set
 * here; no coordinates are given.
 */
package fr.lorlero.ibmc.paradise.core.features;

public class Tryptophane3D extends AminoAcid3D{

	protected Tryptophane3D(StructuralFeatureFactory f) {
		super(f,"Tryptophane");
		// Appended after the base constructor runs, which must already have created the atoms
		// list.
		atoms.add(new Residue3D.Atom("CB"));
		atoms.add(new Residue3D.Atom("1HB"));
		atoms.add(new Residue3D.Atom("2HB"));
		atoms.add(new Residue3D.Atom("CG"));
		atoms.add(new Residue3D.Atom("CD1"));
		atoms.add(new Residue3D.Atom("HD1"));
		atoms.add(new Residue3D.Atom("CD2"));
		atoms.add(new Residue3D.Atom("NE1"));
		atoms.add(new Residue3D.Atom("HE1"));
		atoms.add(new Residue3D.Atom("CE2"));
		atoms.add(new Residue3D.Atom("CE3"));
		atoms.add(new Residue3D.Atom("HE3"));
		atoms.add(new Residue3D.Atom("CZ2"));
		atoms.add(new Residue3D.Atom("HZ2"));
		atoms.add(new Residue3D.Atom("CZ3"));
		atoms.add(new Residue3D.Atom("HZ3"));
		atoms.add(new Residue3D.Atom("CH2"));
		atoms.add(new Residue3D.Atom("HH2"));
	}

}
