/*
 * Adds to Identity an ordering test between two residue identities that share a molecule.
 */
package fr.lorlero.ibmc.paradise.core.features;

import fr.lorlero.ibmc.paradise.core.Location;
import fr.lorlero.ibmc.paradise.core.Molecule;

/**
 * Identity equivalent for nucleotide and amino-acids
 * 
 *
 */
public class ResidueIdentity extends Identity {

	protected ResidueIdentity(IdentityFeatureFactory factory) {
		super(factory);
	}

    /**
     * Takes the first of this identity's molecules on which ri has a location and compares start
     * positions. For example, this at 5 and ri at 12 gives true. Gives false when no molecule is
     * shared.
     */
    protected boolean isBefore(ResidueIdentity ri) {
        for (Molecule.Annotation an : getAnnotations()) {
            Location lri = ri.getFullLocation(an.getMolecule());
            if (lri != null) {
                Location lth = an.getLocation();
                return lth.getStart() < lri.getStart();
            }
        }
        return false;
    }

}
