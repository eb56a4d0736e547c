/*
 * A Helix subclass that inherits all Helix behaviour unchanged.
 */
package fr.lorlero.ibmc.paradise.goloka.core.features;

public class PseudoKnot extends Helix {

	protected PseudoKnot(StructuralFeatureFactory factory,String name ) {
		super(factory,name);

	}
}
