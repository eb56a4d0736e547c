/*
 * Builds cysteine: after the AminoAcid3D constructor runs with the name Cysteine, five side-chain
 * atom names are appended to the inherited atoms list.
 */
package fr.lorlero.ibmc.paradise.goloka.core.features;

/**
 * The representation of a Cysteine.
 */
public class Cysteine3D extends AminoAcid3D {
	protected Cysteine3D(StructuralFeatureFactory factory){
		super(factory, "Cysteine");
		this.atoms.add(new Atom("CB"));
		this.atoms.add(new Atom("1HB"));
		this.atoms.add(new Atom("2HB"));
		this.atoms.add(new Atom("SG"));
		this.atoms.add(new Atom("HG"));
	}
}
