/*
 * Names the residue Serine and adds serine side-chain atoms to its atom list; each atom starts
 * without coordinates.
 */
package fr.lorlero.ibmc.paradise.core.features;

public class Serine3D extends AminoAcid3D {
	
    protected Serine3D(StructuralFeatureFactory f) {
        super(f, "Serine");
        atoms.add(new Atom("CB"));
        atoms.add(new Atom("1HB"));
        atoms.add(new Atom("2HB"));
        atoms.add(new Atom("OG"));
        atoms.add(new Atom("HG"));
    }

}
