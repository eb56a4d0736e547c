/*
 * Base for tertiary motifs built by a structural feature factory; it narrows getFactory to that
 * factory type.
 */
package fr.lorlero.ibmc.paradise.goloka.core.features;

/**
 * A general tertiary motif representation
 * 
 */
public abstract class TertiaryMotif extends AbstractParadiseFeature {
	
	protected TertiaryMotif(StructuralFeatureFactory factory) {
		super(factory);
	}

	@Override
	public StructuralFeatureFactory getFactory() {
		return (StructuralFeatureFactory) super.getFactory();
	}
}
