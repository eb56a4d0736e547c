/*
 * Builds a threonine residue model: the amino acid superclass receives the name "Threonine", then
 * eight side-chain atom names are appended, from CB to the three CG2 hydrogens.
 */
package fr.lorlero.ibmc.paradise.core.features;

public class Threonine3D extends AminoAcid3D {

	protected Threonine3D(StructuralFeatureFactory f) {
		super(f, "Threonine");
		this.atoms.add(new Atom("CB"));
		this.atoms.add(new Atom("HB"));
		this.atoms.add(new Atom("HG1"));
		this.atoms.add(new Atom("OG1"));
		this.atoms.add(new Atom("CG2"));
		this.atoms.add(new Atom("1HG2"));
		this.atoms.add(new Atom("2HG2"));
		this.atoms.add(new Atom("3HG2"));
	}

}
