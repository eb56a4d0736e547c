package fr.lorlero.ibmc.paradise.core.features;

import fr.lorlero.ibmc.paradise.core.Molecule;
import fr.lorlero.ibmc.paradise.core.Source;
import fr.lorlero.ibmc.paradise.core.utils.Residue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This class is the root class for secondary structures in the library.
 * It is abstract.
 *
 */
public abstract class SecondaryStructure extends AbstractMainParadiseFeature {

	protected SecondaryStructure(StructuralFeatureFactory factory, String name, Source source) {
		super(factory, name, source);
	}
	
	public StructuralFeatureFactory getFactory() {
		return ((StructuralFeatureFactory)super.getFactory());
	}
	
	/**
	 * Returns the base-base interactions registered directly, outside helices.
	 */
	public List<BaseBaseInteraction> getTertiaryInteractions() {
		// Only direct sub-features are returned. Helix pairs are excluded; use
		// getBaseBaseInteractions for both.
		return getSubFeatures(BaseBaseInteraction.class);
	}
	
	public void addTertiaryInteraction(BaseBaseInteraction bbi) {
		addSubFeature(bbi);
	}
	
	/**
	 * Returns the list of secondary (i.e. intra-helix) base-base interactions.
	 * Unlike getTertiaryInteractions(), this method will retrieve the interactions
	 * grouped in helices. 
	 */
	public List<BaseBaseInteraction> getSecondaryInteractions() {
		List<BaseBaseInteraction> secondaryInteractions = new ArrayList<BaseBaseInteraction>();
		for (Helix h : getHelices()) {
			secondaryInteractions.addAll(h.getBaseBaseInteractions());
		}
		return secondaryInteractions;
	}

	/**
	 * Returns the list of base-base interactions. Unlike getTertiaryInteractions(),
	 * this method will retrieve both the 'standalone' interactions and those grouped
	 * in helices. 
	 */
	public List<BaseBaseInteraction> getBaseBaseInteractions() {
		List<BaseBaseInteraction> allInteractions = new ArrayList<BaseBaseInteraction>();
        // Standalone interactions come first, then each helix's interactions in helix order.
        allInteractions.addAll(getSubFeatures(BaseBaseInteraction.class));
		for (Helix h : getHelices()) {
			allInteractions.addAll(h.getBaseBaseInteractions());
		}
		return allInteractions;
	}
	
	/**
	 * Returns the list of atom-atom interactions: the 'standalone' ones as well as
	 * those of every base-base interaction returned by getBaseBaseInteractions().
	 */
	public List<AtomAtomInteraction> getAtomAtomInteractions() {
		List<AtomAtomInteraction> allInteractions = new ArrayList<AtomAtomInteraction>();
        // Standalone atom-atom interactions come first, followed by those of each base-base
        // interaction, both standalone and in helices.
        allInteractions.addAll(getSubFeatures(AtomAtomInteraction.class));
		for (BaseBaseInteraction bbi : getBaseBaseInteractions()) {
			allInteractions.addAll(bbi.getAtomAtomInteractions());
		}
		return allInteractions;
	}
	
	/**
	 * Returns the list of SingleStrands
	 */
	public List<SingleStrand> getSingleStrands() {
		return getSubFeatures(SingleStrand.class);
	}
	
	/**
	 * Removes a single-strand from the RNA secondary structure. The method
	 * getSingleStrands() will not be able to retrieve it anymore.
	 */
	public void removeSingleStrand(SingleStrand ss) {
        // The strand is detached from every molecule it annotates before being dropped here, so no
        // molecule keeps it.
        for (Molecule m : ss.getMolecules()) m.removeFeature(ss);
		removeSubFeature(ss);
	}

	/**
	 * Removes a base-base interaction from the RNA secondary structure. The method
	 * getBaseBaseInteractions() will not be able to retrieve it anymore.
	 */
	public void removeBaseBaseInteraction(BaseBaseInteraction interaction) {
		// Its atom-atom interactions are removed first, then the interaction leaves its molecules
		// and finally this structure.
		interaction.removeAtomAtomInteractions();
        for (Molecule m : interaction.getMolecules()) m.removeFeature(interaction);
		removeSubFeature(interaction);
	}

	/**
	 * Returns the tertiary structures linked to this secondary structure.
	 */
	public List<TertiaryStructure> getLinkedTertiaryStructures() {
        return getSubFeatures(TertiaryStructure.class);
	}

    /**
     * Returns RNA complete list of helices.
     */
    public List<Helix> getHelices() {
        // Returns a copy, so callers may modify it while other methods iterate over helices.
        return new ArrayList<Helix>(getSubFeatures(Helix.class));
    }
    
    /**
     * Returns RNA complete list of helices without pseudo-knots.
     */
    public List<Helix> getHelicesWithoutPKnots() {
        // Collected through a HashSet, so order is not kept and duplicate entries collapse to one.
        Set<Helix> allHelices = new HashSet<Helix>();
        for (Helix h : getSubFeatures(Helix.class)) if (!h.isPseudoKnot()) allHelices.add(h);
        return new ArrayList<Helix>(allHelices);
    }

    /**
     * Removes a helix from the RNA secondary structure. The method
     * getHelices() will not be able to retrieve it anymore.
     */
    public void removeHelix(Helix h) {
        // The helix is emptied of its pairs first, then detached from its molecules and from this
        // structure.
        for (BaseBaseInteraction interaction : h.getBaseBaseInteractions()) h.removeBaseBaseInteraction(interaction);
        for (Molecule m : h.getMolecules()) m.removeFeature(h);
        removeSubFeature(h);
    }

    /**
     * Returns true if this RNA secondary structure is constituted of inter-molecule
     * helices ONLY. Returns false in the other cases. Please note that a secondary structure
     * with no helix at all will then return True
     */
    public boolean hasOnlyInterhelices() {
        for (Helix h : getHelices()) if (!h.isInterMolecular()) return false;
        return true;
    }

    /**
     * Returns true if this SecondaryStructure has at least one molecule thanks to which
     * it contains ONLY interhelices. Returns false in the other cases.
     */
    public boolean hasAtLeastOneMoleculeOnlyWithInterhelices() {
        // Starts from all molecules and drops any that carries an intramolecular helix. This
        // checks every Helix annotation on the molecule, not only this structure's. A molecule
        // with no helix at all counts as a hit.
        List<Molecule> hits = new ArrayList<Molecule>(getMolecules());
        for (Molecule m : getMolecules()) {
            for (Molecule.Annotation a : m.getAnnotations(Helix.class)) {
                if (!((Helix) a.getFeature()).isInterMolecular()) {
                    hits.remove(m);
                    break;
                }
            }
        }
        return hits.isEmpty() ? false : true;
    }

    /**
     * Deletes a SecondaryStructureDisplay object linked to the SecondaryStructure,
     * and removes it from the Molecules it annotates.
     */
    public void removeSecondaryStructureDisplay(SecondaryStructureDisplay display) {
        for (Molecule m : display.getMolecules()) m.removeFeature(display);
        super.removeSubFeature(display);
    }
    
    public SecondaryStructureDisplay getSecondaryStructureDisplay() {
    	List<SecondaryStructureDisplay> displays = getSubFeatures(SecondaryStructureDisplay.class);
    	// Null when no display is linked; if several are linked, only the first is returned.
    	return displays.isEmpty()?null:displays.get(0);
    }

    public StructuralDomain getEnclosingStructuralDomain(Residue r) {
    	// Helices are searched before single strands, so a residue in both is reported as the
    	// helix. Null means it is in neither.
    	for (Helix h : getHelices()) if (h.contains(r)) return h;
    	for (SingleStrand ss : getSingleStrands()) if (ss.contains(r)) return ss;
    	return null;
    }

    /**
     * Only intra-helix pairs are searched; standalone tertiary interactions are ignored. Null when
     * the residue is unpaired.
     */
    public Residue getPairedResidueInSecondaryInteraction(Residue r) {
    	for (Helix h : getHelices()) {
        	for (BaseBaseInteraction interaction : h.getBaseBaseInteractions()) {
        		if (interaction.getResidue().equals(r)) return interaction.getPartnerResidue(); 
        		if (interaction.getPartnerResidue().equals(r)) return interaction.getResidue();
        	}
    	}
    	return null;
    }
    
    /**
     * Links the given StructuralAlignment to this SecondaryStructure.
     */
    public void linkStructuralAlignment(StructuralAlignment alignment) {
        addSubFeature(alignment);
    }
    
    /**
     * Returns the list of StructuralAlignments linked to this
     * SecondaryStructure
     */
    public List<StructuralAlignment> getLinkedStructuralAlignments() {
        return getSubFeatures(StructuralAlignment.class);
    }
    
    /**
     * Returns all the pseudo-knot helices contained in this RNA secondary structure.
     */
    public List<Helix> getPseudoKnots() {
    	List<Helix> pknots = new ArrayList<Helix>();
    	for (Helix h : getHelices()) if (h.isPseudoKnot()) pknots.add(h);
    	return pknots;
    }
    
    /**
     * Returns one character per position of m: '.' unpaired, '(' and ')' at the 1-based start and
     * end of each pair. Pseudo-knots use the same brackets. Helices spanning more than one
     * molecule are always skipped, even with exportInterMolecularHelices set. For example, length
     * 5 with pairs 1-5 and 2-4 gives "((.))".
     */
    public String printAsBracketNotation(Molecule m, boolean exportPseudoKnots, boolean exportInterMolecularHelices) {
		char[] ret = new char[m.getLength()];
		for (int i = 0 ; i < m.getLength() ; i++) ret[i] = '.';
        for (Helix helix : getHelices()) {
            if (helix.isInterMolecular() && !exportInterMolecularHelices) continue;
            if (helix.isPseudoKnot() && !exportPseudoKnots) continue;
            if (!helix.annotates(m) || helix.getMolecules().size() != 1) continue;
            for (BaseBaseInteraction bb : helix.getBaseBaseInteractions()) {
                ret[bb.getFullLocation(m).getStart()-1] = '(';
                ret[bb.getFullLocation(m).getEnd()-1] = ')';
            }
        }
        return new String(ret);
    }
}
