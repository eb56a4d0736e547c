package fr.lorlero.ibmc.paradise.goloka.core.features;

/**
 * A general structural interaction representation
 * 
 */
public abstract class StructuralInteraction extends AbstractParadiseFeature {

	protected StructuralInteraction(StructuralFeatureFactory factory) {
		super(factory);
	}

	/**
	 * Narrows the return type; the constructor only accepts a StructuralFeatureFactory.
	 */
	@Override
	public StructuralFeatureFactory getFactory() {
		return (StructuralFeatureFactory) super.getFactory();
	}
}
