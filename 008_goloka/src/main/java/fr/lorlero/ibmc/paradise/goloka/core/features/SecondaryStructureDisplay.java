/*
 * Keeps Residue2D objects as sub-features. removeResidue2D detaches one from every molecule it
 * annotates and then from this feature.
 */
package fr.lorlero.ibmc.paradise.goloka.core.features;

import fr.lorlero.ibmc.paradise.goloka.ArchitectureException;
import fr.lorlero.ibmc.paradise.goloka.core.Molecule;

import java.util.List;

public class SecondaryStructureDisplay extends AbstractParadiseFeature {
    protected SecondaryStructureDisplay(StructuralFeatureFactory factory) throws ArchitectureException {
        super(factory);
    }

    @Override
    public StructuralFeatureFactory getFactory() {
        return (StructuralFeatureFactory) super.getFactory();
    }

    /**
     * The molecules are cleared first, so once the residue is also dropped from the sub-features
     * it annotates nothing.
     */
    public void removeResidue2D(Residue2D r) {
        for (Molecule m : r.getMolecules()) {
            m.removeFeature(r);
        }
        super.removeSubFeature(r);
    }

    public List<Residue2D> getAllResidues2D() {
        return getSubFeatures(Residue2D.class);
    }

}
