package fr.lorlero.ibmc.paradise.core.features;

import fr.lorlero.ibmc.paradise.core.Location;
import fr.lorlero.ibmc.paradise.core.Molecule;
import fr.lorlero.ibmc.paradise.core.ParadiseWorkingSession;

/**
 * A factory of a particular biomolecular sequence feature registered by the library.
 * This factory is used in order to create a SequenceFeature concrete object from its
 * abstract class.
 *
 */
public final class SequenceFeatureFactory extends AbstractParadiseFeatureFactory {

	public SequenceFeatureFactory(ParadiseWorkingSession workingSession, String description) {
		// The feature category is always "Primary Sequence"; only the description varies.
		super(workingSession, "Primary Sequence", description);
	}

    /**
     * Returns a ModifiedResidue object instance, added as a feature of the
     * given molecule. Its location attribute will be set to arg position.
     */
    public ModifiedResidue createModifiedResidue(String symbol, Molecule m, int position) {
        // The residue is added to m at this single position before returning, so callers need not
        // add it again. The same applies to createChemicalModification.
        ModifiedResidue r = new ModifiedResidue(this, symbol);
        m.addFeature(r, new Location(position));
        return r;
    }

    /**
     * Returns a ChemicalModification object instance, added as a feature of the
     * given molecule. Its location attribute will be set to arg position.
     */
    public ChemicalModification createChemicalModification(String compoundName, Molecule m, int position) {
        ChemicalModification modification = new ChemicalModification(this, compoundName);
        m.addFeature(modification, new Location(position));
        return modification;
    }
}
