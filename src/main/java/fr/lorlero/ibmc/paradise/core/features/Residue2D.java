/*
 * Holds a residue's mutable x and y display coordinates, built with a StructuralFeatureFactory
 * that getFactory hands back under that type instead of the parent's more general one.
 */
package fr.lorlero.ibmc.paradise.core.features;

/**
 * The 2D coordinates of one residue in a secondary structure display.
 */
public class Residue2D extends AbstractParadiseFeature {

	private float x;

	private float y;

	protected Residue2D(StructuralFeatureFactory factory, float x, float y) {
		super(factory);
		this.x = x;
		this.y = y;
	}

	@Override
	public StructuralFeatureFactory getFactory() {
		// The constructor only accepts a StructuralFeatureFactory, so this cast matches the
		// factory given at construction.
		return (StructuralFeatureFactory) super.getFactory();
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}
}
