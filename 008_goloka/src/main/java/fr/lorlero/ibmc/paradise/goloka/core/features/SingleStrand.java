package fr.lorlero.ibmc.paradise.goloka.core.features;

import fr.lorlero.ibmc.paradise.goloka.core.Molecule;

/**
 * Models a single-stranded part of a molecule, as a sub-element of a
 * Secondary Structure. Positions are read from the first molecule it
 * annotates.
 * 
 */
public class SingleStrand extends StructuralDomain {

    protected SingleStrand(StructuralFeatureFactory factory, String name) {
        super(factory, name);
    }

    @Override
    public int getLength() {
        // Positions come from the first molecule in getMolecules(). A strand annotating no
        // molecule makes next() throw NoSuchElementException.
        return getFullLocation(getMolecules().iterator().next()).getLength();
    }

    public int get5PrimeEnd() {
        return getFullLocation(getMolecules().iterator().next()).getStart();
    }

    public int get3PrimeEnd() {
        return getFullLocation(getMolecules().iterator().next()).getEnd();
    }

}
