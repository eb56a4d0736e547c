package fr.lorlero.ibmc.paradise.goloka.core.features;

import fr.lorlero.ibmc.paradise.goloka.core.Molecule;
import fr.lorlero.ibmc.paradise.goloka.core.ParadiseID;
import fr.lorlero.ibmc.paradise.goloka.core.Source;
import fr.lorlero.ibmc.paradise.goloka.core.utils.Residue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * <i> Provide a data to add information from a secondary structure</i>
 * <p>
 * The Secondary Structure models the folding into base pairing.<br>
 * Double helices (also called Helix) are linear segments of folded sequence,
 * while single strands do not have any specific conformation, thus they can be
 * represented as segments and locations only.<br>
 * In addition, tertiary interactions, also named isolated (or unpaired)
 * interactions can be specified in a secondary structure
 * </p>
 * 
 */
public abstract class SecondaryStructure extends AbstractMainParadiseFeature {

    protected SecondaryStructure(ParadiseID paradiseID,
            StructuralFeatureFactory factory,
            String name, Source source) {
        super(paradiseID, factory, name, source);
    }

    @Override
    public StructuralFeatureFactory getFactory() {
        return (StructuralFeatureFactory) super.getFactory();
    }

    /**
     * Only atom-atom interactions held directly by this structure, not those inside base-base
     * interactions.
     */
    public List<AtomAtomInteraction> getAllSingleHBonds() {
        return getSubFeatures(AtomAtomInteraction.class);
    }

    /**
     * Returns the list of tertiary base pairing interactions.
     * 
     * @return the list of Tertiary BaseBaseInteraction
     */
    public List<BaseBaseInteraction> getAllTertiaryInteractions() {
        // Only pairs held directly by this structure. Helix pairs are held by their helices.
        return getSubFeatures(BaseBaseInteraction.class);
    }

    /**
     * Add a tertiary interaction (or isolated) interaction.
     * 
     * @param bbi
     *            an interaction
     */
    public void addTertiaryInteraction(BaseBaseInteraction bbi) {
        addSubFeature(bbi);
    }

    /**
     * Returns the list of secondary base pairing interactions of the double
     * helices. This list is a concatenated list composed of each list of the
     * double helices.
     * 
     * @return the list of Secondary BaseBaseInteraction
     */
    public List<BaseBaseInteraction> getAllSecondaryInteractions() {
        // Helix pairs are concatenated in helix order into a new list on each call.
        List<BaseBaseInteraction> secondaryInteractions = new ArrayList<BaseBaseInteraction>();
        for (Helix h : getAllHelices()) {
            secondaryInteractions.addAll(h.getAllBaseBaseInteractions());
        }
        return secondaryInteractions;
    }

    /**
     * Returns the list of all base pairing interactions (tertiary and
     * secondary), but not the atom-atom interactions inside them. The list of
     * atom-atom interactions can be obtained by
     * {@link #getAllAtomAtomInteractions()}
     * 
     * @return the list of all Tertiary and Secondary BaseBaseInteraction
     */
    public List<BaseBaseInteraction> getAllBaseBaseInteractions() {
        List<BaseBaseInteraction> allInteractions = new ArrayList<BaseBaseInteraction>();
        allInteractions.addAll(getSubFeatures(BaseBaseInteraction.class));
        for (Helix h : getAllHelices()) {
            allInteractions.addAll(h.getAllBaseBaseInteractions());
        }
        return allInteractions;
    }

    /**
     * Returns the complete list of atom-atom interactions (like hydrogen bonds)
     * between nucleotides inside all interactions of the secondary structure.
     * 
     * @return the complete hydrogen bond network
     * @see #getAllTertiaryInteractions()
     * @see #getAllSecondaryInteractions()
     */
    public List<AtomAtomInteraction> getAllAtomAtomInteractions() {
        List<AtomAtomInteraction> allInteractions = new ArrayList<AtomAtomInteraction>();
        // Direct atom-atom interactions come first, then those inside every tertiary and helix
        // pair.
        allInteractions.addAll(getSubFeatures(AtomAtomInteraction.class));
        for (BaseBaseInteraction bbi : getAllBaseBaseInteractions()) {
            allInteractions.addAll(bbi.getAllAtomAtomInteractions());
        }
        return allInteractions;
    }

    /**
     * Returns the list of single strands.
     * 
     * @return the list of Single Strands
     */
    public List<SingleStrand> getAllSingleStrands() {
        return getSubFeatures(SingleStrand.class);
    }

    /**
     * Removes a Single Strand from the secondary structure
     * 
     * @param ss
     *            the Single Strand to be removed
     */
    public void removeSingleStrand(SingleStrand ss) {
        // The strand is detached from each molecule before being removed from this structure.
        for (Molecule m : ss.getMolecules()) {
            m.removeFeature(ss);
        }
        removeSubFeature(ss);
    }

    /**
     * Removes a Tertiary or secondary interaction from its molecules and from
     * the secondary structure.
     */
    public void removeBaseBaseInteraction(BaseBaseInteraction interaction) {
        for (Molecule m : interaction.getMolecules()) {
            m.removeFeature(interaction);
        }
        removeSubFeature(interaction);
    }

    // ---------------------------------------------------------------------------------
    // 3D struct parents
    // ---------------------------------------------------------------------------------
    /**
     * Links the secondary structure to a tertiary structure. The links between
     * the tertiary structure and any other secondary structure are removed
     * first.
     *
     * @param ts the tertiary to be linked to.
     */
    public void linkTertiaryStructure(TertiaryStructure ts) {
        // A tertiary structure keeps at most one secondary-structure parent, so existing parent
        // links are dropped first. Relinking to this same structure removes the link and adds it
        // back.
        for (SecondaryStructure ss : ts.getParentFeatures(SecondaryStructure.class)) {
            ss.removeSubFeature(ts);
        }
        super.addSubFeature(ts);
    }

    /**
     * Returns the list of tertiary structures which are linked to the secondary
     * structure.
     * @return the list of linked TertiaryStructure to that SecondaryStructure.
     * @see TertiaryStructure
     */
    public List<TertiaryStructure> getAllLinkedTertiaryStructures() {
        return getSubFeatures(TertiaryStructure.class);
    }

    /**
     * Returns the list of double helices. Single strand (and their containing
     * interactions) are not taken in account
     * 
     * @return list of Helix
     * @see #getHelices()
     */
    public List<Helix> getAllHelices() {
        return new ArrayList<Helix>(getSubFeatures(Helix.class));
    }

    /**
     * Returns the list of double helices, but without considering pseudoknots
     * 
     * @return list of Helix
     * @see #getAllHelices()
     */
    public List<Helix> getHelices() {
        // Goes through a HashSet, so the returned order need not match the sub-feature order,
        // unlike getAllHelices.
        Set<Helix> allHelices = new HashSet<Helix>();
        for (Helix h : getSubFeatures(Helix.class)) {
            if (!h.isPseudoKnot()) {
                allHelices.add(h);
            }
        }
        return new ArrayList<Helix>(allHelices);
    }

    /**
     * Removes an helix. The containing base-base iteractions are removed too
     * from the underlying Molecules
     * 
     * @param h
     *            an helix
     */
    public void removeHelix(Helix h) {
        // Each pair goes through removeBaseBaseInteraction, which detaches it from its molecules
        // before the helix itself is detached.
        for (BaseBaseInteraction interaction : h.getAllBaseBaseInteractions()) {
            removeBaseBaseInteraction(interaction);
        }
        for (Molecule m : h.getMolecules()) {
            m.removeFeature(h);
        }
        removeSubFeature(h);

    }

    public void removeSecondaryStructureDisplay(SecondaryStructureDisplay display) {
        for (Molecule m : display.getMolecules()) {
            m.removeFeature(display);
        }
        super.removeSubFeature(display);
    }

    public SecondaryStructureDisplay getSecondaryStructureDisplay() {
        // Only the first display is returned, and null when there is none.
        List<SecondaryStructureDisplay> displays = this.getSubFeatures(SecondaryStructureDisplay.class);
        if (displays.isEmpty()) {
            return null;
        } else {
            return displays.get(0);
        }
    }

    /**
     * Returns the enclosing Domain of a residue of the secondary structure.
     * Such Domain can be either an Helix or a SingleStrand
     * 
     * @return a Domain or <code>null</code> if the Residue is not involved
     *         in an helix or single strand
     */
    public StructuralDomain getEnclosingStructuralDomain(Residue r) {
        // Helices are searched before single strands, and the first domain containing r wins.
        for (Helix h : getAllHelices()) {
            if (h.contains(r)) {
                return h;
            }
        }
        for (SingleStrand ss : getAllSingleStrands()) {
            if (ss.contains(r)) {
                return ss;
            }
        }
        return null;
    }

    /**
     * Returns the partner residue of another one in a base pairing interaction
     *
     * @param r residue contained in a basepair
     * @return the partner residue in that base pairing or <code>null</code> if
     * the give residue is isolated
     */
    public Residue getPairedResidueInSecondaryInteraction(Residue r) {
        // Only helix pairs are searched, not tertiary interactions. The first pair involving r
        // decides.
        for (Helix h : getAllHelices()) {
            for (BaseBaseInteraction interaction : h.getAllBaseBaseInteractions()) {
                if (interaction.getResidue().equals(r)) {
                    return interaction.getPartnerResidue();
                } else if (interaction.getPartnerResidue().equals(r)) {
                    return interaction.getResidue();
                }
            }
        }
        return null;
    }

    public void linkStructuralAlignment(StructuralAlignment alignment) {
        addSubFeature(alignment);
    }

    public List<StructuralAlignment> getAllLinkedStructuralAlignments() {
        return getSubFeatures(StructuralAlignment.class);
    }

    /**
     * Keeps helix order, unlike getHelices.
     */
    public List<Helix> getAllPseudoKnots() {
        List<Helix> pknots = new ArrayList<Helix>();
        for (Helix h : getAllHelices()) {
            if (h.isPseudoKnot()) {
                pknots.add(h);
            }
        }
        return pknots;
    }

    public String printAsBracketNotation(Molecule m) {
        // One character per residue. Position p (1-based) goes to index p-1, so a pair 3–10 writes
        // '(' at index 2 and ')' at index 9. Only helices annotating m alone are drawn.
        char[] ret = new char[m.getLength()];
        for (int i = 0; i < m.getLength(); i++) {
            ret[i] = '.';
        }
        for (Helix helix : getAllHelices()) {
            if (helix.annotates(m) && helix.getMolecules().size() == 1) {
                for (BaseBaseInteraction bb : helix.getAllBaseBaseInteractions()) {
                    ret[bb.getFullLocation(m).getStart() - 1] = '(';
                    ret[bb.getFullLocation(m).getEnd() - 1] = ')';
                }
            }
        }
        return new String(ret);
    }
}
