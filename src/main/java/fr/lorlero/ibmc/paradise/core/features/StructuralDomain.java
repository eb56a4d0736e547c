package fr.lorlero.ibmc.paradise.core.features;

/**
 * A named part of a secondary structure: a helix or a single strand.
 */
public abstract class StructuralDomain extends AbstractParadiseFeature {

	protected String name;

	protected StructuralDomain(StructuralFeatureFactory factory, String name) {
		super(factory);
		this.name = name;
	}

	@Override
	public StructuralFeatureFactory getFactory() {
		return (StructuralFeatureFactory) super.getFactory();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public abstract int getLength();
}
