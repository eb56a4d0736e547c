package fr.lorlero.ibmc.paradise.goloka.core;

import fr.lorlero.ibmc.paradise.goloka.BiologicalSymbolException;

import java.util.ArrayList;
import java.util.List;

/**
 * A linear genomic DNA molecule.
 *
 */
public class LinearGenomicDNA extends GenomicDNA {

    /**
     * A constructor to create an instance of this class.
     *
     * @param paradiseID      The unique molecule identifier used throughout the system.
     * @param moleculeFactory The factory that created the molecule.
     * @param name            The molecule's name.
     * @param source          The source that encompasses the molecule.
     * @param sequence        The sequence as a String.
     * @throws BiologicalSymbolException
     */
    LinearGenomicDNA(ParadiseID paradiseID, MoleculeFactory moleculeFactory, String name, Source source, String sequence) throws BiologicalSymbolException {
        // Adds no state: sequence normalization is done by GenomicDNA, and getIntergenicRegions
        // always returns a new empty list.
        super(paradiseID, moleculeFactory, name, source, sequence);
    }

    /**
     * {@inheritDoc}
     */
    public List<Location> getIntergenicRegions() {
        // always empty
        return new ArrayList<Location>();
    }

}
