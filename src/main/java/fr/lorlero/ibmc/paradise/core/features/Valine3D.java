/*
 * Defines the valine residue by naming it through the AminoAcid3D base and appending ten
 * side-chain atom names: CB, HB, and CG1 and CG2 with three hydrogens each.
 */
package fr.lorlero.ibmc.paradise.core.features;

public class Valine3D extends AminoAcid3D{

	protected Valine3D(StructuralFeatureFactory f) {
		super(f,"Valine");
		atoms.add(new Residue3D.Atom("CB"));
		atoms.add(new Residue3D.Atom("HB"));
		atoms.add(new Residue3D.Atom("CG1"));
		atoms.add(new Residue3D.Atom("1HG1"));
		atoms.add(new Residue3D.Atom("2HG1"));
		atoms.add(new Residue3D.Atom("3HG1"));
		atoms.add(new Residue3D.Atom("CG2"));
		atoms.add(new Residue3D.Atom("1HG2"));
		atoms.add(new Residue3D.Atom("2HG2"));
		atoms.add(new Residue3D.Atom("3HG2"));
	}

}
