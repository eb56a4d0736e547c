/*
 * Abstract base for identity features; getFactory narrows the inherited factory by a cast to
 * IdentityFeatureFactory.
 */
package fr.lorlero.ibmc.paradise.core.features;

public abstract class Identity extends AbstractParadiseFeature {

	protected Identity(IdentityFeatureFactory factory) {
		super(factory);
	}

	@Override
	public IdentityFeatureFactory getFactory() {
		return (IdentityFeatureFactory) super.getFactory();
	}

}
