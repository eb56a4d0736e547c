package fr.lorlero.ibmc.paradise.core.features;

import fr.lorlero.ibmc.paradise.core.Molecule;
import fr.lorlero.ibmc.paradise.core.utils.Residue;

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

    public boolean isAtFivePrimeEnd() {
        return get5PrimeEnd() == 1;
    }

    public boolean isAtThreePrimeEnd() {
        return get3PrimeEnd() == getMolecules().iterator().next().getLength();
    }

    /**
     * The helix just before the 5' end, or null.
     */
    public Helix getPreviousHelix() {
        return helixAt(get5PrimeEnd() - 1);
    }

    /**
     * The helix just after the 3' end, or null.
     */
    public Helix getNextHelix() {
        return helixAt(get3PrimeEnd() + 1);
    }

    /**
     * A hairpin loop: both ends lie on the same helix.
     */
    public boolean isApicalLoop() {
        Helix previous = getPreviousHelix();
        return previous != null && previous == getNextHelix();
    }

    /**
     * One side of a loop closed by two helices only: between the partners of the two flanking
     * residues lies no helix (a bulge when that side is empty).
     */
    public boolean isInternalLoop() {
        Helix previous = getPreviousHelix(), next = getNextHelix();
        if (previous == null || next == null || previous == next)
            return false;
        Molecule m = getMolecules().iterator().next();
        Residue p = previous.getPairedResidue(new Residue(get5PrimeEnd() - 1, m));
        Residue n = next.getPairedResidue(new Residue(get3PrimeEnd() + 1, m));
        if (p == null || n == null || n.getAbsolutePosition() >= p.getAbsolutePosition())
            return false;
        for (int i = n.getAbsolutePosition() + 1; i < p.getAbsolutePosition(); i++)
            if (helixAt(i) != null)
                return false;
        return true;
    }

    private Helix helixAt(int position) {
        Molecule m = getMolecules().iterator().next();
        if (position < 1 || position > m.getLength())
            return null;
        StructuralDomain sd = getParentFeatures(SecondaryStructure.class).get(0)
                .getEnclosingStructuralDomain(new Residue(position, m));
        return sd instanceof Helix ? (Helix) sd : null;
    }
}
