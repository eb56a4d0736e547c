package fr.lorlero.ibmc.paradise.core.features;

import fr.lorlero.ibmc.paradise.core.ArchitectureException;
import fr.lorlero.ibmc.paradise.core.Molecule;

import java.util.List;

/**
 * A concrete implementation of a set of Residue2D, used in display of
 * flat secondary structure diagrams.
 *
 */
public class SecondaryStructureDisplay extends AbstractParadiseFeature {
    
    /**
     * Starts empty; Residue2D objects are attached as sub-features.
     */
    protected SecondaryStructureDisplay(StructuralFeatureFactory factory) throws ArchitectureException {
        super(factory);
    }
    
    public StructuralFeatureFactory getFactory() {
        return ((StructuralFeatureFactory)super.getFactory());
    }
    
    /**
     * The residue is detached from every molecule it annotates, then from this display, so neither
     * keeps it.
     */
    public void removeResidue2D(Residue2D r) {
        for (Molecule m : r.getMolecules()) m.removeFeature(r);
        super.removeSubFeature(r);
    }
    
    /**
     * Returns the complete list of Residue2D objects linked to the
     * SecondaryStructureDisplay.
     */
    public List<Residue2D> getResidues2D() {
        return getSubFeatures(Residue2D.class);
    }
}
