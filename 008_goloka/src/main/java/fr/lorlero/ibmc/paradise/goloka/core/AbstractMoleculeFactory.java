/*
 * Base class for molecule factories, holding a description and a sequence feature factory that is
 * built once, in the constructor, around this factory. Each create method builds one molecule kind
 * with this factory as its owner.
 */
package fr.lorlero.ibmc.paradise.goloka.core;

import fr.lorlero.ibmc.paradise.goloka.BiologicalSymbolException;
import fr.lorlero.ibmc.paradise.goloka.core.features.SequenceFeatureFactory;

/**
 * A reference implementation of the {@link MoleculeFactory} interface.
 *
 */
public abstract class AbstractMoleculeFactory implements MoleculeFactory {

    /**
     * The factory for sequence features.
     */
    protected SequenceFeatureFactory sequenceFactory;

    /**
     * The description of the factory.
     */
    protected String description;

    /**
     * A bare constructor for this abstract class.
     *
     * @param description The factory's description.
     */
    protected AbstractMoleculeFactory(String description) {
        this.description = description;
        // This runs while a subclass constructor is still pending, so subclass fields are unset
        // during this call.
        this.sequenceFactory = new SequenceFeatureFactory(this, description);
    }

    /**
     * {@inheritDoc}
     */
    public SequenceFeatureFactory getSequenceFeatureFactory() {
        return sequenceFactory;
    }

    /**
     * {@inheritDoc}
     */
    public RNA createRNA(ParadiseID paradiseID, String name, Source source, String sequence) throws BiologicalSymbolException {
        return new RNA(paradiseID, this, name, source, sequence);
    }

    /**
     * {@inheritDoc}
     */
    public Protein createProtein(ParadiseID paradiseID, String name, Source source, String sequence) throws BiologicalSymbolException {
        return new Protein(paradiseID, this, name, source, sequence);
    }

    /**
     * {@inheritDoc}
     */
    public LinearGenomicDNA createLinearGenomicDNA(ParadiseID paradiseID, String name, Source source, String sequence) throws BiologicalSymbolException {
        // Parsing trims and upper-cases the sequence and stores non-ACGT characters as '?', so "
        // acgn" becomes "ACG?".
        return new LinearGenomicDNA(paradiseID, this, name, source, sequence);
    }

    /**
     * {@inheritDoc}
     */
    public CircularGenomicDNA createCircularGenomicDNA(ParadiseID paradiseID, String name, Source source, String sequence) throws BiologicalSymbolException {
        // Same parsing as linear DNA; this class returns an empty list of intergenic regions.
        return new CircularGenomicDNA(paradiseID, this, name, source, sequence);
    }

    /**
     * {@inheritDoc}
     */
    public String getDescription() {
        return description;
    }

}
