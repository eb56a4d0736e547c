package fr.lorlero.ibmc.paradise.goloka.core.features;

import fr.lorlero.ibmc.paradise.goloka.core.Location;
import fr.lorlero.ibmc.paradise.goloka.core.Molecule;

/**
 * This feature models the identifier (or name) of a base in its molecule.
 * 
 */
public class ResidueIdentity extends Identity {
    protected ResidueIdentity(IdentityFeatureFactory controller) {
        super(controller);
    }

    /**
     * Tells whether this identity starts before the given one in the first
     * molecule annotated by both.
     */
    protected boolean isBefore(ResidueIdentity ri) {
        // Only the first annotation whose molecule ri also annotates decides. With no shared
        // molecule, or with equal starts, the result is false.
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
