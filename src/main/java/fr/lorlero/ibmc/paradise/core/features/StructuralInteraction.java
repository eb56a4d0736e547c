package fr.lorlero.ibmc.paradise.core.features;

/**
 * A general structural interaction representation
 * 
 */
public abstract class StructuralInteraction extends AbstractParadiseFeature {

	/**
	 * The inherited factory, typed so that interactions create their atom-atom interactions
	 * through it.
	 */
	protected StructuralFeatureFactory factory;

	protected StructuralInteraction(StructuralFeatureFactory factory) {
		super(factory);
		this.factory = factory;
	}

	/**
	 * Narrows the return type; the constructor only accepts a StructuralFeatureFactory.
	 */
	@Override
	public StructuralFeatureFactory getFactory() {
		return (StructuralFeatureFactory) super.getFactory();
	}
}
