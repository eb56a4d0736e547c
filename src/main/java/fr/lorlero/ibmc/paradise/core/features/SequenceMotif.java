package fr.lorlero.ibmc.paradise.core.features;

/**
 * A particular sequence motif. There is no restriction
 * in the motif length.
 *
 */
public class SequenceMotif extends AbstractParadiseFeature {

	/**
	 * Has no state of its own; location and molecules come from inherited annotations.
	 */
	protected SequenceMotif(ParadiseFeatureFactory factory) {
		super(factory);
	}

}
