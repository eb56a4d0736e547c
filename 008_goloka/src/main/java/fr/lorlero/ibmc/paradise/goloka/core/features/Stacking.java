package fr.lorlero.ibmc.paradise.goloka.core.features;

/**
 * Represents a Stacking interaction between two residues. 
 * 
 */
public class Stacking extends StructuralInteraction {
    /**
     * Adds nothing to StructuralInteraction; the type alone marks a stacking.
     */
    protected Stacking(StructuralFeatureFactory factory) {
        super(factory);
    }
}
