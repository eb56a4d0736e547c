package fr.lorlero.ibmc.paradise.goloka.core.features;

/**
 * Models a Motif of a Sequence.
 * 
 */
public class SequenceMotif extends AbstractParadiseFeature {

    /**
     * Accepts any ParadiseFeatureFactory and adds nothing to the base feature.
     */
    protected SequenceMotif(ParadiseFeatureFactory factory) {
        super(factory);
    }
}
