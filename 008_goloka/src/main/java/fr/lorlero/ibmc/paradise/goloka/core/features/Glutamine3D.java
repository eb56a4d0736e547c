/*
 * Builds glutamine by passing its name to the AminoAcid3D constructor and then appending eleven
 * side-chain atom names, in a fixed order, to the inherited atoms list.
 */
package fr.lorlero.ibmc.paradise.goloka.core.features;

/**
 * The representation of a Glutamine.
 */
public class Glutamine3D extends AminoAcid3D{
	protected Glutamine3D(StructuralFeatureFactory factory){
		super(factory, "Glutamine");
		this.atoms.add(new Atom("CB"));
		this.atoms.add(new Atom("1HB"));
		this.atoms.add(new Atom("2HB"));
		this.atoms.add(new Atom("CG"));
		this.atoms.add(new Atom("1HG"));
		this.atoms.add(new Atom("2HG"));
		this.atoms.add(new Atom("CD"));
		this.atoms.add(new Atom("OE1"));
		this.atoms.add(new Atom("NE2"));
		this.atoms.add(new Atom("1HE2"));
		this.atoms.add(new Atom("2HE2"));
	}
}
