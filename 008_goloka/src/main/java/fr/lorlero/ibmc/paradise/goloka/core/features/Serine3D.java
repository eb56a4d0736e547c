/*
 * Serine residue: after the atoms of AminoAcid3D, the constructor appends the side-chain atoms CB,
 * 1HB, 2HB, OG and HG.
 */
package fr.lorlero.ibmc.paradise.goloka.core.features;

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
