/*
 * A Helix subtype adding no behaviour; it inherits every helix computation unchanged.
 */
package fr.lorlero.ibmc.paradise.core.features;

public class PseudoKnot extends Helix {

	protected PseudoKnot(StructuralFeatureFactory factory, String name) {
		super(factory, name);
	}

}
