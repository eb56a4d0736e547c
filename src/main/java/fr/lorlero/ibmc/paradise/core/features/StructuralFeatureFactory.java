package fr.lorlero.ibmc.paradise.core.features;

import fr.lorlero.ibmc.paradise.core.ArchitectureException;
import fr.lorlero.ibmc.paradise.core.BiologicalSymbolException;
import fr.lorlero.ibmc.paradise.core.Location;
import fr.lorlero.ibmc.paradise.core.Molecule;
import fr.lorlero.ibmc.paradise.core.ParadiseFeature;
import fr.lorlero.ibmc.paradise.core.ParadiseWorkingSession;
import fr.lorlero.ibmc.paradise.core.Protein;
import fr.lorlero.ibmc.paradise.core.Source;
import fr.lorlero.ibmc.paradise.core.utils.Residue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Creates and copies structural features: secondary and tertiary structures,
 * helices, single strands, 2D/3D residues and base/atom interactions.
 */
public final class StructuralFeatureFactory extends AbstractParadiseFeatureFactory {

	// *******************************************
	// Constructors
	// *******************************************
	public StructuralFeatureFactory(ParadiseWorkingSession workingSession, String description) {
		super(workingSession, "Structure", description);
	}


	// *************************************************************************
	// functions for SecondaryStructure
	// *************************************************************************

	// *************************************************************************
	// functions for Helix
	// *************************************************************************

	public Helix createHelix(String name, SecondaryStructure secondaryStructure, Molecule m, Location l) throws ArchitectureException {
		Helix h = null;

		// A helix needs at least two base pairs, so a location of fewer than 4 positions is
		// rejected before anything is built.
		if(l.getLength() < 4) {
			throw new ArchitectureException("An Helix contains at least two base-pairs(4 residues)");
		}

		int [] boundaries = l.getBoundaries();
		/*
		 * If the given location does not contain the boundaries of the double-strand, these
		 * boundaries are missing, so, we set them if we can.
		 */
		if(boundaries.length != 4) {
			boundaries = new int[4];
			boundaries[0] = l.getStart();
			// When only start and end are known, the location is split into two halves of equal
			// length. Example: start 10, end 17 (length 8) gives boundaries 10, 13, 14, 17. With
			// an odd length such as 10..18 (length 9) it gives 10, 13, 15, 18, and position 14
			// stays unpaired in the middle.
			boundaries[1] = l.getStart() + l.getLength()/2 - 1;
			boundaries[2] = l.getEnd()   - l.getLength()/2 + 1;
			boundaries[3] = l.getEnd();
		}

		/*
		 * WARNING in this case, you have to double-check if the helix has strands of the same length
		 * and throw an exception if not
		 */
		if(boundaries[1] - boundaries[0] != boundaries[3] - boundaries[2]) {
			throw new ArchitectureException("This helix has strands of different length : "+l);
		}

		/*
		 * We also have to double check if this new helix has some
		 * residues in common with one of the other already
		 * registered Helix
		 */
		for(Helix existing : secondaryStructure.getHelices()) {
			if(existing.annotates(m)) {
				if(existing.getFullLocation(m).hasAtLeastOnePositionInCommonWith(l)) {
					throw new ArchitectureException("An helix cannot overlap another one already registered: helix "+existing.getFullLocation(m)+" in conflict with the upcoming helix "+l+" for molecule "+m.getName());
				}
			}
		}

		h = new Helix(this, name);
		m.addFeature(h, l);
		secondaryStructure.addSubFeature(h);

		// Here we create all pairing features as
		// subfeatures of the Helix
		for(int i=0; i <= boundaries[1] - boundaries[0] ; i++) {
			BaseBaseInteraction interaction = new CisWWInteraction(this, m, new Location(new Location(l.getStart() + i), new Location(l.getEnd() - i)));
			h.addSubFeature(interaction);
		}
		return h;
	}

	/**
	 * Duplicates an external Helix (coming from another Molecule that annotates
	 * the SecondaryStructure) with one of its molecules in order to add it to
	 * a new SecondaryStructure.
	 *
	 * @param targetMolecules the new set of the targets molecules
	 *
	 * @param referenceHelix the external Helix to copy from
	 *
	 * @param secondaryStructure the SecondaryStructure object to annotate
	 *
	 * @return the fresh Helix handling 1 or 2 molecules
	 *
	 * @throws BiologicalSymbolException
	 */
	public Helix copyHelix(List<Molecule> targetMolecules, Helix referenceHelix, SecondaryStructure secondaryStructure) throws BiologicalSymbolException {
		Helix copyHelix;

		// The order of getMolecules decides which molecule becomes the first strand, and with it
		// the pairing direction of the copy. An empty molecule set fails here with
		// NoSuchElementException.
		Iterator<Molecule> iterator = referenceHelix.getMolecules().iterator();
		Molecule firstMolecule = iterator.next();

		// With two molecules, the helix is rebuilt through the two-molecule createHelix, with each
		// strand going to the copy of its own molecule.
		if(iterator.hasNext()) {// If we have a second molecule
			Molecule secondMolecule = iterator.next();

			copyHelix = createHelix(referenceHelix.getName(), secondaryStructure,
					firstMolecule.searchCopy(targetMolecules), new Location(referenceHelix.getFullLocation(firstMolecule)),
					secondMolecule.searchCopy(targetMolecules), new Location(referenceHelix.getFullLocation(secondMolecule)));
		} else {
			// With one molecule, the target list may hold several copies of it. This working list
			// drops the copy tried first, so the retry below looks at the others.
			List<Molecule> remainingMolecules = new ArrayList<Molecule>(targetMolecules);
			Molecule copyM = firstMolecule.searchCopy(remainingMolecules);
			remainingMolecules.remove(copyM);
			// If placing the helix on the first copy fails, for example because it overlaps a
			// helix already copied there, the same location is tried on another copy of the
			// molecule. A second failure propagates to the caller.
			try {
				copyHelix = createHelix(referenceHelix.getName(), secondaryStructure, copyM, new Location(referenceHelix.getFullLocation(firstMolecule)));
			} catch (ArchitectureException e) {
				Molecule otherCopy = firstMolecule.searchCopy(remainingMolecules);
				copyHelix = createHelix(referenceHelix.getName(), secondaryStructure, otherCopy, new Location(referenceHelix.getFullLocation(firstMolecule)));
			}
		}

		/*
		 * Now we duplicates the pairings but only the non-canonical
		 * ones, the canonical ones are created with the helix
		 */
		for(BaseBaseInteraction referenceInteraction : referenceHelix.getBaseBaseInteractions()) {
			if(!referenceInteraction.isCanonical()) {
				// Non-canonical pairs go through the helix overload of copyBaseBaseInteraction.
				// That overload replaces the cis WW pair the helix already created on the same
				// residues.
				copyBaseBaseInteraction(targetMolecules, referenceInteraction, copyHelix);
			}
		}

		return copyHelix;
	}

	public Helix createHelix(String name, SecondaryStructure secondaryStructure, Molecule m1, Location l1, Molecule m2, Location l2) throws ArchitectureException {
		/*
		 * The helix CANNOT contain less than two base-pairs
		 */
		if(l1.getLength()+l2.getLength() < 4 ) {
			throw new ArchitectureException("An Helix contains at least two base-pairs(4 residues)");
		}

		if(l1.getLength() != l2.getLength()) {
			throw new ArchitectureException("This helix has strands of different length : "+l1+" "+l2);
		}

		/*
		 * We also have to double check if this new helix has some
		 * residues in common with one of the other already
		 * registered Helix
		 */
		for(Helix existing : secondaryStructure.getHelices()) {
			if(existing.annotates(m1)) {
				if(existing.getFullLocation(m1).hasAtLeastOnePositionInCommonWith(l1)) {
					throw new ArchitectureException("An helix cannot overlap another one already registered: helix "+existing.getFullLocation(m1)+" in conflict with the upcoming helix "+l1+" for molecule "+m1.getName());
				}
			}
			if(existing.annotates(m2)) {
				if(existing.getFullLocation(m2).hasAtLeastOnePositionInCommonWith(l2)) {
					throw new ArchitectureException("An helix cannot overlap another one already registered: helix "+existing.getFullLocation(m2)+" in conflict with the upcoming helix "+l2+" for molecule "+m2.getName());
				}
			}
		}

		Helix helix = new Helix(this, name);
		m1.addFeature(helix, l1);
		m2.addFeature(helix, l2);
		secondaryStructure.addSubFeature(helix);

		// Here we create all pairing features as subfeatures of the Helix,
		// reusing a matching tertiary interaction if one is already registered
		for(int i=0; i < l1.getLength(); i++) {
			BaseBaseInteraction interaction = new CisWWInteraction(this, m1, new Location(l1.getStart() + i), m2, new Location(l2.getEnd() - i));
			boolean found = false;
			for(BaseBaseInteraction existingInteraction : secondaryStructure.getTertiaryInteractions()) {
				// Only a tertiary interaction with the same residue order is reused. When one is
				// found, the fresh cis WW interaction is not added to the helix.
				if(interaction.getResidue().equals(existingInteraction.getResidue()) && interaction.getPartnerResidue().equals(existingInteraction.getPartnerResidue())) {
					helix.addSubFeature(existingInteraction);
					secondaryStructure.removeBaseBaseInteraction(interaction);
					secondaryStructure.removeSubFeature(existingInteraction);
					found = true;
					break;
				}
			}
			if(!found) {
				helix.addSubFeature(interaction);
			}
		}
		return helix;
	}


	// *************************************************************************
	// functions for SingleStrand
	// *************************************************************************

	public SingleStrand createSingleStrand(String name, SecondaryStructure secondaryStructure, Molecule m, Location l) {
		// Unlike a helix, a single strand is registered without any length or overlap check.
		SingleStrand ss = new SingleStrand(this, name);
		m.addFeature(ss, l);
		secondaryStructure.addSubFeature(ss);
		return ss;
	}

	/**
	 *
	 * Duplicates an external SingleStrand object (coming from another Molecule that
	 * annotates the SecondaryStructure) with one of its molecules in order to add it to
	 * a new SecondaryStructure
	 *
	 * @param targetMolecules the new set of the targets molecules
	 *
	 * @param referenceSingleStrand the external SingleStrand to copy from
	 *
	 * @param secondaryStructure the SecondaryStructure object to annotate
	 *
	 * @return the fresh Singlestrand handling 1 molecule
	 */
	public SingleStrand copySingleStrand(List<Molecule> targetMolecules, SingleStrand referenceSingleStrand, SecondaryStructure secondaryStructure) {
		// A single strand lies on one molecule, so only the first one is copied. An empty molecule
		// set fails here.
		Molecule firstMolecule = referenceSingleStrand.getMolecules().iterator().next();
		return createSingleStrand(referenceSingleStrand.getName(), secondaryStructure, firstMolecule.searchCopy(targetMolecules), new Location(referenceSingleStrand.getFullLocation(firstMolecule)));
	}

	//*****************************************************************************
	//functions for SecondaryStructureDisplay
	//*****************************************************************************

	public SecondaryStructureDisplay createSecondaryStructureDisplay(SecondaryStructure secondaryStructure, Molecule m, Location l) {
		// A structure keeps at most one display; any previous one is removed before the new one is
		// attached.
		if(secondaryStructure.getSecondaryStructureDisplay() != null) secondaryStructure.removeSecondaryStructureDisplay(secondaryStructure.getSecondaryStructureDisplay());
		SecondaryStructureDisplay display = new SecondaryStructureDisplay(this);
		m.addFeature(display, l);
		secondaryStructure.addSubFeature(display);
		return display;
	}

	/**
	 * Duplicates a SecondaryStructureDisplay and its Residue2D objects.
	 *
	 * @param targetMolecules the new set of the targets molecules
	 * @param referenceDisplay the display to copy from
	 * @param secondaryStructure the SecondaryStructure object to annotate
	 * @return the fresh display
	 */
	public SecondaryStructureDisplay copySecondaryStructureDisplay(List<Molecule> targetMolecules, SecondaryStructureDisplay referenceDisplay, SecondaryStructure secondaryStructure) {
		Iterator<Molecule> iterator = referenceDisplay.getMolecules().iterator();

		Molecule firstMolecule = iterator.next();

		// The display is created before its residues so that each copied Residue2D attaches to the
		// new display. Creating it also replaces any display the target already had.
		SecondaryStructureDisplay copyDisplay = createSecondaryStructureDisplay(secondaryStructure,
				firstMolecule.searchCopy(targetMolecules), new Location(referenceDisplay.getFullLocation(firstMolecule)));

		for(Residue2D referenceResidue2D : referenceDisplay.getResidues2D()) {
			copyResidue2D(targetMolecules, referenceResidue2D, copyDisplay);
		}

		return copyDisplay;
	}

	//*****************************************************************************
	//functions for Residue2D
	//*****************************************************************************

	public Residue2D createResidue2D(SecondaryStructureDisplay display, float x, float y, Molecule m, int position) {
		// The x and y coordinates stay on the residue; the residue takes one position of m and is
		// listed under the display.
		Residue2D r = new Residue2D(this, x, y);
		m.addFeature(r, new Location(position));
		display.addSubFeature(r);
		return r;
	}

	/**
	 * Duplicates a Residue2D onto the copy of its molecule.
	 *
	 * @param targetMolecules the new set of the targets molecules
	 * @param referenceResidue2D the residue to copy from
	 * @param display the display to annotate
	 * @return the fresh Residue2D
	 */
	public Residue2D copyResidue2D(List<Molecule> targetMolecules, Residue2D referenceResidue2D, SecondaryStructureDisplay display) {
		Molecule firstMolecule = referenceResidue2D.getMolecules().iterator().next();
		// A Residue2D covers a single position, so only its start is carried over, together with
		// its x and y.
		return createResidue2D(display, referenceResidue2D.getX(), referenceResidue2D.getY(), firstMolecule.searchCopy(targetMolecules), referenceResidue2D.getFullLocation(firstMolecule).getStart());
	}

	//*****************************************************************************
	//functions for SecondaryStructure
	//*****************************************************************************

	public RNASecondaryStructure createRNASecondaryStructure(String name, Source source) {
		// This overload attaches the structure to no molecule.
		return new RNASecondaryStructure(this, name, source);
	}


	/**
	 * The structure is registered on m at l; helices, strands and interactions are added to it
	 * separately.
	 */
	public RNASecondaryStructure createRNASecondaryStructure(String name, Source source, Molecule m, Location l) {
		RNASecondaryStructure secondaryStructure = new RNASecondaryStructure(this, name, source);
		m.addFeature(secondaryStructure, l);
		return secondaryStructure;
	}

	/**
	 * Duplicates a secondary structure onto the copies of its molecules.
	 *
	 * @param targetMolecules the new set of the targets molecules
	 * @param sourceSecondaryStructure the structure to copy from
	 * @param copyInterhelicesAndPseudoKnots whether inter-molecular helices and pseudo-knots are copied as helices
	 * @return the fresh secondary structure
	 * 
	 * @throws BiologicalSymbolException
	 */
	public SecondaryStructure copySecondaryStructure(List<Molecule> targetMolecules, SecondaryStructure sourceSecondaryStructure, boolean copyInterhelicesAndPseudoKnots) throws BiologicalSymbolException {
		Iterator<Molecule> iterator = sourceSecondaryStructure.getMolecules().iterator();
		Molecule firstMolecule = iterator.next();

		RNASecondaryStructure targetSecondaryStructure = createRNASecondaryStructure(sourceSecondaryStructure.getName(),
				sourceSecondaryStructure.getSource(), firstMolecule.searchCopy(targetMolecules),
				new Location(sourceSecondaryStructure.getFullLocation(firstMolecule)));

		// The copy keeps the source's Paradise ID, so the source and the copy share the same ID.
		targetSecondaryStructure.setParadiseID(sourceSecondaryStructure.getParadiseID());

		// The structure itself sits only on the copy of the first molecule; other molecules take
		// part through the copied sub-features.
		copySubFeaturesToSecondaryStructure(targetMolecules, sourceSecondaryStructure, targetSecondaryStructure, copyInterhelicesAndPseudoKnots);

		// The display is optional on the source and is copied last; copying sub-features into a
		// structure keeps the display it has.
		if(sourceSecondaryStructure.getSecondaryStructureDisplay() != null) {
			copySecondaryStructureDisplay(targetMolecules, sourceSecondaryStructure.getSecondaryStructureDisplay(), targetSecondaryStructure);
		}

		return targetSecondaryStructure;
	}

	/**
	 * Duplicates sub-features to a secondary structure including other stranded molecules.
	 * 
	 * @param targetMolecules the new set of the targets molecules
	 * @param sourceSecondaryStructure the structure to copy from
	 * @param targetSecondaryStructure the structure to copy into
	 * @param copyInterhelicesAndPseudoKnots whether inter-molecular helices and pseudo-knots are copied as helices
	 * 
	 * @throws BiologicalSymbolException
	 */
	public void copySubFeaturesToSecondaryStructure(List<Molecule> targetMolecules, SecondaryStructure sourceSecondaryStructure, SecondaryStructure targetSecondaryStructure, boolean copyInterhelicesAndPseudoKnots) throws BiologicalSymbolException {

		// With the flag set, helices and single strands are copied as they are. Without it,
		// inter-molecular helices and pseudo-knots are not copied as helices; only their pairs are
		// kept, as tertiary interactions. Single strands are then rebuilt from the positions that
		// the copied helices leave uncovered.
		if(copyInterhelicesAndPseudoKnots) {
			for(Helix referenceHelix : sourceSecondaryStructure.getHelices()) {
				copyHelix(targetMolecules, referenceHelix, targetSecondaryStructure);
			}
			for(SingleStrand referenceSingleStrand : sourceSecondaryStructure.getSingleStrands()) {
				copySingleStrand(targetMolecules, referenceSingleStrand, targetSecondaryStructure);
			}
		} else {
			Map<Molecule, Location> locations = new HashMap<Molecule, Location>();

			for(Helix referenceHelix : sourceSecondaryStructure.getHelices()) {
				if(referenceHelix.isInterMolecular() || referenceHelix.isPseudoKnot()) {
					if(copyInterhelicesAndPseudoKnots) {
						Helix h = copyHelix(targetMolecules, referenceHelix, targetSecondaryStructure);
						for(Molecule m : h.getMolecules()) {
							if(locations.containsKey(m)) {
								locations.put(m, locations.get(m).differenceOf(h.getFullLocation(m)));
							} else {
								locations.put(m, new Location(1, m.getLength()).differenceOf(h.getFullLocation(m)));
							}
						}
					} else {
						// Each pair of a helix that is not copied goes onto the structure itself.
						// addBaseBaseInteraction can still move it into a copied helix that holds
						// the same residue pair.
						for(BaseBaseInteraction interaction : referenceHelix.getBaseBaseInteractions()) {
							copyBaseBaseInteraction(targetMolecules, interaction, targetSecondaryStructure);
						}
					}
				} else {
					// The map keeps, per target molecule, the positions not covered by any copied
					// helix so far. The first helix seen on a molecule starts from the whole range
					// 1..length.
					Helix h = copyHelix(targetMolecules, referenceHelix, targetSecondaryStructure);
					for(Molecule m : h.getMolecules()) {
						if(locations.containsKey(m)) {
							locations.put(m, locations.get(m).differenceOf(h.getFullLocation(m)));
						} else {
							locations.put(m, new Location(1, m.getLength()).differenceOf(h.getFullLocation(m)));
						}
					}
				}
			}
			// Single strands are named by one counter shared across all molecules: "0", "1" and so
			// on. HashMap iteration decides which molecule gets which numbers, and that order is
			// unspecified.
			int i = 0;
			for(Map.Entry<Molecule, Location> e : locations.entrySet()) {
				// boundaries holds a start/end pair for each remaining range. Example: a remainder
				// of 1..4, 11..39 and 46..50 gives boundaries 1, 4, 11, 39, 46, 50 and three
				// single strands. A molecule with no copied helix has no entry and gets no single
				// strand.
				int[] boundaries = e.getValue().getBoundaries();
				for(int j = 0; j < boundaries.length-1; j+=2) {
					createSingleStrand(""+(i++), targetSecondaryStructure, e.getKey(), new Location(boundaries[j], boundaries[j+1]));
				}
			}
		}

		// Tertiary interactions come after the helices. An interaction matching a helix pair then
		// replaces that pair inside the helix instead of appearing twice.
		for(BaseBaseInteraction referenceInteraction : sourceSecondaryStructure.getTertiaryInteractions()) {
			copyBaseBaseInteraction(targetMolecules, referenceInteraction, targetSecondaryStructure);
		}
	}

	/**
	 * Extend a secondary structure by a new secondary structure
	 *
	 * @param sourceSecondaryStructure the structure whose content is moved
	 * @param targetSecondaryStructure the structure receiving the content
	 */
	public void extendSecondaryStructure(SecondaryStructure sourceSecondaryStructure,
			SecondaryStructure targetSecondaryStructure) {

		// The source must have a display, and so must the target whenever the source display holds
		// residues; a null display fails here. The Residue2D objects move from one display to the
		// other.
		for(Residue2D r : sourceSecondaryStructure.getSecondaryStructureDisplay().getResidues2D()) {
			targetSecondaryStructure.getSecondaryStructureDisplay().addSubFeature(r);
			sourceSecondaryStructure.getSecondaryStructureDisplay().removeSubFeature(r);
		}

		// The emptied source display is then detached from the source.
		sourceSecondaryStructure.removeSecondaryStructureDisplay(sourceSecondaryStructure.getSecondaryStructureDisplay());

		// Move sub-features (helices, single strands & tertiary interactions) into the target structure
		for(ParadiseFeature subFeature : sourceSecondaryStructure.getSubFeatures()) {
			targetSecondaryStructure.addSubFeature(subFeature);
			sourceSecondaryStructure.removeSubFeature(subFeature);
		}

		// The source is detached from its molecules only after all of its content has moved.
		for(Molecule m : sourceSecondaryStructure.getMolecules()) {
			m.removeFeature(sourceSecondaryStructure);
		}
	}

	/**
	 * Extend a tertiary structure by a new tertiary structure
	 *
	 * @param sourceTertiaryStructure the structure whose content is moved
	 * @param targetTertiaryStructure the structure receiving the content
	 */
	public void extendTertiaryStructure(TertiaryStructure sourceTertiaryStructure, TertiaryStructure targetTertiaryStructure) {

		// Move sub-features into the target structure
		for(ParadiseFeature subFeature : sourceTertiaryStructure.getSubFeatures()) {
			targetTertiaryStructure.addSubFeature(subFeature);
			sourceTertiaryStructure.removeSubFeature(subFeature);
		}

		// As for secondary structures, detaching happens after the sub-features have moved.
		for(Molecule m : sourceTertiaryStructure.getMolecules()) {
			m.removeFeature(sourceTertiaryStructure);
		}
	}

	//*****************************************
	//functions for TertiaryStructure
	//*****************************************

	public TertiaryStructure createTertiaryStructure(String name, Source source, Molecule m, Location l) {
		TertiaryStructure t = new TertiaryStructure(this, name, source);
		m.addFeature(t, l);
		return t;
	}

	public TertiaryStructure createTertiaryStructure(String name, Source source) {
		return new TertiaryStructure(this, name, source);
	}

	/**
	 * Duplicates an external TertiaryStructure object (coming from another
	 * Molecule that  annotates the TertiaryStructure) with one of its molecules.
	 * 
	 * @param targetMolecules the new set of the targets molecules
	 * 
	 * @param referenceTertiaryStructure the structure to copy from
	 * @return the fresh tertiary structure
	 * 
	 * @throws BiologicalSymbolException
	 */
	public TertiaryStructure copyTertiaryStructure(List<Molecule> targetMolecules, TertiaryStructure referenceTertiaryStructure) throws BiologicalSymbolException {
		Iterator<Molecule> iterator = referenceTertiaryStructure.getMolecules().iterator();
		Molecule firstMolecule = iterator.next();

		TertiaryStructure copyTertiaryStructure = createTertiaryStructure(referenceTertiaryStructure.getName(),
				referenceTertiaryStructure.getSource(), firstMolecule.searchCopy(targetMolecules),
				new Location(referenceTertiaryStructure.getFullLocation(firstMolecule)));

		// The copy keeps the reference's Paradise ID.
		copyTertiaryStructure.setParadiseID(referenceTertiaryStructure.getParadiseID());

		/*
		 * Now we duplicates the 3D residues
		 */
		for(Residue3D referenceresidue3D : referenceTertiaryStructure.getResidues3D()) {
			// Each 3D residue is rebuilt from the symbol found on the target copy, then given the
			// reference atom coordinates.
			copyResidue3D(targetMolecules, referenceresidue3D, copyTertiaryStructure);
		}

		return copyTertiaryStructure;
	}

	//*****************************************
	//Atom features creation
	//*****************************************

	/**
	 * Atom@Atom interaction on a single molecule
	 * @param m molecule
	 * @throws ArchitectureException 
	 */
	public AtomAtomInteraction createAtomAtomInteraction(SecondaryStructure ss, String atom1, String atom2, char interactionType, Molecule m, Location l) throws ArchitectureException {
		// Both atoms lie on one molecule: atom1 on the first position of l and atom2 on the last.
		// Example: l 12..30 puts atom1 on residue 12 and atom2 on residue 30.
		AtomAtomInteraction aai = new AtomAtomInteraction(this);
		aai.setAtom1(new Residue(l.getStart(), m), atom1);
		aai.setAtom2(new Residue(l.getEnd(),   m), atom2);
		aai.setInteractionType(interactionType);
		m.addFeature(aai, l);
		ss.addSubFeature(aai);

		return aai;
	}

	/**
	 * Atom@Atom interaction copy
	 * @param referenceInteraction the interaction to copy from
	 * @param ss the SecondaryStructure object to annotate
	 * @return the fresh interaction
	 */
	public AtomAtomInteraction copyAtomAtomInteraction(List<Molecule> targetMolecules, AtomAtomInteraction referenceInteraction, SecondaryStructure ss) {
		AtomAtomInteraction copyAtomAtomInteraction;

		// The number of molecules the reference spans selects the one- or two-molecule overload.
		// An empty set fails here.
		Iterator<Molecule> iterator = referenceInteraction.getMolecules().iterator();
		Molecule firstMolecule = iterator.next();

		if(iterator.hasNext()) {// If we have a second molecule
			Molecule secondMolecule = iterator.next();

			copyAtomAtomInteraction = createAtomAtomInteraction(ss, referenceInteraction.getAtom1(), referenceInteraction.getAtom2(), referenceInteraction.getInteractionType(), firstMolecule.searchCopy(targetMolecules), new Location(referenceInteraction.getFullLocation(firstMolecule)),
					                                            secondMolecule.searchCopy(targetMolecules), new Location(referenceInteraction.getFullLocation(secondMolecule)));
		} else {
			copyAtomAtomInteraction = createAtomAtomInteraction(ss, referenceInteraction.getAtom1(), referenceInteraction.getAtom2(), referenceInteraction.getInteractionType(), firstMolecule.searchCopy(targetMolecules), new Location(referenceInteraction.getFullLocation(firstMolecule)));
		}

		return copyAtomAtomInteraction;
	}

	/**
	 * Atom@Atom interaction on a single molecule
	 * @param m molecule
	 * @throws ArchitectureException 
	 */
	public AtomAtomInteraction createAtomAtomInteraction(BaseBaseInteraction bbi, String atom1, String atom2, char interactionType, Molecule m, Location l) throws ArchitectureException {
		// Same placement as the structure overload: atom1 on l's start and atom2 on l's end,
		// listed under the base-base interaction.
		AtomAtomInteraction aai = new AtomAtomInteraction(this);

		aai.setAtom1(new Residue(l.getStart(), m), atom1);
		aai.setAtom2(new Residue(l.getEnd(),   m), atom2);
		aai.setInteractionType(interactionType);

		m.addFeature(aai, l);
		bbi.addSubFeature(aai);

		return aai;
	}

	/**
	 * Atom@Atom interaction copy
	 * @param referenceInteraction the interaction to copy from
	 * @param bbi the BaseBaseInteraction object to annotate
	 * @return the fresh interaction
	 */
	public AtomAtomInteraction copyAtomAtomInteraction(List<Molecule> targetMolecules, AtomAtomInteraction referenceInteraction, BaseBaseInteraction bbi) {
		AtomAtomInteraction copyAtomAtomInteraction;

		// The number of molecules selects the overload, as in the structure variant. An empty set
		// fails here.
		Iterator<Molecule> iterator = referenceInteraction.getMolecules().iterator();
		Molecule firstMolecule = iterator.next();

		if(iterator.hasNext()) {// If we have a second molecule
			Molecule secondMolecule = iterator.next();

			copyAtomAtomInteraction = createAtomAtomInteraction(bbi, referenceInteraction.getAtom1(), referenceInteraction.getAtom2(), referenceInteraction.getInteractionType(), firstMolecule.searchCopy(targetMolecules), new Location(referenceInteraction.getFullLocation(firstMolecule)),
					                                            secondMolecule.searchCopy(targetMolecules), new Location(referenceInteraction.getFullLocation(secondMolecule)));
		} else {
			copyAtomAtomInteraction = createAtomAtomInteraction(bbi, referenceInteraction.getAtom1(), referenceInteraction.getAtom2(), referenceInteraction.getInteractionType(), firstMolecule.searchCopy(targetMolecules), new Location(referenceInteraction.getFullLocation(firstMolecule)));
		}

		return copyAtomAtomInteraction;
	}

	/**
	 * Atom@Atom interaction between two molecules
	 *
	 * @param ss
	 * @param atom1
	 * @param atom2
	 * @param interactionType
	 * @param m1
	 * @param l1
	 * @param m2
	 * @param l2
	 * 
	 * @return the fresh interaction
	 * @throws ArchitectureException
	 */
	public AtomAtomInteraction createAtomAtomInteraction(SecondaryStructure ss, String atom1, String atom2, char interactionType, Molecule m1, Location l1, Molecule m2, Location l2) throws ArchitectureException {
		AtomAtomInteraction aai = new AtomAtomInteraction(this);

		// Across two molecules, each atom sits on the start of its own location; the ends of l1
		// and l2 are not used.
		aai.setAtom1(new Residue(l1.getStart(), m1), atom1);
		aai.setAtom2(new Residue(l2.getStart(), m2), atom2);
		aai.setInteractionType(interactionType);

		m1.addFeature(aai, l1);
		m2.addFeature(aai, l2);
		ss.addSubFeature(aai);

		return aai;
	}

	/**
	 * Atom@Atom interaction between two molecules
	 *
	 * @param bbi
	 * @param atom1
	 * @param atom2
	 * @param interactionType
	 * @param m1
	 * @param l1
	 * @param m2
	 * @param l2
	 * 
	 * @return the fresh interaction
	 * 
	 * @throws ArchitectureException
	 */
	public AtomAtomInteraction createAtomAtomInteraction(BaseBaseInteraction bbi, String atom1, String atom2, char interactionType, Molecule m1, Location l1, Molecule m2, Location l2) throws ArchitectureException {
		AtomAtomInteraction aai = new AtomAtomInteraction(this);

		// As in the structure overload, each atom takes the start of its own location.
		aai.setAtom1(new Residue(l1.getStart(), m1), atom1);
		aai.setAtom2(new Residue(l2.getStart(), m2), atom2);
		aai.setInteractionType(interactionType);

		m1.addFeature(aai, l1);
		m2.addFeature(aai, l2);
		bbi.addSubFeature(aai);

		return aai;
	}

	/**
	 * Duplicates an external BaseBaseInteraction
	 * object (coming from another Molecule) with one of its molecules in
	 * order to add it to a new SecondaryStructure
	 * 
	 * @param targetMolecules
	 * @param referenceBaseBaseInteraction
	 * @param secondaryStructure
	 * 
	 * @return the fresh interaction
	 * 
	 * @throws BiologicalSymbolException
	 */
	public BaseBaseInteraction copyBaseBaseInteraction(List<Molecule> targetMolecules, BaseBaseInteraction referenceBaseBaseInteraction, SecondaryStructure secondaryStructure) throws BiologicalSymbolException {

		Iterator<Molecule> iterator = referenceBaseBaseInteraction.getMolecules().iterator();
		Molecule firstMolecule = iterator.next();
		BaseBaseInteraction copyBaseBaseInteraction;

		if(iterator.hasNext()) {// If we have a second molecule
			Molecule secondMolecule = iterator.next();
			// Created through addBaseBaseInteraction, so a copy matching a pair of a helix already
			// in the structure replaces that pair.
			copyBaseBaseInteraction = createBaseBaseInteraction(referenceBaseBaseInteraction.getEdge1(), referenceBaseBaseInteraction.getEdge2(), referenceBaseBaseInteraction.getOrientation(),
					               secondaryStructure, firstMolecule.searchCopy(targetMolecules), new Location(referenceBaseBaseInteraction.getFullLocation(firstMolecule)),
					               secondMolecule.searchCopy(targetMolecules), new Location(referenceBaseBaseInteraction.getFullLocation(secondMolecule)));
		} else {
			copyBaseBaseInteraction = createBaseBaseInteraction(referenceBaseBaseInteraction.getEdge1(), referenceBaseBaseInteraction.getEdge2(),
					                                            referenceBaseBaseInteraction.getOrientation(), secondaryStructure,
					                                            firstMolecule.searchCopy(targetMolecules),
					                                            new Location(referenceBaseBaseInteraction.getFullLocation(firstMolecule)));
		}

		/*
		 * now we copy the atom@atom interactions
		 */
		for(AtomAtomInteraction referenceAtomAtomInteraction : referenceBaseBaseInteraction.getAtomAtomInteractions()) {
			// Atom@atom interactions are copied after the base-base interaction exists, because it
			// becomes their parent.
			copyAtomAtomInteraction(targetMolecules, referenceAtomAtomInteraction, copyBaseBaseInteraction);
		}

		return copyBaseBaseInteraction;
	}

	/**
	 * Duplicates an external BaseBaseInteraction into the given helix
	 *
	 * @param referenceBaseBaseInteraction
	 * @param helix
	 * 
	 * @return the fresh interaction
	 * 
	 * @throws BiologicalSymbolException
	 */
	public BaseBaseInteraction copyBaseBaseInteraction(List<Molecule> targetMolecules, BaseBaseInteraction referenceBaseBaseInteraction, Helix helix) throws BiologicalSymbolException {

		Iterator<Molecule> iterator = referenceBaseBaseInteraction.getMolecules().iterator();
		Molecule firstMolecule = iterator.next();
		BaseBaseInteraction copyBaseBaseInteraction;

		if(iterator.hasNext()) {// If we have a second molecule
			Molecule secondMolecule = iterator.next();
			// Through the helix overload, an unknown code throws instead of producing an
			// UnknownInteraction.
			copyBaseBaseInteraction = createBaseBaseInteraction(referenceBaseBaseInteraction.getEdge1(),
					                                            referenceBaseBaseInteraction.getEdge2(),
					                                            referenceBaseBaseInteraction.getOrientation(), helix,
					                                            firstMolecule.searchCopy(targetMolecules),
					                                            new Location(referenceBaseBaseInteraction.getFullLocation(firstMolecule)),
					                                            secondMolecule.searchCopy(targetMolecules),
					                                            new Location(referenceBaseBaseInteraction.getFullLocation(secondMolecule)));
		} else {
			copyBaseBaseInteraction = createBaseBaseInteraction(referenceBaseBaseInteraction.getEdge1(),
					                                            referenceBaseBaseInteraction.getEdge2(),
					                                            referenceBaseBaseInteraction.getOrientation(), helix,
					                                            firstMolecule.searchCopy(targetMolecules),
					                                            new Location(referenceBaseBaseInteraction.getFullLocation(firstMolecule)));
		}

		/*
		 * now we copy the atom@atom interactions
		 */
		for(AtomAtomInteraction referenceAtomAtomInteraction : referenceBaseBaseInteraction.getAtomAtomInteractions()) {
			copyAtomAtomInteraction(targetMolecules, referenceAtomAtomInteraction, copyBaseBaseInteraction);
		}

		return copyBaseBaseInteraction;
	}

	//*************************************
	//functions for base-base interactions
	//*************************************

	public BaseBaseInteraction createBaseBaseInteraction(char edge5, char edge3, char orientation, Helix helix, Molecule m, Location l) throws ArchitectureException, BiologicalSymbolException {
		BaseBaseInteraction bbi;

		// edge5 and edge3 accept H, S or W, and orientation accepts C or T. Three '?' give a
		// SingleHBond. Any other value, or a '?' mixed with another code, throws
		// BiologicalSymbolException, so a helix never receives an UnknownInteraction.
		switch(edge5) {
		case '?' :
			switch(edge3) {
			case '?' :
				switch(orientation) {
				case '?' :
					bbi = new SingleHBond(this, m, l);
					break;
				default:
					throw new BiologicalSymbolException("Orientation unknown", orientation+"", this);
				}
				break;

			default:
				throw new BiologicalSymbolException("Edge3 unknown", edge3+"", this);
			}
			break;
		case 'H' :
			switch(edge3) {
			case 'H' :
				switch(orientation) {
				case 'C' :
					bbi = new CisHHInteraction(this, m, l);
					break;
				case 'T' :
					bbi = new TransHHInteraction(this, m, l);
					break;
				default:
					throw new BiologicalSymbolException("Orientation unknown : "+orientation+" choose between H, S & W", orientation+"", this);
				}
				break;
			case 'S' :
				switch(orientation) {
				case 'C' :
					bbi = new CisHSInteraction(this, m, l);
					break;
				case 'T' :
					bbi = new TransHSInteraction(this, m, l);
					break;
				default:
					throw new BiologicalSymbolException("Orientation unknown : "+orientation+" choose between H, S & W", orientation+"", this);
				}
				break;
			case 'W' :
				switch(orientation) {
				case 'C' :
					bbi = new CisHWInteraction(this, m, l);
					break;
				case 'T' :
					bbi = new TransHWInteraction(this, m, l);
					break;
				default:
					throw new BiologicalSymbolException("Orientation unknown : "+orientation+" choose between H, S & W", orientation+"", this);
				}
				break;
			default:
				throw new BiologicalSymbolException("Edge 3 unknown : "+edge3+" choose between H, S & W", edge3+"", this);
			}
			break;
		case 'S' :
			switch(edge3) {
			case 'H' :
				switch(orientation) {
				case 'C' :
					bbi = new CisSHInteraction(this, m, l);
					break;
				case 'T' :
					bbi = new TransSHInteraction(this, m, l);
					break;
				default:
					throw new BiologicalSymbolException("Orientation unknown : "+orientation+" choose between H, S & W", orientation+"", this);
				}
				break;
			case 'S' :
				switch(orientation) {
				case 'C' :
					bbi = new CisSSInteraction(this, m, l);
					break;
				case 'T' :
					bbi = new TransSSInteraction(this, m, l);
					break;
				default:
					throw new BiologicalSymbolException("Orientation unknown : "+orientation+" choose between H, S & W", orientation+"", this);
				}
				break;
			case 'W' :
				switch(orientation) {
				case 'C' :
					bbi = new CisSWInteraction(this, m, l);
					break;
				case 'T' :
					bbi = new TransSWInteraction(this, m, l);
					break;
				default:
					throw new BiologicalSymbolException("Orientation unknown : "+orientation+" choose between H, S & W", orientation+"", this);
				}
				break;
			default:
				throw new BiologicalSymbolException("Edge 3 unknown : "+edge3+" choose between H, S & W", edge3+"", this);
			}
			break;
		case 'W' :
			switch(edge3) {
			case 'H' :
				switch(orientation) {
				case 'C' :
					bbi = new CisWHInteraction(this, m, l);
					break;
				case 'T' :
					bbi = new TransWHInteraction(this, m, l);
					break;
				default:
					throw new BiologicalSymbolException("Orientation unknown : "+orientation+" choose between H, S & W", orientation+"", this);
				}
				break;
			case 'S' :
				switch(orientation) {
				case 'C' :
					bbi = new CisWSInteraction(this, m, l);
					break;
				case 'T' :
					bbi = new TransWSInteraction(this, m, l);
					break;
				default:
					throw new BiologicalSymbolException("Orientation unknown : "+orientation+" choose between H, S & W", orientation+"", this);
				}
				break;
			case 'W' :
				switch(orientation) {
				case 'C' :
					bbi = new CisWWInteraction(this, m, l);
					break;
				case 'T' :
					bbi = new TransWWInteraction(this, m, l);
					break;
				default:
					throw new BiologicalSymbolException("Orientation unknown : "+orientation+" choose between H, S & W", orientation+"", this);
				}
				break;
			default:
				throw new BiologicalSymbolException("Edge 3 unknown : "+edge3+" choose between H, S & W", edge3+"", this);
			}
			break;
		default:
			throw new BiologicalSymbolException("Edge 5 unknown : "+edge5+" choose between H, S & W", edge5+"", this);
		}

		// Replaces any pair of the helix on the same two residues, and removes the interaction
		// from every secondary structure that listed it.
		addBaseBaseInteraction(helix, bbi);
		return bbi;
	}

	/**
	 * Create a BaseBaseInteraction on an intermolecular helix
	 *
	 * @param edge5
	 * @param edge3
	 * @param orientation
	 * @param helix
	 * @param m1
	 * @param l1
	 * @param m2
	 * @param l2
	 *
	 * @return the fresh BaseBaseInteraction
	 *
	 * @throws ArchitectureException
	 * @throws BiologicalSymbolException
	 */
	public BaseBaseInteraction createBaseBaseInteraction(char edge5, char edge3, char orientation, Helix helix, Molecule m1, Location l1, Molecule m2, Location l2)
	throws ArchitectureException, BiologicalSymbolException {
		BaseBaseInteraction bbi;
		switch(edge5) {
		case '?' :
			switch(edge3) {
			case '?' :
				switch(orientation) {
				case '?' :
					bbi = new SingleHBond(this, m1, l1, m2, l2);
					break;
				default:
					throw new BiologicalSymbolException("Orientation unknown", orientation+"", this);
				}
				break;

			default:
				throw new BiologicalSymbolException("Edge3 unknown", edge3+"", this);
			}
			break;
		case 'H' :
			switch(edge3) {
			case 'H' :
				switch(orientation) {
				case 'C' :
					bbi = new CisHHInteraction(this, m1, l1, m2, l2);
					break;
				case 'T' :
					bbi = new TransHHInteraction(this, m1, l1, m2, l2);
					break;
				default:
					throw new BiologicalSymbolException("Orientation unknown : "+orientation+" choose between H, S & W", orientation+"", this);
				}
				break;
			case 'S' :
				switch(orientation) {
				case 'C' :
					bbi = new CisHSInteraction(this, m1, l1, m2, l2);
					break;
				case 'T' :
					bbi = new TransHSInteraction(this, m1, l1, m2, l2);
					break;
				default:
					throw new BiologicalSymbolException("Orientation unknown : "+orientation+" choose between H, S & W", orientation+"", this);
				}
				break;
			case 'W' :
				switch(orientation) {
				case 'C' :
					bbi = new CisHWInteraction(this, m1, l1, m2, l2);
					break;
				case 'T' :
					bbi = new TransHWInteraction(this, m1, l1, m2, l2);
					break;
				default:
					throw new BiologicalSymbolException("Orientation unknown : "+orientation+" choose between H, S & W", orientation+"", this);
				}
				break;
			default:
				throw new BiologicalSymbolException("Edge 3 unknown : "+edge3+" choose between H, S & W", edge3+"", this);
			}
			break;
		case 'S' :
			switch(edge3) {
			case 'H' :
				switch(orientation) {
				case 'C' :
					bbi = new CisSHInteraction(this, m1, l1, m2, l2);
					break;
				case 'T' :
					bbi = new TransSHInteraction(this, m1, l1, m2, l2);
					break;
				default:
					throw new BiologicalSymbolException("Orientation unknown : "+orientation+" choose between H, S & W", orientation+"", this);
				}
				break;
			case 'S' :
				switch(orientation) {
				case 'C' :
					bbi = new CisSSInteraction(this, m1, l1, m2, l2);
					break;
				case 'T' :
					bbi = new TransSSInteraction(this, m1, l1, m2, l2);
					break;
				default:
					throw new BiologicalSymbolException("Orientation unknown : "+orientation+" choose between H, S & W", orientation+"", this);
				}
				break;
			case 'W' :
				switch(orientation) {
				case 'C' :
					bbi = new CisSWInteraction(this, m1, l1, m2, l2);
					break;
				case 'T' :
					bbi = new TransSWInteraction(this, m1, l1, m2, l2);
					break;
				default:
					throw new BiologicalSymbolException("Orientation unknown : "+orientation+" choose between H, S & W", orientation+"", this);
				}
				break;
			default:
				throw new BiologicalSymbolException("Edge 3 unknown : "+edge3+" choose between H, S & W", edge3+"", this);
			}
			break;
		case 'W' :
			switch(edge3) {
			case 'H' :
				switch(orientation) {
				case 'C' :
					bbi = new CisWHInteraction(this, m1, l1, m2, l2);
					break;
				case 'T' :
					bbi = new TransWHInteraction(this, m1, l1, m2, l2);
					break;
				default:
					throw new BiologicalSymbolException("Orientation unknown : "+orientation+" choose between H, S & W", orientation+"", this);
				}
				break;
			case 'S' :
				switch(orientation) {
				case 'C' :
					bbi = new CisWSInteraction(this, m1, l1, m2, l2);
					break;
				case 'T' :
					bbi = new TransWSInteraction(this, m1, l1, m2, l2);
					break;
				default:
					throw new BiologicalSymbolException("Orientation unknown : "+orientation+" choose between H, S & W", orientation+"", this);
				}
				break;
			case 'W' :
				switch(orientation) {
				case 'C' :
					bbi = new CisWWInteraction(this, m1, l1, m2, l2);
					break;
				case 'T' :
					bbi = new TransWWInteraction(this, m1, l1, m2, l2);
					break;
				default:
					throw new BiologicalSymbolException("Orientation unknown : "+orientation+" choose between H, S & W", orientation+"", this);
				}
				break;
			default:
				throw new BiologicalSymbolException("Edge 3 unknown : "+edge3+" choose between H, S & W", edge3+"", this);
			}
			break;
		default:
			throw new BiologicalSymbolException("Edge 5 unknown : "+edge5+" choose between H, S & W", edge5+"", this);
		}

		addBaseBaseInteraction(helix, bbi);
		return bbi;
	}

	public BaseBaseInteraction createBaseBaseInteraction(char edge5, char edge3, char orientation, SecondaryStructure secondaryStructure, Molecule m, Location l) throws ArchitectureException, BiologicalSymbolException {
		BaseBaseInteraction bbi;
		// Uses the same codes as the helix overloads, but an unrecognised combination becomes an
		// UnknownInteraction instead of throwing.
		switch(edge5) {
		case '?' :
			switch(edge3) {
			case '?' :
				switch(orientation) {
				case '?' :
					bbi = new SingleHBond(this, m, l);
					break;
				default:
					bbi = new UnknownInteraction(this, m, l);
				}
				break;

			default:
				bbi = new UnknownInteraction(this, m, l);
			}
			break;
		case 'H' :
			switch(edge3) {
			case 'H' :
				switch(orientation) {
				case 'C' :
					bbi = new CisHHInteraction(this, m, l);
					break;
				case 'T' :
					bbi = new TransHHInteraction(this, m, l);
					break;
				default:
					bbi = new UnknownInteraction(this, m, l);
				}
				break;
			case 'S' :
				switch(orientation) {
				case 'C' :
					bbi = new CisHSInteraction(this, m, l);
					break;
				case 'T' :
					bbi = new TransHSInteraction(this, m, l);
					break;
				default:
					bbi = new UnknownInteraction(this, m, l);
				}
				break;
			case 'W' :
				switch(orientation) {
				case 'C' :
					bbi = new CisHWInteraction(this, m, l);
					break;
				case 'T' :
					bbi = new TransHWInteraction(this, m, l);
					break;
				default:
					bbi = new UnknownInteraction(this, m, l);
				}
				break;
			default:
				bbi = new UnknownInteraction(this, m, l);
			}
			break;
		case 'S' :
			switch(edge3) {
			case 'H' :
				switch(orientation) {
				case 'C' :
					bbi = new CisSHInteraction(this, m, l);
					break;
				case 'T' :
					bbi = new TransSHInteraction(this, m, l);
					break;
				default:
					bbi = new UnknownInteraction(this, m, l);
				}
				break;
			case 'S' :
				switch(orientation) {
				case 'C' :
					bbi = new CisSSInteraction(this, m, l);
					break;
				case 'T' :
					bbi = new TransSSInteraction(this, m, l);
					break;
				default:
					bbi = new UnknownInteraction(this, m, l);
				}
				break;
			case 'W' :
				switch(orientation) {
				case 'C' :
					bbi = new CisSWInteraction(this, m, l);
					break;
				case 'T' :
					bbi = new TransSWInteraction(this, m, l);
					break;
				default:
					bbi = new UnknownInteraction(this, m, l);
				}
				break;
			default:
				bbi = new UnknownInteraction(this, m, l);
			}
			break;
		case 'W' :
			switch(edge3) {
			case 'H' :
				switch(orientation) {
				case 'C' :
					bbi = new CisWHInteraction(this, m, l);
					break;
				case 'T' :
					bbi = new TransWHInteraction(this, m, l);
					break;
				default:
					bbi = new UnknownInteraction(this, m, l);
				}
				break;
			case 'S' :
				switch(orientation) {
				case 'C' :
					bbi = new CisWSInteraction(this, m, l);
					break;
				case 'T' :
					bbi = new TransWSInteraction(this, m, l);
					break;
				default:
					bbi = new UnknownInteraction(this, m, l);
				}
				break;
			case 'W' :
				switch(orientation) {
				case 'C' :
					bbi = new CisWWInteraction(this, m, l);
					break;
				case 'T' :
					bbi = new TransWWInteraction(this, m, l);
					break;
				default:
					bbi = new UnknownInteraction(this, m, l);
				}
				break;
			default:
				bbi = new UnknownInteraction(this, m, l);
			}
			break;
		default:
			bbi = new UnknownInteraction(this, m, l);
		}

		// The interaction either joins a helix of the structure that already holds the same
		// residue pair, or is added as a tertiary interaction.
		addBaseBaseInteraction(secondaryStructure, bbi);
		return bbi;
	}

	/**
	 * Create a BaseBaseInteraction between two molecules of a secondary structure
	 *
	 * @param edge5
	 * @param edge3
	 * @param orientation
	 * @param secondaryStructure
	 * @param m1
	 * @param l1
	 * @param m2
	 * @param l2
	 *
	 * @return the fresh BaseBaseInteraction
	 *
	 * @throws ArchitectureException
	 * @throws BiologicalSymbolException
	 */
	public BaseBaseInteraction createBaseBaseInteraction(char edge5, char edge3, char orientation, SecondaryStructure secondaryStructure, Molecule m1, Location l1, Molecule m2, Location l2)
	throws ArchitectureException, BiologicalSymbolException {
		BaseBaseInteraction bbi;
		// As in the one-molecule overload, unknown codes fall back to UnknownInteraction rather
		// than throwing.
		switch(edge5) {
		case '?' :
			switch(edge3) {
			case '?' :
				switch(orientation) {
				case '?' :
					bbi = new SingleHBond(this, m1, l1, m2, l2);
					break;
				default:
					bbi = new UnknownInteraction(this, m1, l1, m2, l2);
				}
				break;

			default:
				bbi = new UnknownInteraction(this, m1, l1, m2, l2);
			}
			break;
		case 'H' :
			switch(edge3) {
			case 'H' :
				switch(orientation) {
				case 'C' :
					bbi = new CisHHInteraction(this, m1, l1, m2, l2);
					break;
				case 'T' :
					bbi = new TransHHInteraction(this, m1, l1, m2, l2);
					break;
				default:
					bbi = new UnknownInteraction(this, m1, l1, m2, l2);
				}
				break;
			case 'S' :
				switch(orientation) {
				case 'C' :
					bbi = new CisHSInteraction(this, m1, l1, m2, l2);
					break;
				case 'T' :
					bbi = new TransHSInteraction(this, m1, l1, m2, l2);
					break;
				default:
					bbi = new UnknownInteraction(this, m1, l1, m2, l2);
				}
				break;
			case 'W' :
				switch(orientation) {
				case 'C' :
					bbi = new CisHWInteraction(this, m1, l1, m2, l2);
					break;
				case 'T' :
					bbi = new TransHWInteraction(this, m1, l1, m2, l2);
					break;
				default:
					bbi = new UnknownInteraction(this, m1, l1, m2, l2);
				}
				break;
			default:
				bbi = new UnknownInteraction(this, m1, l1, m2, l2);
			}
			break;
		case 'S' :
			switch(edge3) {
			case 'H' :
				switch(orientation) {
				case 'C' :
					bbi = new CisSHInteraction(this, m1, l1, m2, l2);
					break;
				case 'T' :
					bbi = new TransSHInteraction(this, m1, l1, m2, l2);
					break;
				default:
					bbi = new UnknownInteraction(this, m1, l1, m2, l2);
				}
				break;
			case 'S' :
				switch(orientation) {
				case 'C' :
					bbi = new CisSSInteraction(this, m1, l1, m2, l2);
					break;
				case 'T' :
					bbi = new TransSSInteraction(this, m1, l1, m2, l2);
					break;
				default:
					bbi = new UnknownInteraction(this, m1, l1, m2, l2);
				}
				break;
			case 'W' :
				switch(orientation) {
				case 'C' :
					bbi = new CisSWInteraction(this, m1, l1, m2, l2);
					break;
				case 'T' :
					bbi = new TransSWInteraction(this, m1, l1, m2, l2);
					break;
				default:
					bbi = new UnknownInteraction(this, m1, l1, m2, l2);
				}
				break;
			default:
				bbi = new UnknownInteraction(this, m1, l1, m2, l2);
			}
			break;
		case 'W' :
			switch(edge3) {
			case 'H' :
				switch(orientation) {
				case 'C' :
					bbi = new CisWHInteraction(this, m1, l1, m2, l2);
					break;
				case 'T' :
					bbi = new TransWHInteraction(this, m1, l1, m2, l2);
					break;
				default:
					bbi = new UnknownInteraction(this, m1, l1, m2, l2);
				}
				break;
			case 'S' :
				switch(orientation) {
				case 'C' :
					bbi = new CisWSInteraction(this, m1, l1, m2, l2);
					break;
				case 'T' :
					bbi = new TransWSInteraction(this, m1, l1, m2, l2);
					break;
				default:
					bbi = new UnknownInteraction(this, m1, l1, m2, l2);
				}
				break;
			case 'W' :
				switch(orientation) {
				case 'C' :
					bbi = new CisWWInteraction(this, m1, l1, m2, l2);
					break;
				case 'T' :
					bbi = new TransWWInteraction(this, m1, l1, m2, l2);
					break;
				default:
					bbi = new UnknownInteraction(this, m1, l1, m2, l2);
				}
				break;
			default:
				bbi = new UnknownInteraction(this, m1, l1, m2, l2);
			}
			break;
		default:
			bbi = new UnknownInteraction(this, m1, l1, m2, l2);
		}

		// Goes through the same helix-first placement as the one-molecule overload.
		addBaseBaseInteraction(secondaryStructure, bbi);
		return bbi;
	}

	/**
	 * The overloads that take the dominant residue (BaseBaseInteraction.RESIDUE_1, RESIDUE_2 or
	 * UNDEFINED_RESIDUE): it is kept by the families that have one (trans sugar-sugar); the others
	 * are made as without it.
	 */
	public BaseBaseInteraction createBaseBaseInteraction(char edge5, char edge3, char orientation, int dominant, Helix helix, Molecule m, Location l) throws ArchitectureException, BiologicalSymbolException {
		if(edge5 == 'S' && edge3 == 'S' && orientation == 'T') {
			BaseBaseInteraction bbi = new TransSSInteraction(this, dominant, m, l);
			addBaseBaseInteraction(helix, bbi);
			return bbi;
		}
		return createBaseBaseInteraction(edge5, edge3, orientation, helix, m, l);
	}

	public BaseBaseInteraction createBaseBaseInteraction(char edge5, char edge3, char orientation, int dominant, Helix helix, Molecule m1, Location l1, Molecule m2, Location l2)
	throws ArchitectureException, BiologicalSymbolException {
		if(edge5 == 'S' && edge3 == 'S' && orientation == 'T') {
			BaseBaseInteraction bbi = new TransSSInteraction(this, dominant, m1, l1, m2, l2);
			addBaseBaseInteraction(helix, bbi);
			return bbi;
		}
		return createBaseBaseInteraction(edge5, edge3, orientation, helix, m1, l1, m2, l2);
	}

	public BaseBaseInteraction createBaseBaseInteraction(char edge5, char edge3, char orientation, int dominant, SecondaryStructure secondaryStructure, Molecule m, Location l) throws ArchitectureException, BiologicalSymbolException {
		if(edge5 == 'S' && edge3 == 'S' && orientation == 'T') {
			BaseBaseInteraction bbi = new TransSSInteraction(this, dominant, m, l);
			addBaseBaseInteraction(secondaryStructure, bbi);
			return bbi;
		}
		return createBaseBaseInteraction(edge5, edge3, orientation, secondaryStructure, m, l);
	}

	public BaseBaseInteraction createBaseBaseInteraction(char edge5, char edge3, char orientation, int dominant, SecondaryStructure secondaryStructure, Molecule m1, Location l1, Molecule m2, Location l2)
	throws ArchitectureException, BiologicalSymbolException {
		if(edge5 == 'S' && edge3 == 'S' && orientation == 'T') {
			BaseBaseInteraction bbi = new TransSSInteraction(this, dominant, m1, l1, m2, l2);
			addBaseBaseInteraction(secondaryStructure, bbi);
			return bbi;
		}
		return createBaseBaseInteraction(edge5, edge3, orientation, secondaryStructure, m1, l1, m2, l2);
	}

	/**
	 *  Add the tertiary interaction to the specified helix
	 * but if the helix already has an interaction on the same residues
	 * this interaction is removed and replaced by the specified one.
	 *
	 * @param helix
	 * @param interaction the inserted interaction
	 */
	private void addBaseBaseInteraction(Helix helix, BaseBaseInteraction interaction) {

		// Residue pairs match in either order, so (12,40) and (40,12) count as the same pair. Only
		// the first match is removed.
		for(BaseBaseInteraction existingInteraction : helix.getBaseBaseInteractions()) {
			if((interaction.getResidue().equals(existingInteraction.getResidue()) &&
					interaction.getPartnerResidue().equals(existingInteraction.getPartnerResidue())) ||
					(interaction.getResidue().equals(existingInteraction.getPartnerResidue()) &&
							interaction.getPartnerResidue().equals(existingInteraction.getResidue())))
			{
				helix.removeBaseBaseInteraction(existingInteraction);
				break;
			}
		}
		// An interaction placed in a helix must not remain listed as a tertiary interaction of any
		// secondary structure.
		List<SecondaryStructure> sss = interaction.getParentFeatures(SecondaryStructure.class);
		for(SecondaryStructure ss : sss) {
			ss.removeBaseBaseInteraction(interaction);
		}

		helix.addSubFeature(interaction);
	}

	/**
	 * Add the tertiary interaction on a secondary structure
	 *
	 * But if an sub-helix already contains the interaction,
	 * this interaction is added to the helix and removed of the
	 * the sub-tertiary interactions list
	 *
	 * @param ss SecondaryStructure
	 * @param interaction BaseBaseInteraction
	 */
	private void addBaseBaseInteraction(SecondaryStructure ss, BaseBaseInteraction interaction) {

		// If the interaction exists in one of the helix
		// we have to link this interaction to the helix from now
		for(Helix h : ss.getHelices()) {
			for(BaseBaseInteraction existingInteraction : h.getBaseBaseInteractions()) {
				if((interaction.getResidue().equals(existingInteraction.getResidue()) &&
						interaction.getPartnerResidue().equals(existingInteraction.getPartnerResidue())) ||
						(interaction.getResidue().equals(existingInteraction.getPartnerResidue()) &&
								interaction.getPartnerResidue().equals(existingInteraction.getResidue())))
				{
					h.removeBaseBaseInteraction(existingInteraction);
					h.addSubFeature(interaction);
					return;
				}
			}
		}

		// When no helix holds the pair, an existing tertiary interaction on the same residues is
		// replaced, so each residue pair appears once.
		for(BaseBaseInteraction existingInteraction : ss.getTertiaryInteractions()) {
			if((interaction.getResidue().equals(existingInteraction.getResidue()) &&
					interaction.getPartnerResidue().equals(existingInteraction.getPartnerResidue())) ||
					(interaction.getResidue().equals(existingInteraction.getPartnerResidue()) &&
							interaction.getPartnerResidue().equals(existingInteraction.getResidue())))
			{
				ss.removeBaseBaseInteraction(existingInteraction);
				break;
			}
		}

		ss.addSubFeature(interaction);
	}

	//***********************************
	//functions for sub structures
	//***********************************

	public Residue3D createResidue3D(TertiaryStructure tertiaryStructure, Molecule m, int position) throws BiologicalSymbolException {
		String residue_symbol = m.getResidueAt(position);
		boolean isProtein = Protein.class.isInstance(m);
		Residue3D r;

		// Nucleotide symbols are tested first, and only for non-protein molecules. In a protein,
		// "C", "A" and "G" fall through to Cysteine3D, Alanine3D and Glycine3D. The order of these
		// tests decides the type wherever a letter is shared.
		if(("A".equals(residue_symbol) || "ATP".equals(residue_symbol)) && !isProtein) {
			r = new Adenine3D(this);
		} else if(("U".equals(residue_symbol) || "UTP".equals(residue_symbol)) && !isProtein) {
			r = new Uracil3D(this);
		} else if(("G".equals(residue_symbol) || "GTP".equals(residue_symbol)) && !isProtein) {
			r = new Guanine3D(this);
		} else if(("C".equals(residue_symbol) || "CTP".equals(residue_symbol)) && !isProtein) {
			r = new Cytosine3D(this);
		} else if("C".equals(residue_symbol)) {
			r = new Cysteine3D(this);
		} else if("H".equals(residue_symbol)) {
			r = new Histidine3D(this);
		} else if("I".equals(residue_symbol))  {
			r = new Isoleucine3D(this);
		} else if("M".equals(residue_symbol)) {
			r = new Methionine3D(this);
		} else if("S".equals(residue_symbol)) {
			r = new Serine3D(this);
		} else if("V".equals(residue_symbol)) {
			r = new Valine3D(this);
		} else if("A".equals(residue_symbol)) {
			r = new Alanine3D(this);
		} else if("G".equals(residue_symbol)) {
			r = new Glycine3D(this);
		} else if("L".equals(residue_symbol)) {
			r = new Leucine3D(this);
		} else if("P".equals(residue_symbol)) {
			r = new Proline3D(this);
		} else if("T".equals(residue_symbol)) {
			r = new Threonine3D(this);
		} else if("F".equals(residue_symbol)) {
			r = new Phenylalanine3D(this);
		} else if("R".equals(residue_symbol)) {
			r = new Arginine3D(this);
		} else if("Y".equals(residue_symbol)) {
			r = new Tyrosine3D(this);
		} else if("W".equals(residue_symbol)) {
			r = new Tryptophane3D(this);
		} else if("D".equals(residue_symbol)) {
			r = new AsparticAcid3D(this);
		} else if("N".equals(residue_symbol)) {
			r = new Asparagine3D(this);
		} else if("E".equals(residue_symbol)) {
			r = new GlutamicAcid3D(this);
		} else if("Q".equals(residue_symbol)) {
			r = new Glutamine3D(this);
		} else if("K".equals(residue_symbol)) {
			r = new Lysine3D(this);
		} else if(isProtein) {
			r = new UnknownAminoAcid3D(this, residue_symbol);
		} else {
			System.out.println("Unknown residue "+residue_symbol);
			r = new UnknownNucleotide3D(this, residue_symbol);
		}

		m.addFeature(r, new Location(position));
		tertiaryStructure.addSubFeature(r);

		return r;
	}

	/**
	 * Creates a Residue3D by mutating the reference one to the residue found at the given position.
	 *
	 * @throws ArchitectureException
	 */
	public Residue3D createResidue3D(TertiaryStructure tertiaryStructure, Residue3D referenceResidue3D, Molecule m, int position) throws BiologicalSymbolException, ArchitectureException {
		// Only the first character of the symbol is passed, so "ATP" mutates as 'A'. An empty
		// symbol fails with StringIndexOutOfBoundsException.
		Residue3D r3D = referenceResidue3D.mutateResidue3D(m.getResidueAt(position).charAt(0));
		m.addFeature(r3D, new Location(position));
		tertiaryStructure.addSubFeature(r3D);
		return r3D;
	}

	/**
	 * Duplicates an external Residue3D object (coming from another
	 * Molecule that  annotates the TertiaryStructure) with one of its molecules.
	 * @throws BiologicalSymbolException 
	 */
	public Residue3D copyResidue3D(List<Molecule> targetMolecules, Residue3D referenceResidue3D, TertiaryStructure tertiaryStructure) throws BiologicalSymbolException {
		Molecule m = referenceResidue3D.getMolecules().iterator().next();
		// The new residue's type comes from the symbol at the same position on the target copy, so
		// it can differ from the reference type.
		Residue3D newResidue3D = createResidue3D(tertiaryStructure, m.searchCopy(targetMolecules), referenceResidue3D.getFullLocation(m).getStart());

		// Only atoms with filled coordinates are copied, matched by name. A name the new residue
		// lacks is reported and skipped. Atoms absent from the reference keep whatever the new
		// residue started with.
		for(Residue3D.Atom srcAtom : referenceResidue3D.getAtoms()) {
			if(srcAtom.hasCoordinatesFilled()) {
				Residue3D.Atom dstAtom = newResidue3D.getAtom(srcAtom.getName());
				if(dstAtom != null) {
					dstAtom.setCoordinates(srcAtom.getX(), srcAtom.getY(), srcAtom.getZ());
				} else {
					System.out.println("WARNING, unknown atom during the copy of a Residue3D object "+srcAtom.getName());
				}
			}
		}
		return newResidue3D;
	}
}
