/*
 * Builds structural alignments and the residue and structural identities inside them: each
 * identity is attached to a molecule at a location and added to its alignment as a sub-feature.
 * The copy methods rebuild an alignment for a list of target molecules, mapping each source
 * molecule through searchCopy and wrapping each full location in a new Location.
 */
package fr.lorlero.ibmc.paradise.core.features;

import fr.lorlero.ibmc.paradise.core.Location;
import fr.lorlero.ibmc.paradise.core.Molecule;
import fr.lorlero.ibmc.paradise.core.ParadiseWorkingSession;
import fr.lorlero.ibmc.paradise.core.Source;

import java.util.List;

public class IdentityFeatureFactory extends AbstractParadiseFeatureFactory {

	public IdentityFeatureFactory(ParadiseWorkingSession workingSession,
			String description) {
		super(workingSession, "Identity", description);
	}

	public StructuralAlignment createStructuralAligment(String name, Source source) {
		return new StructuralAlignment(this, name, source);
	}
	
	/**
	 * Besides building the alignment, registers it on molecule m at location l.
	 */
	public StructuralAlignment createStructuralAligment(String name, Source source, Molecule m, Location l) {
		StructuralAlignment sa = new StructuralAlignment(this, name, source);
		m.addFeature(sa,l);
		return sa;
	}

	public StructuralAlignment copyStructuralAlignment(
			List<Molecule> targetMolecules,
			StructuralAlignment referenceAlignment) {
		// The copy keeps the name, source and Paradise ID, then copies each structural identity
		// the reference returns.
		StructuralAlignment copyAlignment = createStructuralAligment(
				referenceAlignment.getName(), referenceAlignment.getSource());
		copyAlignment.setParadiseID(referenceAlignment.getParadiseID());
		for (StructuralIdentity ri : referenceAlignment.getStructuralIdentities(false)) {
			copyStructuralIdentity(targetMolecules, ri, copyAlignment);
		}
		return copyAlignment;
	}

	public ResidueIdentity createResidueIdentity(StructuralAlignment sa, Molecule m, Location l) {
		ResidueIdentity ri = new ResidueIdentity(this);
		m.addFeature(ri, l);
		sa.addSubFeature(ri);
		return ri;
	}
	
	public StructuralIdentity createStructuralIdentity(StructuralAlignment sa, String name, Molecule m, Location l) {
		StructuralIdentity ri = new StructuralIdentity(this, name);
		m.addFeature(ri, l);
		sa.addSubFeature(ri);
		return ri;
	}

	/**
	 * The first molecule creates the identity and links it to the alignment; each later molecule
	 * only adds a location, so one identity spans all mapped molecules. Null if the reference
	 * annotates no molecule.
	 */
	public ResidueIdentity copyResidueidentity(List<Molecule> targetMolecules,
			ResidueIdentity referenceIdentity, StructuralAlignment alignment) {
		ResidueIdentity copyIdentity = null;
		for (Molecule _m : referenceIdentity.getMolecules()) {
			if (copyIdentity == null)
				copyIdentity = createResidueIdentity(alignment, _m
						.searchCopy(targetMolecules),new Location(referenceIdentity.getFullLocation(_m)));
			else
				_m.searchCopy(targetMolecules).addFeature(copyIdentity, new Location(referenceIdentity.getFullLocation(_m)));
		}
		return copyIdentity;
	}

	/**
	 * Same scheme as copyResidueidentity, also carrying over the name.
	 */
	public StructuralIdentity copyStructuralIdentity(
			List<Molecule> targetMolecules,
			StructuralIdentity referenceIdentity, StructuralAlignment alignment) {
		StructuralIdentity copyIdentity = null;
		for (Molecule _m : referenceIdentity.getMolecules()) {
			if (copyIdentity == null)
				copyIdentity = createStructuralIdentity(alignment,
						referenceIdentity.getName(), _m
								.searchCopy(targetMolecules), new Location(referenceIdentity.getFullLocation(_m)));
			else
				_m.searchCopy(targetMolecules).addFeature(copyIdentity, new Location(referenceIdentity.getFullLocation(_m)));				
		}
		return copyIdentity;
	}
}
