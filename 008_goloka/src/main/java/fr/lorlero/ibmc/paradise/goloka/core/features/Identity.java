/*
 * Base for identity features; requiring an IdentityFeatureFactory at construction lets getFactory
 * narrow the inherited factory to that type.
 */
package fr.lorlero.ibmc.paradise.goloka.core.features;

/**
 * class describing identity features
 *
 */
public abstract class Identity extends AbstractParadiseFeature {


	protected Identity(IdentityFeatureFactory factory) {
		super(factory);
	}

	@Override
	public IdentityFeatureFactory getFactory() {
		return (IdentityFeatureFactory) super.getFactory();
	}


}
