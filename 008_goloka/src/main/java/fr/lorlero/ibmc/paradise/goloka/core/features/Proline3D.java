/*
 * Defines the proline feature by appending 9 side-chain atom names to the inherited atoms list,
 * without coordinates.
 */
package fr.lorlero.ibmc.paradise.goloka.core.features;

public class Proline3D extends AminoAcid3D {
	
	protected Proline3D(StructuralFeatureFactory f) {
		super(f, "Proline");
		atoms.add(new Atom("CB"));
		atoms.add(new Atom("1HB"));
		atoms.add(new Atom("2HB"));
		atoms.add(new Atom("CG"));
		atoms.add(new Atom("1HG"));
		atoms.add(new Atom("2HG"));
		atoms.add(new Atom("CD"));
		atoms.add(new Atom("1HD"));
		atoms.add(new Atom("2HD"));		
	}
}
