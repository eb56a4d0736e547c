/*
 * Builds glutamic acid by passing its name to the AminoAcid3D constructor and then appending ten
 * side-chain atom names, in a fixed order, to the inherited atoms list.
 */
package fr.lorlero.ibmc.paradise.goloka.core.features;

/**
 * The representation of a Glutamic acid.
 */
public class GlutamicAcid3D extends AminoAcid3D{
	protected GlutamicAcid3D(StructuralFeatureFactory factory){
		super(factory, "Glutamic acid");
		this.atoms.add(new Atom("CB"));
		this.atoms.add(new Atom("1HB"));
		this.atoms.add(new Atom("2HB"));
		this.atoms.add(new Atom("CG"));
		this.atoms.add(new Atom("1HG"));
		this.atoms.add(new Atom("2HG"));
		this.atoms.add(new Atom("CD"));
		this.atoms.add(new Atom("OE1"));
		this.atoms.add(new Atom("OE2"));
		this.atoms.add(new Atom("HE2"));
	}
}
