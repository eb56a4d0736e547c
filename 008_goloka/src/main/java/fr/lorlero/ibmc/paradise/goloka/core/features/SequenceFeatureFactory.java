/*
 * Builds a ModifiedResidue or a ChemicalModification and places it on a molecule at a single
 * position before returning it. The caller therefore always receives a feature that is already
 * attached.
 */
package fr.lorlero.ibmc.paradise.goloka.core.features;

import fr.lorlero.ibmc.paradise.goloka.core.Location;
import fr.lorlero.ibmc.paradise.goloka.core.Molecule;
import fr.lorlero.ibmc.paradise.goloka.core.MoleculeFactory;

/**
 * Creates the features annotating the primary sequence of a molecule:
 * {@link ModifiedResidue} and {@link ChemicalModification} at single positions.
 * 
 */
public final class SequenceFeatureFactory extends AbstractParadiseFeatureFactory {

    public SequenceFeatureFactory(MoleculeFactory moleculeFactory,
            String description) {
        // A fixed label is passed up; only the description varies between instances.
        super(moleculeFactory, "Primary Sequence", description);
    }

    public ModifiedResidue createModifiedResidue(String symbol, Molecule m,
            int position) {
        ModifiedResidue r = new ModifiedResidue(this, symbol);
        // A Location built from one position covers just that residue, and the feature is added to
        // m before the caller sees it.
        m.addFeature(r, new Location(position));
        return r;
    }

    public ChemicalModification createChemicalModification(String compoundName,
            Molecule m,
            int position) {
        ChemicalModification modification = new ChemicalModification(this,
                compoundName);
        m.addFeature(modification, new Location(position));
        return modification;
    }

}
