/*
 * Keeps a two-dimensional drawing model of a secondary structure made of one or more RNAs, and
 * keeps it in step with the underlying SecondaryStructure features and the mediator's explorer
 * tree. Each RNA is held as an Rna2D. Helices and tertiary interactions that span two molecules
 * are held here, at the root. All 2D objects share one Residues2DRepository built in the
 * constructor. The editing methods (createHelix, removeHelix, createTertiaryInteraction,
 * removeTertiaryInteraction, modifyInteractionType) update three places together: the 2D lists,
 * the SecondaryStructure or molecule features, and the explorer nodes. Drawing, SVG export and
 * hit-testing visit the RNAs first and then the root-level items.
 */
package fr.lorlero.ibmc.assemble.ssviewer.features;

import fr.lorlero.ibmc.assemble.ssviewer.graphics.GraphicContext;
import fr.lorlero.ibmc.assemble.ssviewer.graphics.Mediator;
import fr.lorlero.ibmc.paradise.core.ArchitectureException;
import fr.lorlero.ibmc.paradise.core.BiologicalSymbolException;
import fr.lorlero.ibmc.paradise.core.Location;
import fr.lorlero.ibmc.paradise.core.Molecule;
import fr.lorlero.ibmc.paradise.core.ParadiseID;
import fr.lorlero.ibmc.paradise.core.RNA;
import fr.lorlero.ibmc.paradise.core.features.BaseBaseInteraction;
import fr.lorlero.ibmc.paradise.core.features.Helix;
import fr.lorlero.ibmc.paradise.core.features.SecondaryStructure;
import fr.lorlero.ibmc.paradise.core.features.SecondaryStructureDisplay;
import fr.lorlero.ibmc.paradise.core.features.SingleStrand;
import fr.lorlero.ibmc.paradise.core.utils.Residue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Root of the 2D element tree. Anything that involves residues of two molecules lives in the root
 * lists below, and everything else is held by the matching Rna2D.
 */
public class Model2D extends Rna2DElement {

    /**
     * All the RNAs of the Model.
     */
    private List<Rna2D> rnas;
    /**
     * List of tertiary interactions between nucleotides that are not in the same RNA (ie : modeled as belonging
     * to the root of the tree).
     */
    private List<BaseBaseInteraction2D> interMolecularTertiaryInteractions;
    /**
     * List of helices that involve nucleotides of two different RNAs (ie : modeled as belonging to the root of
     * the tree).
     */
    private List<Helix2D> interMolecularHelices;

    /**
     * The feature model that the editing methods change alongside the 2D objects. It is also the
     * explorer parent node for root-level helices and interactions.
     */
    private SecondaryStructure secondaryStructure;

    /**
     * Building a Model2D from a SecondaryStructure object.
     *
     * @param secondaryStructure The SecondaryStructure object representing the entire secondary structure.
     */
    public Model2D(SecondaryStructure secondaryStructure, SecondaryStructureDisplay display,
            Mediator med, GraphicContext gc) {
        // The repository is built once here and passed to every Rna2D, Helix2D and interaction
        // built later, so they all resolve residues through the same instance; getResidue also
        // reads from it.
        super(new Residues2DRepository(display, med, gc), med, gc);
        this.secondaryStructure = secondaryStructure;
        
        // We first create a little summary of what we are going to find in the secondary structure.
        Collection<Molecule> molecules = display.getMolecules();
        // The capacity comes from the display's molecule count while the loop below walks the
        // secondary structure's molecules; it only presizes the list, which grows as needed.
        rnas = new ArrayList<Rna2D>(molecules.size());
        interMolecularTertiaryInteractions = new ArrayList<BaseBaseInteraction2D>();
        interMolecularHelices = new ArrayList<Helix2D>();

        // Intramolecular for RNAs.
        for (Molecule m : secondaryStructure.getMolecules()) {
            // Every molecule of the secondary structure is expected to be an RNA; any other
            // Molecule type makes this cast throw ClassCastException.
            RNA rna = (RNA) m;
            Rna2D rna2D = new Rna2D(rna, secondaryStructure, repository, med, gc);
            rnas.add(rna2D);
        }

        // Intermolecular tertiary interactions.
        for (BaseBaseInteraction inter : secondaryStructure.getTertiaryInteractions()) {
            // Only non-secondary interactions touching more than one molecule are stored at the
            // root; interactions within one molecule and helix pairs are not kept in this list.
            if (!inter.isSecondaryInteraction() && inter.getMolecules().size() > 1) { // intermolecular
                interMolecularTertiaryInteractions.add(BaseBaseInteraction2D.getInteraction(inter,
                        repository, med, gc));
            }
        }

        // Intermolecular helices.
        for (Helix h : secondaryStructure.getHelices()) {
            // A helix counts as intermolecular only when its feature reports exactly two
            // molecules; removeHelix uses the same test to decide which list it leaves.
            if (h.getMolecules().size() == 2) { // intermolecular
                interMolecularHelices.add(new Helix2D(h, repository, med, gc));
            }
        }
    }

    /**
     * Extend the m Model2D into the current one. This allows the user to have several models which form a
     * complete model of complex.
     *
     * @param m The model which will be merge into the current model.
     * @throws BiologicalSymbolException
     */
    public void extendWithModel2D(Model2D m) throws BiologicalSymbolException {
        // The other model's helices and RNAs are added by reference, so both models then share
        // these objects. Each helix's graphic context is initialised before use. The other model's
        // root tertiary interactions and its SecondaryStructure are not taken over.
        for (Helix2D h2D : m.getInterMolecularHelices()) {
            interMolecularHelices.add(h2D);
            gc.intializeHelixCurrentContext(h2D);
        }
        for (Rna2D r : m.getRnas()) {
            for (Helix2D h2D : r.getHelices()) {
                gc.intializeHelixCurrentContext(h2D);
            }
            rnas.add(r);
        }
    }

    public SecondaryStructure getSecondaryStructure() {
        return secondaryStructure;
    }

    @Override
    public List<Residue2D> getResidues() {
        // Residues are concatenated RNA by RNA in list order; residues are only reachable through
        // the RNAs, so none come from the root lists.
        List<Residue2D> residues = new ArrayList<Residue2D>();
        for (Rna2D r : rnas) {
            residues.addAll(r.getResidues());
        }
        return residues;
    }

    @Override
    public void draw(Graphics2D g2) {
        // Black is set once before any child draws. Children are painted in this order: RNAs, then
        // root tertiary interactions, then root helices, so later items appear on top.
        g2.setColor(Color.BLACK);
        for (Rna2D r : rnas) {
            r.draw(g2);
        }
        for (BaseBaseInteraction2D i : interMolecularTertiaryInteractions) {
            i.draw(g2);
        }
        for (Helix2D h : interMolecularHelices) {
            h.draw(g2);
        }
    }

    @Override
    public boolean contains(double x, double y) {
        // Hit-testing uses the bounding rectangle from getArea, so a point in an empty gap between
        // two RNAs still counts as inside the model.
        return getArea().contains(x, y);
    }

    /**
     * Returns the union of bounding boxes, not the exact outline. For example, a helix box
     * (0,0,10,10) and an RNA box (20,5,5,5) give the rectangle (0,0,25,10). Hidden root helices
     * are skipped, RNAs with a null area are ignored, and an empty model yields an empty Area, so
     * contains is then false everywhere.
     */
    @Override
    public Area getArea() {

        Shape s = null;
        Rectangle2D surf = null;

        for (Helix2D h : interMolecularHelices) {
            if (!h.isDisplayed()) {
                continue;
            }
            if (surf == null) {
                surf = h.getArea().getBounds2D();
            } else {
                surf.add(h.getArea().getBounds2D());
            }
        }
        for (Rna2D r : rnas) {
            s = r.getArea();
            if (s != null) {
                if (surf == null) {
                    surf = s.getBounds2D();
                } else {
                    surf.add(s.getBounds2D());

                }
            }
        }
        if (surf != null) {
            return new Area(surf);
        } else {
            return new Area();
        }
    }

    @Override
    public String toSVG() {
        // The title text is fixed. The body follows the same order as draw: RNAs, root tertiary
        // interactions, then root helices.
        StringBuffer svg = new StringBuffer("<title>");
        svg.append("Model n");
        svg.append("???");
        svg.append("</title>\n");
        for (Rna2D r : rnas) {
            svg.append(r.toSVG());
        }
        for (BaseBaseInteraction2D i : interMolecularTertiaryInteractions) {
            svg.append(i.toSVG());
        }
        for (Helix2D h : interMolecularHelices) {
            svg.append(h.toSVG());
        }
        return svg.toString();
    }

    /**
     * The getters return new lists holding the same element objects. Callers such as
     * removeTertiaryInteraction can therefore loop over them while the model's own lists are
     * changed.
     */
    public List<Helix2D> getInterMolecularHelices() {
        return new ArrayList<Helix2D>(interMolecularHelices);
    }

    public List<Rna2D> getRnas() {
        return new ArrayList<Rna2D>(rnas);
    }

    public List<BaseBaseInteraction2D> getInterMolecularTertiaryInteractions() {
        return new ArrayList<BaseBaseInteraction2D>(interMolecularTertiaryInteractions);
    }

    /**
     * Search is directional. The first residue must match the first ID and position, and the
     * partner must match the second. For example, an interaction stored as (A,12)→(B,30) is found
     * for the query (A,12,B,30) but not for (B,30,A,12). Every interaction returned by
     * getBaseBaseInteractions is checked, helix pairs included.
     */
    public List<Interaction2D> getInteractions(ParadiseID moleculeResidueId,
            int residueAbsolutePosition,
            ParadiseID moleculePartnerResidueId,
            int partnerResidueAbsolutePosition) {
        List<Interaction2D> hits = new ArrayList<Interaction2D>();
        Iterator iterator = getBaseBaseInteractions().iterator();
        while (iterator.hasNext()) {
                Interaction2D inter = (BaseBaseInteraction2D) iterator.next();
                if (inter.getResidue().getAbsolutePosition() == residueAbsolutePosition
                        && inter.getResidue().getMoleculeId().equals(moleculeResidueId)
                        && inter.getPartnerResidue().getAbsolutePosition() == partnerResidueAbsolutePosition
                        && inter.getPartnerResidue().getMoleculeId().equals(moleculePartnerResidueId)) {
                    hits.add(inter);
                }
        }
        return hits;
    }
    
    /**
     * Looks the residue up in the shared repository, not in the RNAs, so it works for any molecule
     * the repository was built for.
     */
    public Residue2D getResidue(ParadiseID moleculeID, int absolutePosition) {
        return repository.getResidue(moleculeID, absolutePosition);
    }

    public List<Helix2D> getHelices() {
        // Root helices come first, then each RNA's helices in RNA order.
        List<Helix2D> helices = new ArrayList<Helix2D>();
        helices.addAll(interMolecularHelices);
        for (Rna2D r : rnas) {
            helices.addAll(r.getHelices());
        }
        return helices;
    }

    public List<Sstrand2D> getSstrands() {
        // Single strands exist only inside RNAs, so only the RNAs are collected; root helices add
        // none.
        List<Sstrand2D> sstrands = new ArrayList<Sstrand2D>();
        for (Rna2D rna: getRnas()) {
            sstrands.addAll(rna.getStrands());
        }
        return sstrands;
    }

    /**
     * Unlike the four-argument overload, this one matches when either end of the interaction is
     * the given residue.
     */
    public List<Interaction2D> getInteractions(ParadiseID moleculeId, int absolutePosition) {
        List<Interaction2D> hits = new ArrayList<Interaction2D>();
        Iterator iterator = getBaseBaseInteractions().iterator();
        while (iterator.hasNext()) {
                Interaction2D inter = (BaseBaseInteraction2D) iterator.next();
                if ((inter.getResidue().getAbsolutePosition() == absolutePosition
                        && inter.getResidue().getMoleculeId().equals(moleculeId))
                        || (inter.getPartnerResidue().getAbsolutePosition() == absolutePosition
                        && inter.getPartnerResidue().getMoleculeId().equals(moleculeId))) {
                    hits.add(inter);
                }
        }
        return hits;
    }

    /**
     * Finds all tertiary or secondary interactions present in the model.
     *
     * @return The list of all tertiary or secondary interactions present in the model.
     */
    public List<BaseBaseInteraction2D> getBaseBaseInteractions() {
        // Builds a fresh list on every call, in this order: root tertiary interactions, root helix
        // pairs, then for each RNA its tertiary interactions followed by its helices' pairs. The
        // lookup methods scan this whole list each time, so their cost grows with the total number
        // of interactions.
        List<BaseBaseInteraction2D> interactions = new ArrayList<BaseBaseInteraction2D>();
        interactions.addAll(interMolecularTertiaryInteractions);
        for (Helix2D h : interMolecularHelices) {
            for (BaseBaseInteraction2D inter : h.getSecondaryInteractions()) {
                interactions.add(inter);
            }
        }
        for (Rna2D r : rnas) {
            for (BaseBaseInteraction2D inter : r.getTertiaryInteractions()) {
                interactions.add(inter);
            }
            for (Helix2D h : r.getHelices()) {
                for (BaseBaseInteraction2D inter : h.getSecondaryInteractions()) {
                    interactions.add(inter);
                }
            }
        }
        return interactions;
    }

    /**
     * Finds all tertiary interactions present in the model, together with the secondary interactions of the
     * intermolecular helices.
     *
     * @return The list of these interactions.
     */
    public List<BaseBaseInteraction2D> getAllTertiaryInteractions() {
        // Unlike getBaseBaseInteractions, this includes the pairs of root helices but not the
        // pairs of helices inside an RNA. This is why createHelix must skip the secondary entries
        // it finds here.
        List<BaseBaseInteraction2D> interactions = new ArrayList<BaseBaseInteraction2D>();
        interactions.addAll(interMolecularTertiaryInteractions);
        for (Helix2D h : interMolecularHelices) {
            for (BaseBaseInteraction2D inter : h.getSecondaryInteractions()) {
                interactions.add(inter);
            }
        }
        for (Rna2D r : rnas) {
            for (BaseBaseInteraction2D inter : r.getTertiaryInteractions()) {
                interactions.add(inter);
            }
        }
        return interactions;
    }

    /*
     * Checks whether an interaction between the two given residues already exists
     * @param r1 The first residue of the interaction
     * @param r2 The partner residue
     * @return True if the interaction already exists, false otherwise.
     */
    private boolean alreadyExist(Residue2D r1, Residue2D r2) {
        // Uses identity on the residues and accepts either order, so (r1,r2) and (r2,r1) both
        // count as the same existing pair.
        for (BaseBaseInteraction2D interaction : getBaseBaseInteractions()) {
            if ((interaction.getResidue() == r1 && interaction.getPartnerResidue() == r2)
                    || (interaction.getResidue() == r2 && interaction.getPartnerResidue() == r1)) {
                return true;
            }
        }
        return false;
    }

    /*
     * Modifies a base-base interaction between two residues and updates accordingly the different type of interactions
     * @param interactionToModify : The interaction to modify
     * @param residue1 : the first residue of the interaction
     * @param edge1 : the edge of the first residue
     * @param residue2 : the second residue of the interaction
     * @param edge2 : the edge of the second residue
     * @param orientation : the orientation of the interaction
     */
    @SuppressWarnings("unchecked")
	public void modifyInteractionType(BaseBaseInteraction2D interactionToModify,
    		Residue2D residue1, char edge1, Residue2D residue2, char edge2, char orientation, int dominant) throws BiologicalSymbolException {
        // Replaces the interaction in place. The container that should hold it is chosen from
        // whether the feature is a helix pair and whether it spans two molecules. Inside that
        // container, the old 2D object and its explorer node are removed. A new feature is built
        // from the old one's factory, parent and locations, using the new edges, orientation and
        // dominant. It is wrapped in 2D, added back and given an explorer node. The method returns
        // at the first match; if no container holds the object, nothing changes.
        List<BaseBaseInteraction> interactionsAdded = new ArrayList<BaseBaseInteraction>();
        List<BaseBaseInteraction> interactionsRemoved = new ArrayList<BaseBaseInteraction>();
        // The first molecule from the feature becomes m1 and a second one, if present, becomes m2.
        // Their locations are read back in that same order, so the new feature keeps the old
        // residue-to-molecule pairing.
        Iterator<Molecule> iterator = interactionToModify.getBaseBaseInteractionFeature().getMolecules().iterator();
        if(interactionToModify.getBaseBaseInteractionFeature().isSecondaryInteraction()) {
        	Molecule m1 = iterator.next();
        	if(iterator.hasNext()) { // intermolecular
        		Molecule m2 = iterator.next();
        		for(Helix2D helix : interMolecularHelices) {
                    // The scan runs over a copy so the helix's live list can be edited when the
                    // match is found.
                    List<BaseBaseInteraction2D> tempList = new ArrayList<BaseBaseInteraction2D>(helix.secondaryInteractions);
        			for(BaseBaseInteraction2D candidate : tempList) {
        				if(candidate == interactionToModify) {
        					helix.secondaryInteractions.remove(interactionToModify);
        					interactionsRemoved.add(interactionToModify.getBaseBaseInteractionFeature());
        					mediator.removeNodeFromExplorer(helix.getHelixFeature(), interactionToModify.getBaseBaseInteractionFeature());
        					// The new pair keeps the old one's first Helix parent and both full
        					// locations. A feature with no Helix parent would make get(0) throw
        					// IndexOutOfBoundsException.
        					BaseBaseInteraction newInteraction = interactionToModify.getBaseBaseInteractionFeature().getFactory().createBaseBaseInteraction(
        							edge1, edge2, orientation, dominant,
											interactionToModify.getBaseBaseInteractionFeature().getParentFeatures(Helix.class).get(0),
        							m1, interactionToModify.getBaseBaseInteractionFeature().getFullLocation(m1),
        							m2, interactionToModify.getBaseBaseInteractionFeature().getFullLocation(m2));
        					newInteraction.generateAtomAtomInteractions();
        					BaseBaseInteraction2D newInteraction2D = BaseBaseInteraction2D.getInteraction(newInteraction, repository, mediator, gc);
        					// The replacement is appended, so it moves to the end of the helix's
        					// list rather than keeping the old index.
        					helix.secondaryInteractions.add(newInteraction2D);
        					interactionsAdded.add(newInteraction);
        					mediator.insertNodeIntoExplorer(helix.getHelixFeature(), newInteraction);
        					return;
        				}
        			}
        		}
        	} else { // intramolecular
        		for(Rna2D rna : rnas) {
        			for(Helix2D helix : rna.helices) {
                        List<BaseBaseInteraction2D> tempList = new ArrayList<BaseBaseInteraction2D>(helix.secondaryInteractions);
        				for(BaseBaseInteraction2D candidate : tempList) {
            				if(candidate == interactionToModify) {
            					helix.secondaryInteractions.remove(interactionToModify);
            					mediator.removeNodeFromExplorer(helix.getHelixFeature(), interactionToModify.getBaseBaseInteractionFeature());
            					interactionsRemoved.add(interactionToModify.getBaseBaseInteractionFeature());
            					// This variant has a single molecule, so one full location holding
            					// both residues is passed instead of two molecule/location pairs.
            					BaseBaseInteraction newInteraction = interactionToModify.getBaseBaseInteractionFeature().getFactory().createBaseBaseInteraction(
            							edge1, edge2, orientation, dominant,
												interactionToModify.getBaseBaseInteractionFeature().getParentFeatures(Helix.class).get(0),
            							m1, interactionToModify.getBaseBaseInteractionFeature().getFullLocation(m1));
            					newInteraction.generateAtomAtomInteractions();
            					BaseBaseInteraction2D newInteraction2D = BaseBaseInteraction2D.getInteraction(newInteraction, repository, mediator, gc);
            					helix.secondaryInteractions.add(newInteraction2D);
            					interactionsAdded.add(newInteraction);
            					mediator.insertNodeIntoExplorer(helix.getHelixFeature(), newInteraction);
            					return;
            				}
            			}
        			}
        		}
        	}
        } else { // not a helical interaction
        	Molecule m1 = iterator.next();
        	if(iterator.hasNext()) { // intermolecular
        		Molecule m2 = iterator.next();
                // Root tertiary interactions have the SecondaryStructure as both feature parent
                // and explorer parent.
                List<BaseBaseInteraction2D> tempList = new ArrayList<BaseBaseInteraction2D>(interMolecularTertiaryInteractions);
        		for(BaseBaseInteraction2D interaction : tempList) {
        			if(interaction == interactionToModify) {
        				interMolecularTertiaryInteractions.remove(interactionToModify);
        				mediator.removeNodeFromExplorer(this.getSecondaryStructure(), interactionToModify.getBaseBaseInteractionFeature());
        				interactionsRemoved.add(interactionToModify.getBaseBaseInteractionFeature());
        				BaseBaseInteraction newInteraction = interactionToModify.getBaseBaseInteractionFeature().getFactory().createBaseBaseInteraction(
        						edge1, edge2, orientation, dominant,
										interactionToModify.getBaseBaseInteractionFeature().getParentFeatures(SecondaryStructure.class).get(0),
        						m1, interactionToModify.getBaseBaseInteractionFeature().getFullLocation(m1),
        						m2, interactionToModify.getBaseBaseInteractionFeature().getFullLocation(m2));
        				newInteraction.generateAtomAtomInteractions();
        				BaseBaseInteraction2D newInteraction2D = BaseBaseInteraction2D.getInteraction(newInteraction, repository, mediator, gc);
        				interMolecularTertiaryInteractions.add(newInteraction2D);
        				interactionsAdded.add(newInteraction);
        				mediator.insertNodeIntoExplorer(this.getSecondaryStructure(), newInteraction);
        				return;
        			}
        		}
        	} else { // intramolecular
        		for(Rna2D rna : rnas) {
                    // An intramolecular tertiary interaction sits in its RNA's list, and its
                    // explorer node hangs under that RNA's molecule.
                    List<BaseBaseInteraction2D> tempList = new ArrayList<BaseBaseInteraction2D>(rna.tertiaryInteractions);
        			for(BaseBaseInteraction2D interaction : tempList) {
	        			if(interaction == interactionToModify) {
	        				rna.tertiaryInteractions.remove(interactionToModify);
	        				mediator.removeNodeFromExplorer(rna.getRnaMolecule(), interactionToModify.getBaseBaseInteractionFeature());
	        				interactionsRemoved.add(interactionToModify.getBaseBaseInteractionFeature());
	        				BaseBaseInteraction newInteraction = interactionToModify.getBaseBaseInteractionFeature().getFactory().createBaseBaseInteraction(
	        						edge1, edge2, orientation, dominant,
											interactionToModify.getBaseBaseInteractionFeature().getParentFeatures(SecondaryStructure.class).get(0),
	        						m1, interactionToModify.getBaseBaseInteractionFeature().getFullLocation(m1));
	        				newInteraction.generateAtomAtomInteractions();
	        				BaseBaseInteraction2D newInteraction2D = BaseBaseInteraction2D.getInteraction(newInteraction, repository, mediator, gc);
	        				rna.tertiaryInteractions.add(newInteraction2D);
	        				interactionsAdded.add(newInteraction);
	        				mediator.insertNodeIntoExplorer(rna.getRnaMolecule(), newInteraction);
	        				return;
	        			}
        			}
        		}
        	}
        }
    }

    /**
     * As above, for a pair without dominant residue.
     */
    public void modifyInteractionType(BaseBaseInteraction2D interactionToModify,
            Residue2D residue1, char edge1, Residue2D residue2, char edge2, char orientation) throws BiologicalSymbolException {
        // Passes UNDEFINED_RESIDUE as the dominant residue.
        modifyInteractionType(interactionToModify, residue1, edge1, residue2, edge2, orientation, BaseBaseInteraction.UNDEFINED_RESIDUE);
    }

    /**
     * Creates a helix pairing the strand firstFivePrime..firstThreePrime with the strand
     * secondFivePrime..secondThreePrime.
     *
     * @return Newly created Helix
     * @throws ArchitectureException if the strands differ in length or are shorter than two residues
     * @throws BiologicalSymbolException
     */
    public Helix2D createHelix(Residue2D firstFivePrime, Residue2D firstThreePrime, Residue2D secondFivePrime, Residue2D secondThreePrime)
            throws ArchitectureException, BiologicalSymbolException {
        // Test to see if the helix can be created and retrieved two Sstrands (possibly equal)
        Helix2D h2D = null;
        // Helices already covering the new ranges are gathered into a set, so a helix met on both
        // strands is removed only once.
        Set<Helix2D> helicesToRemove = new HashSet<Helix2D>();
        Residue2D nextResidue = firstFivePrime;
        Location newL1 = new Location(firstFivePrime.getAbsolutePosition(), firstThreePrime.getAbsolutePosition());
        Location newL2 = new Location(secondFivePrime.getAbsolutePosition(), secondThreePrime.getAbsolutePosition());
        // Both arms must have the same length, as with arms 10..15 and 40..45, and must hold at
        // least two residues; otherwise nothing is changed before the exception is thrown.
        if (newL1.getLength() != newL2.getLength()) {
            throw new ArchitectureException("The two strands need to have the same length");
        }
        if (newL1.getLength() < 2) {
            throw new ArchitectureException("You cannot construct an helix with strands shorter than two residues");
        }
        // Finding Helix2Ds/Sstrand2Ds to remove
        while (!firstThreePrime.equals(nextResidue)) {
            if (Helix2D.class.isInstance(nextResidue.getStructuralDomain())) {
                helicesToRemove.add((Helix2D) nextResidue.getStructuralDomain());
            }
            nextResidue = nextResidue.getNextResidue();
        }
        nextResidue = secondFivePrime;
        while (!secondThreePrime.equals(nextResidue)) {
            if (Helix2D.class.isInstance(nextResidue.getStructuralDomain())) {
                helicesToRemove.add((Helix2D) nextResidue.getStructuralDomain());
            }
            nextResidue = nextResidue.getNextResidue();
        }
        for (Helix2D h : helicesToRemove) {
            // Old helices are dropped with their pairs kept as tertiary interactions. The matching
            // loop further down can then carry a pair's annotation onto the new helix when the
            // same two residues pair again.
            removeHelix(h, true);
        }

        // creating the helix by breaking Single-strands, by adding a new one
        Sstrand2D firstSstrandToRemove = (Sstrand2D) firstFivePrime.getStructuralDomain();
        // After the removals above, both 5' residues are expected to sit in single strands; if
        // either still belongs to another domain type, the cast throws ClassCastException.
        Sstrand2D secondSstrandToRemove = (Sstrand2D) secondFivePrime.getStructuralDomain();
        // The old strands' full ranges are saved before the strands are removed. The parts not
        // used by the new helix are later rebuilt from these saved ranges.
        Location previousL1 = firstSstrandToRemove.getSingleStrandFeature().getFullLocation(firstSstrandToRemove.getRna().getRnaMolecule());
        Location previousL2 = secondSstrandToRemove.getSingleStrandFeature().getFullLocation(secondSstrandToRemove.getRna().getRnaMolecule());
        // removing old elements
        firstSstrandToRemove.getRna().removeSstrand(firstSstrandToRemove);
        mediator.removeNodeFromExplorer(firstSstrandToRemove.getRna().getRnaMolecule(),
                firstSstrandToRemove.getSingleStrandFeature());
        secondaryStructure.removeSingleStrand(firstSstrandToRemove.getSingleStrandFeature());
        // When both arms come from one strand (a hairpin), that strand is removed only once.
        if (firstSstrandToRemove != secondSstrandToRemove) {
            secondSstrandToRemove.getRna().removeSstrand(secondSstrandToRemove);
            mediator.removeNodeFromExplorer(secondSstrandToRemove.getRna().getRnaMolecule(),
                    secondSstrandToRemove.getSingleStrandFeature());
            secondaryStructure.removeSingleStrand(secondSstrandToRemove.getSingleStrandFeature());
        }
        // creating the new element
        Helix h = null;
        // Both strands in the same Rna2D give an intramolecular helix whose single location joins
        // both arms. Otherwise the helix is given one location per molecule and goes into the root
        // list.
        if (firstSstrandToRemove.getRna() == secondSstrandToRemove.getRna()) {
            // intramolecular helix
            h = secondaryStructure.getFactory().createHelix("Helix", secondaryStructure,
                    firstSstrandToRemove.getRna().getRnaMolecule(),
                    new Location(newL1, newL2));
            h2D = new Helix2D(h, repository, mediator, gc);
            firstSstrandToRemove.getRna().helices.add(h2D);
            mediator.insertNodeIntoExplorer(firstSstrandToRemove.getRna().getRnaMolecule(), h);
        } else {
            // intermolecular helix
            h = secondaryStructure.getFactory().createHelix("Helix", secondaryStructure,
                    firstSstrandToRemove.getRna().getRnaMolecule(), newL1,
                    secondSstrandToRemove.getRna().getRnaMolecule(), newL2);
            h2D = new Helix2D(h, repository, mediator, gc);
            interMolecularHelices.add(h2D);
            mediator.insertNodeIntoExplorer(secondaryStructure, h);
        }
        // Each base pair of the new feature gets its own explorer node under the helix node.
        for (BaseBaseInteraction interaction : h.getBaseBaseInteractions()) {
            mediator.insertNodeIntoExplorer(h, interaction);
        }
        // looking for tertiary interactions that were an helix
        for (BaseBaseInteraction2D interaction2D : h2D.getSecondaryInteractions()) {
            for (BaseBaseInteraction2D tertiary : getAllTertiaryInteractions()) {
                // getAllTertiaryInteractions also returns root helix pairs, and those must not be
                // converted or removed.
                if (tertiary.getBaseBaseInteractionFeature().isSecondaryInteraction()) {
                    continue;
                }
                if (tertiary.getResidue().equals(interaction2D.getResidue())
                        && tertiary.getPartnerResidue().equals(interaction2D.getPartnerResidue())) {
                    modifyInteractionType(interaction2D, interaction2D.getResidue(), tertiary.getBaseBaseInteractionFeature().getEdge1(),
                            interaction2D.getPartnerResidue(), tertiary.getBaseBaseInteractionFeature().getEdge2(),
                            tertiary.getBaseBaseInteractionFeature().getOrientation(), tertiary.getBaseBaseInteractionFeature().getDominant());
                    removeTertiaryInteraction(tertiary);
                    // Only the first match is used for each pair. The list is rebuilt on every
                    // outer pass, so removing the tertiary does not disturb the next search.
                    break;
                } else if (tertiary.getPartnerResidue().equals(interaction2D.getResidue())
                        && tertiary.getResidue().equals(interaction2D.getPartnerResidue())) {
                    modifyInteractionType(interaction2D, interaction2D.getResidue(), tertiary.getBaseBaseInteractionFeature().getEdge2(),
                            interaction2D.getPartnerResidue(), tertiary.getBaseBaseInteractionFeature().getEdge1(),
                            tertiary.getBaseBaseInteractionFeature().getOrientation(), tertiary.getBaseBaseInteractionFeature().getDominant());
                    removeTertiaryInteraction(tertiary);
                    break;
                }
            }
        }
        // creating new accordingly Single-strands
        if (firstSstrandToRemove != secondSstrandToRemove) {
            // Works out what is left of the old strands. With one shared strand both arms are cut
            // from it. For example, if 5..20 loses 8..10 and 15..17, getBoundaries could give
            // [5,7,11,14,18,20], which the loop turns into three new strands.
            previousL1.remove(newL1);
        } else {
            previousL1.remove(newL1);
            previousL1.remove(newL2);
        }
        if (!previousL1.isEmpty()) {
            int[] boundaries = previousL1.getBoundaries();
            // Boundaries are read as (start, end) pairs, so each step of 2 makes one new single
            // strand.
            for (int i = 0; i < boundaries.length - 1; i = i + 2) {
                SingleStrand ss = secondaryStructure.getFactory().createSingleStrand("Single-Strand", secondaryStructure, firstSstrandToRemove.getRna().getRnaMolecule(), new Location(boundaries[i], boundaries[i + 1]));
                Sstrand2D ss2D = new Sstrand2D(firstSstrandToRemove.getRna(), secondaryStructure, ss, repository, mediator, gc);
                // Each new strand is laid out right away, before the helix ends are moved below.
                ss2D.setCoordinates();
                firstSstrandToRemove.getRna().strands.add(ss2D);
                mediator.insertNodeIntoExplorer(firstSstrandToRemove.getRna().getRnaMolecule(), ss);
            }
        }
        if (firstSstrandToRemove != secondSstrandToRemove) {
            // The second strand's remainder is rebuilt only when it was a separate strand; the
            // shared case was already handled above.
            previousL2.remove(newL2);
            if (!previousL2.isEmpty()) {
                int[] boundaries = previousL2.getBoundaries();
                for (int i = 0; i < boundaries.length - 1; i = i + 2) {
                    SingleStrand ss = secondaryStructure.getFactory().createSingleStrand("Single-Strand", secondaryStructure, secondSstrandToRemove.getRna().getRnaMolecule(), new Location(boundaries[i], boundaries[i + 1]));
                    Sstrand2D ss2D = new Sstrand2D(secondSstrandToRemove.getRna(), secondaryStructure, ss, repository, mediator, gc);
                    ss2D.setCoordinates();
                    secondSstrandToRemove.getRna().strands.add(ss2D);
                    mediator.insertNodeIntoExplorer(secondSstrandToRemove.getRna().getRnaMolecule(), ss);
                }
            }
        }
        // setting coordinates and putting the Sstrand2Ds belonging to this helix
        int x = (int) (firstFivePrime.getRealX() + firstThreePrime.getRealX() + secondFivePrime.getRealX() + secondThreePrime.getRealX()) / 4;
        // The helix is placed at the average of the four end residues. The cast applies to the sum
        // and then integer division follows. For example, x values 10, 14, 30 and 34 give 88/4 =
        // 22.
        int y = (int) (firstFivePrime.getRealY() + firstThreePrime.getRealY() + secondFivePrime.getRealY() + secondThreePrime.getRealY()) / 4;
        // The first arm runs upward from (x, y) and the second stands four residue widths to the
        // right, antiparallel. For length 4 and height 10, firstThreePrime goes to y-30,
        // secondThreePrime to (x+4w, y) and secondFivePrime to (x+4w, y-30).
        firstFivePrime.setRealCoordinates(x, y);
        firstThreePrime.setRealCoordinates(x, y - (gc.getHeight() * (newL1.getLength() - 1)));

        secondThreePrime.setRealCoordinates(x + (gc.getWidth() * 4.0), y);
        secondFivePrime.setRealCoordinates(x + (gc.getWidth() * 4.0), y - (gc.getHeight() * (newL1.getLength() - 1)));

        // Runs only after all four ends have their new positions.
        h2D.setCoordinates();

        return h2D;

    }

    /**
     * Remove a Helix2D from the page and from the SecondaryStructure. Residues 5' and 3' extremities are merged into existing Sstrand2D
     * adjacent to the Helix2D according to their position in the Sstrand.
     *
     * @param h The helix to remove.
     * @param keepInteractionsAsTertiary Whether the secondary interactions of the helix are recreated as tertiary interactions.
     * @return The tertiary interactions created from the helix's secondary interactions.
     */
    public List<BaseBaseInteraction2D> removeHelix(Helix2D h, boolean keepInteractionsAsTertiary) throws BiologicalSymbolException {
        // Handles each strand of the helix, found from its 5' end. The range from that 5' end to
        // its 3' end is merged into the neighbouring single strands, or a new strand is made,
        // depending on which domains lie just before and just after. Then the pairs are detached
        // and the helix is removed from its list, the explorer and the SecondaryStructure.
        List<BaseBaseInteraction2D> tertiaryInteractions = new ArrayList<BaseBaseInteraction2D>();
        Rna2D rna = null;
        Molecule m = null;
        for (Residue2D r : h.get5PrimeEnds()) {
            // the molecule involved with the current residue
            m = r.getResidue2DFeature().getResidues().iterator().next().getMolecule();
            for (Rna2D candidateRna : getRnas()) {
                if (candidateRna.getRnaMolecule().equals(m)) {
                    rna = candidateRna;
                    break;
                }
            }
            // treating residues
            Residue2D previousResidue = r.getPreviousResidue();
            // nextResidue is the residue just after this strand's 3' end; null means the strand
            // ends the chain.
            Residue2D nextResidue = h.get3PrimeEnd(r).getNextResidue();
            if (previousResidue != null) { // there is something before
                // At the chain end the freed range runs to the molecule's length. For example, a
                // strand starting at 110 in a 120-residue molecule frees 110..120.
                if (nextResidue == null) { // at the end of something
                    if (Helix2D.class.isInstance(previousResidue.getStructuralDomain())) { // before: Helix2D, a new single-strand is created
                        SingleStrand ss = secondaryStructure.getFactory().createSingleStrand("Single-Strand", secondaryStructure, m, new Location(r.getAbsolutePosition(), m.getLength()));
                        Sstrand2D ss2D = new Sstrand2D(rna, secondaryStructure, ss, repository, mediator, gc);
                        ss2D.setCoordinates();
                        rna.strands.add(ss2D);
                        mediator.insertNodeIntoExplorer(rna.getRnaMolecule(), ss);
                    } else { // already a Sstrand2D
                        ((Sstrand2D) previousResidue.getStructuralDomain()).extend(new Location(r.getAbsolutePosition(), m.getLength()));
                        previousResidue.getStructuralDomain().setCoordinates();
                    }
                } else { // not at the end
                    // In the cases with a following domain, the freed range ends at
                    // nextResidue.getPreviousResidue(), which is this strand's own 3' end.
                    if (Helix2D.class.isInstance(previousResidue.getStructuralDomain())
                            && Helix2D.class.isInstance(nextResidue.getStructuralDomain())) { // before: Helix2D after: Helix2D, a new single-strand is created
                        SingleStrand ss = secondaryStructure.getFactory().createSingleStrand("Single-Strand", secondaryStructure, m,
                                new Location(r.getAbsolutePosition(), nextResidue.getPreviousResidue().getAbsolutePosition()));
                        Sstrand2D ss2D = new Sstrand2D(rna, secondaryStructure, ss, repository, mediator, gc);
                        ss2D.setCoordinates();
                        rna.strands.add(ss2D);
                        mediator.insertNodeIntoExplorer(rna.getRnaMolecule(), ss);
                    } else if (Helix2D.class.isInstance(previousResidue.getStructuralDomain())
                            && Sstrand2D.class.isInstance(nextResidue.getStructuralDomain())) { // before: Helix2D after: Sstrand2D, extend the next Sstrand2D
                        ((Sstrand2D) nextResidue.getStructuralDomain()).extend(new Location(r.getAbsolutePosition(), nextResidue.getPreviousResidue().getAbsolutePosition()));
                        nextResidue.getStructuralDomain().setCoordinates();
                    } else if (Sstrand2D.class.isInstance(previousResidue.getStructuralDomain())
                            && Helix2D.class.isInstance(nextResidue.getStructuralDomain())) { // before: Sstrand2D after: Helix2D, extend the previous Sstrand2D
                        ((Sstrand2D) previousResidue.getStructuralDomain()).extend(new Location(r.getAbsolutePosition(), nextResidue.getPreviousResidue().getAbsolutePosition()));
                        previousResidue.getStructuralDomain().setCoordinates();
                    } else { // before: Sstrand2D after : Sstrand2D, extending the first and removing the next
                        // Both neighbours are single strands, so they fuse. For example, with
                        // strands 1..9 and 16..25 around arm 10..15, the first strand is extended
                        // with 10..25 and the 16..25 strand is removed from the RNA, the explorer
                        // and the SecondaryStructure.
                        Residue2D lastSingleStrandPosition = ((Sstrand2D) nextResidue.getStructuralDomain()).getBase3();
                        Sstrand2D ssToRemove = (Sstrand2D) nextResidue.getStructuralDomain();
                        ((Sstrand2D) previousResidue.getStructuralDomain()).extend(new Location(r.getAbsolutePosition(), lastSingleStrandPosition.getAbsolutePosition()));
                        previousResidue.getStructuralDomain().setCoordinates();
                        rna.removeSstrand(ssToRemove);
                        mediator.removeNodeFromExplorer(rna.getRnaMolecule(), ssToRemove.getSingleStrandFeature());
                        secondaryStructure.removeSingleStrand(ssToRemove.getSingleStrandFeature());
                    }
                }
            } else { // there is nothing before
                // A helix arm covering the whole chain leaves one new strand from this residue to
                // the molecule's length.
                if (nextResidue == null) { // there is nothing after, a new Sstrand2D is created
                    SingleStrand ss = secondaryStructure.getFactory().createSingleStrand("Single-Strand", secondaryStructure, m, new Location(r.getAbsolutePosition(), m.getLength()));
                    Sstrand2D ss2D = new Sstrand2D(rna, secondaryStructure, ss, repository, mediator, gc);
                    ss2D.setCoordinates();
                    rna.strands.add(ss2D);
                    mediator.insertNodeIntoExplorer(rna.getRnaMolecule(), ss);
                } else if (Helix2D.class.isInstance(nextResidue.getStructuralDomain())) { // a Helix2D is after, thus I should create a new one for the current Residue2D
                    SingleStrand ss = secondaryStructure.getFactory().createSingleStrand("Single-Strand", secondaryStructure, m, new Location(r.getAbsolutePosition(), nextResidue.getPreviousResidue().getAbsolutePosition()));
                    Sstrand2D ss2D = new Sstrand2D(rna, secondaryStructure, ss, repository, mediator, gc);
                    ss2D.setCoordinates();
                    rna.strands.add(ss2D);
                    mediator.insertNodeIntoExplorer(rna.getRnaMolecule(), ss);
                } else { // extend the next Sstrand2D
                    ((Sstrand2D) nextResidue.getStructuralDomain()).extend(new Location(r.getAbsolutePosition(), nextResidue.getAbsolutePosition() - 1)); // add just before the nextResidue
                    nextResidue.getStructuralDomain().setCoordinates();
                }
            }
        }
        // Each pair is detached from both residues and from every molecule's feature list. When
        // keepInteractionsAsTertiary is set, it is rebuilt through createTertiaryInteraction with
        // the same edges, orientation and dominant, which also registers it in the model lists and
        // the explorer.
        for (BaseBaseInteraction2D secondaryInteraction : h.getSecondaryInteractions()) {
            secondaryInteraction.getResidue().removeInteraction(secondaryInteraction);
            secondaryInteraction.getPartnerResidue().removeInteraction(secondaryInteraction);
            for (Molecule molecule : secondaryInteraction.getBaseBaseInteractionFeature().getMolecules()) {
                molecule.removeFeature(secondaryInteraction.getBaseBaseInteractionFeature());
            }
            if (keepInteractionsAsTertiary) {
                //create and keep a tertiary interaction now
                tertiaryInteractions.add(createTertiaryInteraction(secondaryInteraction.getResidue(),
                        secondaryInteraction.getBaseBaseInteractionFeature().getEdge1(),
                        secondaryInteraction.getPartnerResidue(),
                        secondaryInteraction.getBaseBaseInteractionFeature().getEdge2(),
                        secondaryInteraction.getBaseBaseInteractionFeature().getOrientation(),
                        secondaryInteraction.getBaseBaseInteractionFeature().getDominant()));
            }
        }
        // removing the helix
        boolean isInterHelix = h.getHelixFeature().getMolecules().size() == 2;
        // Exactly two molecules marks a root helix. Otherwise rna is the Rna2D found for the last
        // 5' end handled above.
        if (isInterHelix) {
            interMolecularHelices.remove(h);
            mediator.removeNodeFromExplorer(secondaryStructure, h.getHelixFeature());
        } else {
            rna.helices.remove(h);
            mediator.removeNodeFromExplorer(rna.getRnaMolecule(), h.getHelixFeature());
        }
        // The helix feature is dropped from the SecondaryStructure only after its 2D object and
        // explorer node are gone.
        secondaryStructure.removeHelix(h.getHelixFeature());
        return tertiaryInteractions;
    }

    /**
     * Creating and adding a tertiary interaction between two residues.
     *
     * @param residue1 The residue1 of the tertiary interaction to create.
     * @param edge1 The edge of the residue1.
     * @param residue2 The partner residue of residue1.
     * @param edge2 The edge of residue2.
     * @param orientation Whether the two residues are pairing in cis or trans (as char (c or t)).
     * @return the newly created tertiary interaction.
     * @throws BiologicalSymbolException
     */
    public BaseBaseInteraction2D createTertiaryInteraction(Residue2D residue1, char edge1,
            Residue2D residue2, char edge2, char orientation, int dominant) throws BiologicalSymbolException {
        // Each residue's molecule is the first one from its feature. Identity of the two molecules
        // decides between the intra- and intermolecular branches.
        Molecule m1 = residue1.getResidue2DFeature().getMolecules().iterator().next();
        Molecule m2 = residue2.getResidue2DFeature().getMolecules().iterator().next();
        int pos1 = residue1.getAbsolutePosition();
        int pos2 = residue2.getAbsolutePosition();
        BaseBaseInteraction2D interaction = null;
        BaseBaseInteraction bbi = null;
        if (m1 == m2) {
            // intramolecular
            if (pos1 > pos2) { // reverse pos and edges
                // For an interaction within one molecule, the lower position always comes first,
                // and the edges and the dominant residue are swapped with the positions. For
                // example, (30,'W',12,'S') becomes (12,'S',30,'W').
                int swapPos = pos2;
                pos2 = pos1;
                pos1 = swapPos;
                char swapEdge = edge2;
                edge2 = edge1;
                edge1 = swapEdge;
                // RESIDUE_1 + RESIDUE_2 - dominant turns either constant into the other whatever
                // their values, so the dominant residue follows the swap; UNDEFINED_RESIDUE is
                // left as is.
                if (dominant != BaseBaseInteraction.UNDEFINED_RESIDUE)
                    dominant = BaseBaseInteraction.RESIDUE_1 + BaseBaseInteraction.RESIDUE_2 - dominant;
            }
            // The feature is parented to the SecondaryStructure, with one location made from the
            // two single positions in ascending order.
            bbi = this.getSecondaryStructure().getFactory().createBaseBaseInteraction(edge1, edge2, orientation, dominant,
                    this.getSecondaryStructure(), m1, new Location(new Location(pos1), new Location(pos2)));
            // The RNA is matched by ParadiseID. If no RNA matches, the feature is still created
            // but no 2D object is registered, and null is returned.
            for (Rna2D rna : this.getRnas()) {
                if (rna.getRnaMolecule().getParadiseID().equals(m1.getParadiseID())) {
                    interaction = BaseBaseInteraction2D.getInteraction(bbi, repository, mediator, gc);
                    rna.addTertiaryInteraction(interaction);
                    mediator.insertNodeIntoExplorer(rna.getRnaMolecule(), bbi);
                    break;
                }
            }
        } else {
            // intermolecular
            bbi = this.getSecondaryStructure().getFactory().createBaseBaseInteraction(edge1, edge2, orientation, dominant,
                    this.getSecondaryStructure(), m1, new Location(pos1), m2, new Location(pos2));
            // Across molecules the positions are not reordered; residue1 stays first, and the
            // interaction goes into the root list under the SecondaryStructure node.
            interaction = BaseBaseInteraction2D.getInteraction(bbi, repository, mediator, gc);
            mediator.insertNodeIntoExplorer(this.getSecondaryStructure(), bbi);
            interMolecularTertiaryInteractions.add(interaction);
        }
        // Atom-atom interactions are generated after registration, in both branches.
        bbi.generateAtomAtomInteractions();
        return interaction;
    }

    /**
     * As above, for a pair without dominant residue.
     */
    public BaseBaseInteraction2D createTertiaryInteraction(Residue2D residue1, char edge1,
            Residue2D residue2, char edge2, char orientation) throws BiologicalSymbolException {
        // Passes UNDEFINED_RESIDUE as the dominant residue.
        return createTertiaryInteraction(residue1, edge1, residue2, edge2, orientation, BaseBaseInteraction.UNDEFINED_RESIDUE);
    }

    /**
     * Removing a tertiary interaction between two residues.
     *
     * @param interaction the tertiary interaction to remove.
     */
    public void removeTertiaryInteraction(BaseBaseInteraction2D interaction) {
        // Helix pairs are ignored here; only non-secondary interactions are removed. Both the root
        // list and every RNA's list are searched by identity, and the RNA lists are reached
        // through copies.
        if (!interaction.getBaseBaseInteractionFeature().isSecondaryInteraction()) {
            for (BaseBaseInteraction2D candidate : getInterMolecularTertiaryInteractions()) {
                if (candidate == interaction) {
                    interMolecularTertiaryInteractions.remove(interaction);
                    mediator.removeNodeFromExplorer(this.getSecondaryStructure(), interaction.getBaseBaseInteractionFeature());
                    break;
                }
            }
            for (Rna2D rna : getRnas()) {
                for (BaseBaseInteraction2D candidate : rna.getTertiaryInteractions()) {
                    if (candidate == interaction) {
                        rna.removeTertiaryInteraction(interaction);
                        mediator.removeNodeFromExplorer(rna.getRnaMolecule(), interaction.getBaseBaseInteractionFeature());
                        break;
                    }
                }
            }
            // Detaching from residues, from the SecondaryStructure and from molecules runs even if
            // no list held the object, so a stray 2D interaction is still cleaned from the feature
            // model.
            interaction.getResidue().removeInteraction(interaction);
            interaction.getPartnerResidue().removeInteraction(interaction);
            secondaryStructure.removeBaseBaseInteraction(interaction.getBaseBaseInteractionFeature());
            for (Molecule m : interaction.getBaseBaseInteractionFeature().getMolecules()) {
                m.removeFeature(interaction.getBaseBaseInteractionFeature());
            }
        }
    }
}
