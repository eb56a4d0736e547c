/*
 * Builds identity features (structural alignments, residue identities and structural identities)
 * and links them to molecules. Each identity is first attached to a molecule at a location, then
 * registered as a sub-feature of its alignment. The copy methods rebuild an alignment on target
 * molecules, using searchCopy to find each source molecule's counterpart and passing a new
 * Location built from the reference location.
 */
package fr.lorlero.ibmc.paradise.goloka.core.features;

import fr.lorlero.ibmc.paradise.goloka.core.Location;
import fr.lorlero.ibmc.paradise.goloka.core.Molecule;
import fr.lorlero.ibmc.paradise.goloka.core.MoleculeFactory;
import fr.lorlero.ibmc.paradise.goloka.core.ParadiseID;
import fr.lorlero.ibmc.paradise.goloka.core.Source;

import java.util.List;

public class IdentityFeatureFactory extends AbstractParadiseFeatureFactory {

	public IdentityFeatureFactory(MoleculeFactory moleculeFactory, String description) {
		super(moleculeFactory,"Identity", description);
	}
	
	/**
	 * creates a structural alignment but does not annotate any molecule with it
	 */
	public StructuralAlignment createStructuralAligment(ParadiseID paradiseID, String name, Source source) {
		// This alignment is attached to no molecule; copyStructuralAlignment uses this form, and
		// only the copied identities are placed on molecules.
		StructuralAlignment sa = new StructuralAlignment(paradiseID,this, name,source);
		return sa;
	}
	
	public StructuralAlignment createStructuralAligment(ParadiseID paradiseID,String name, Source source, Molecule m, Location l) {
		StructuralAlignment sa = new StructuralAlignment(paradiseID,this, name,source);
		m.addFeature(sa, l);
		return sa;
	}
	
	public StructuralAlignment copyStructuralAlignment(List<Molecule> targetMolecules, StructuralAlignment referenceAlignment) {
		StructuralAlignment copyAlignment = createStructuralAligment(referenceAlignment.getParadiseID(), referenceAlignment.getName(), referenceAlignment.getSource());
		// Only what getAllStructuralIdentities(false) returns is copied here; copyResidueidentity
		// is not called by this method.
		for(StructuralIdentity ri : referenceAlignment.getAllStructuralIdentities(false)) {
			copyStructuralIdentity(targetMolecules,ri,copyAlignment);
		}
		return copyAlignment;
	}	
	
	public ResidueIdentity createResidueIdentity(StructuralAlignment sa, Molecule m, Location l) {
		ResidueIdentity ri = new ResidueIdentity(this);
		m.addFeature(ri,l);
		sa.addSubFeature(ri);
		return ri;
	}
	
	public StructuralIdentity createStructuralIdentity(StructuralAlignment sa,String name, Molecule m, Location l) {
		StructuralIdentity ri = new StructuralIdentity(this,name);
		m.addFeature(ri,l);
		sa.addSubFeature(ri);
		return ri;
	}
	
	public ResidueIdentity copyResidueidentity(List<Molecule> targetMolecules, ResidueIdentity referenceIdentity, StructuralAlignment alignment) {
		ResidueIdentity copyIdentity = null;
		for(Molecule _m : referenceIdentity.getMolecules()) {
			// The first molecule creates the identity and registers it once with the alignment;
			// each further molecule only adds that same identity at its own location, so an
			// identity spanning two molecules stays one feature.
			if(copyIdentity==null) {
				copyIdentity = createResidueIdentity(alignment,_m.searchCopy(targetMolecules),new Location(referenceIdentity.getFullLocation(_m)));
			} else {
				_m.searchCopy(targetMolecules).addFeature(copyIdentity,new Location(referenceIdentity.getFullLocation(_m)));
			}
		}
		// Null when the reference identity is on no molecule, since the loop never runs.
		return copyIdentity;
	}
	
	public StructuralIdentity copyStructuralIdentity(List<Molecule> targetMolecules, StructuralIdentity referenceIdentity, StructuralAlignment alignment) {
		StructuralIdentity copyIdentity = null;
		for(Molecule _m : referenceIdentity.getMolecules()) {
			if(copyIdentity==null) {
				// Same pattern as copyResidueidentity, with the reference identity's name carried
				// over to the copy.
				copyIdentity = createStructuralIdentity(alignment,referenceIdentity.getName(),_m.searchCopy(targetMolecules),new Location(referenceIdentity.getFullLocation(_m)));
			} else {
				_m.searchCopy(targetMolecules).addFeature(copyIdentity,new Location(referenceIdentity.getFullLocation(_m)));
			}
		}
		return copyIdentity;
	}
	
	
}
