/*
 * Creates the structural features of molecules (helices, single strands, 2D display residues, RNA
 * secondary and tertiary structures, base-base and atom-atom interactions) and copies them onto
 * other molecules. Every create method registers the new feature on its molecule(s) with
 * addFeature at a Location, then attaches it to a parent feature with addSubFeature. Every copy
 * method takes the first one or two molecules of the source feature, finds each one's counterpart
 * with searchCopy in the target list, and replays the matching create method on a new Location.
 * Copies recurse downward: structure to helices, strands and interactions, base-base to atom-atom
 * interactions, tertiary structure to 3D residues and atom coordinates. Base-base interactions are
 * deduplicated per residue pair, and a pair already held by a helix is replaced inside that helix,
 * so helices must exist before other interactions are copied.
 */
package fr.lorlero.ibmc.paradise.goloka.core.features;

import fr.lorlero.ibmc.paradise.goloka.ArchitectureException;
import fr.lorlero.ibmc.paradise.goloka.BiologicalSymbolException;
import fr.lorlero.ibmc.paradise.goloka.core.Location;
import fr.lorlero.ibmc.paradise.goloka.core.Molecule;
import fr.lorlero.ibmc.paradise.goloka.core.MoleculeFactory;
import fr.lorlero.ibmc.paradise.goloka.core.ParadiseID;
import fr.lorlero.ibmc.paradise.goloka.core.Protein;
import fr.lorlero.ibmc.paradise.goloka.core.Source;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Factory creating and copying the structural features (helices, single
 * strands, interactions, 2D and 3D residues, structures).
 */
public final class StructuralFeatureFactory extends AbstractParadiseFeatureFactory {

	private static boolean CREATE_PKNOTS = false;

	public StructuralFeatureFactory(MoleculeFactory moleculeFactory, String description) {
		// The parent factory receives the fixed label "Structure" together with the caller's
		// description.
		super(moleculeFactory, "Structure", description);
	}

	/* ******************************************* Helix routines ****************************** */

	/**
	 * @param helixName
	 * @param secondaryStructure
	 * @param molecule
	 * @param location
	 * @return a base-paired helix on a same molecule; crossing helices are
	 *         flagged as pseudo-knots
	 * @throws ArchitectureException
	 */
	public Helix createHelix(String helixName, SecondaryStructure secondaryStructure, Molecule molecule, Location location)
			throws ArchitectureException {
		Helix h = null;
		// A helix needs at least two base pairs, so a location of fewer than 4 residues is
		// rejected before anything is built or registered.
		if (location.getLength() < 4) {
			throw new ArchitectureException("An Helix contains at least two base-pairs(4 residues)");
		}
		int[] boundaries = location.getBoundaries();
		// When the location does not already provide exactly two segments (four boundaries), it is
		// split into two halves. For example, start 10, end 29 and length 20 give [10, 19, 20,
		// 29]. With an odd length such as 10..30 (length 21), the halves are [10, 19] and [21,
		// 30], and residue 20 sits between the strands unpaired.
		if (boundaries.length != 4) {
			boundaries = new int[4];
			boundaries[0] = location.getStart();
			boundaries[1] = location.getStart() + location.getLength() / 2 - 1;
			boundaries[2] = location.getEnd() - location.getLength() / 2 + 1;
			boundaries[3] = location.getEnd();
		}
		// Both strands must span the same number of positions. For example, [10,13,20,23] passes
		// (3 == 3), while [10,13,20,24] throws. Halves computed above always pass this test.
		if (boundaries[1] - boundaries[0] != boundaries[3] - boundaries[2]) {
			throw new ArchitectureException("This helix has strands of different length : " + location);
		}
		// Overlap is checked against every helix returned by getAllHelices that annotates this
		// molecule, and the check runs before the Helix object exists. A conflict therefore leaves
		// the structure and the molecule unchanged.
		for (Helix helix : secondaryStructure.getAllHelices()) {
			if (helix.annotates(molecule) && helix.getFullLocation(molecule).hasAtLeastOnePositionInCommonWith(location)) {
				throw new ArchitectureException("An helix cannot overlap another one already registered: helix "
						+ helix.getFullLocation(molecule) + " in conflict with the upcoming helix " + location + " for molecule "
						+ molecule.getName());
			}
		}
		h = new Helix(this, helixName);

		// Are we creating a pseudo-knot?
		for (Helix other : secondaryStructure.getHelices()) {
			if (other.getMolecules().size() != 1) {
				continue;
			}
			if (other.annotates(molecule)) {
				Location otherLocation = other.getFullLocation(molecule);
				int s1 = location.getStart();
				int e1 = location.getEnd();
				int s2 = otherLocation.getStart();
				int e2 = otherLocation.getEnd();
				// Two spans cross when each one starts inside the other but ends outside it. For
				// example, a new helix 10..40 and an existing 30..60 give 40<60, 10<30 and 30<40,
				// so they cross. A nested helix such as 15..35 inside 10..40 matches neither
				// clause and is not a pseudo-knot.
				if ((e1 < e2 && s1 < s2 && s2 < e1) || (e2 < e1 && s2 < s1 && s1 < e2)) {
					// Only one helix of a crossing pair is flagged, and the longer one stays
					// regular. On equal lengths, the helix with the larger start is flagged: s1<s2
					// flags the existing helix, and otherwise the new one is flagged.
					if (location.getLength() > otherLocation.getLength()) {
						other.isPseudoKnot(true);
					} else if (otherLocation.getLength() > location.getLength()) {
						h.isPseudoKnot(true);
					} else {
						if (s1 < s2) {
							other.isPseudoKnot(true);
						} else {
							h.isPseudoKnot(true);
						}
					}
				}
			}
		}
		// The helix is registered on the molecule and in the structure before its pairs are added.
		// Pseudo-knot flags set above on existing helices stay in place even if a later step
		// fails.
		molecule.addFeature(h, location);
		secondaryStructure.addSubFeature(h);
		// One CisWW pair is built per position, pairing start+i with end-i for i from 0 to the
		// strand length minus one. For example, [10,13,20,23] yields (10,23), (11,22), (12,21) and
		// (13,20). These pairs go straight into the helix with no duplicate check.
		for (int i = 0; i <= boundaries[1] - boundaries[0]; i++) {
			BaseBaseInteraction interaction = new CisWWInteraction(this, BaseBaseInteraction.RESIDUE_1, molecule, new Location(
					new Location(location.getStart() + i), new Location(location.getEnd() - i)));
			h.addSubFeature(interaction);
		}
		return h;
	}

	public Helix copyHelix(final List<Molecule> targetMolecules, final Helix helix, SecondaryStructure secondaryStructure)
			throws BiologicalSymbolException {
		Helix copyHelix;
		// The source helix must annotate at least one molecule, because iterator.next() on an
		// empty set throws NoSuchElementException. Two molecules select the two-strand overload; a
		// third one, if present, is ignored.
		Iterator<Molecule> iterator = helix.getMolecules().iterator();
		Molecule molecule1 = iterator.next();
		if (iterator.hasNext()) {
			Molecule molecule2 = iterator.next();
			copyHelix = this.createHelix(helix.getName(), secondaryStructure, molecule1.searchCopy(targetMolecules),
					new Location(helix.getFullLocation(molecule1)), molecule2.searchCopy(targetMolecules), new Location(
							helix.getFullLocation(molecule2)));
		} else {
			// A private copy of the target list is used so that removing the first match does not
			// change the caller's list. The second searchCopy then has to return a different
			// counterpart.
			List<Molecule> remainingTargets = new ArrayList<Molecule>(targetMolecules);
			Molecule copyMolecule = molecule1.searchCopy(remainingTargets);
			// Keep the other copies as a fallback if the helix cannot be
			// placed on the first one.
			remainingTargets.remove(copyMolecule);

			// If placing the helix on the first counterpart fails, for instance by overlapping a
			// helix already copied there, one retry is made on another counterpart. An exception
			// from the retry propagates to the caller.
			try {
				copyHelix = this.createHelix(helix.getName(), secondaryStructure, copyMolecule,
						new Location(helix.getFullLocation(molecule1)));
			} catch (ArchitectureException e) {
				copyHelix = this.createHelix(helix.getName(), secondaryStructure, molecule1.searchCopy(remainingTargets),
						new Location(helix.getFullLocation(molecule1)));
			}
		}
		// If we are copying some non-canonical interactions, we copy them
		for (BaseBaseInteraction baseBaseInteraction : helix.getAllBaseBaseInteractions()) {
			if (!baseBaseInteraction.isCanonical()) {
				copyBaseBaseInteraction(targetMolecules, baseBaseInteraction, copyHelix);
			}
		}
		return copyHelix;
	}

	/**
	 * @param helixName
	 * @param secondaryStructure
	 * @param molecule1
	 * @param location1
	 * @param molecule2
	 * @param location2
	 * @return another base paired helix between a molecule1 and a molecule2
	 * @throws ArchitectureException
	 */
	public Helix createHelix(String helixName, SecondaryStructure secondaryStructure, Molecule molecule1, Location location1,
			Molecule molecule2, Location location2) throws ArchitectureException {
		// The sum test together with the equal-length test means each strand has at least two
		// positions. For example, 2+2 passes, while 1+1 or 2+3 throws.
		if (location1.getLength() + location2.getLength() < 4) {
			throw new ArchitectureException("An Helix contains at least two base-pairs(4 residues)");
		}
		if (location1.getLength() != location2.getLength()) {
			throw new ArchitectureException("This helix has strands of different length : " + location1 + " " + location2);
		}
		// Overlap is checked independently on each molecule, against the helices already
		// registered there. No pseudo-knot detection is done for helices that join two molecules.
		for (Helix helix : secondaryStructure.getAllHelices()) {
			if (helix.annotates(molecule1) && helix.getFullLocation(molecule1).hasAtLeastOnePositionInCommonWith(location1)) {
				throw new ArchitectureException("An helix cannot overlap another one already registered: helix "
						+ helix.getFullLocation(molecule1) + " in conflict with the upcoming helix " + location1 + " for molecule "
						+ molecule1.getName());
			}
			if (helix.annotates(molecule2) && helix.getFullLocation(molecule2).hasAtLeastOnePositionInCommonWith(location2)) {
				throw new ArchitectureException("An helix cannot overlap another one already registered: helix "
						+ helix.getFullLocation(molecule2) + " in conflict with the upcoming helix " + location2 + " for molecule "
						+ molecule2.getName());
			}
		}
		// The same helix object is registered on both molecules, and it is created only after
		// every validation has passed.
		Helix helix = new Helix(this, helixName);
		molecule1.addFeature(helix, location1);
		molecule2.addFeature(helix, location2);
		secondaryStructure.addSubFeature(helix);
		// Pairing is antiparallel across the two molecules. For example, location1 5..8 and
		// location2 40..43 pair (5,43), (6,42), (7,41) and (8,40).
		for (int i = 0; i < location1.getLength(); i++) {
			BaseBaseInteraction interaction = new CisWWInteraction(this, BaseBaseInteraction.RESIDUE_1, molecule1, new Location(
					location1.getStart() + i), molecule2, new Location(location2.getEnd() - i));
			// If this interaction is already registered as a tertiary
			// interaction of the secondary structure, then put that one in
			// this helix instead.
			boolean found = false;
			// An existing tertiary interaction is reused only when residue and partner match in
			// the same order. A reversed pair is not matched here, unlike in
			// addBaseBaseInteraction.
			for (BaseBaseInteraction bbi : secondaryStructure.getAllTertiaryInteractions()) {
				if (interaction.getResidue().equals(bbi.getResidue())
						&& interaction.getPartnerResidue().equals(bbi.getPartnerResidue())) {
					// The matching tertiary interaction moves under the helix and leaves the
					// structure's direct sub-features, so the pair is listed once. The freshly
					// built CisWW object is not added to the helix in that case.
					helix.addSubFeature(bbi);
					secondaryStructure.removeBaseBaseInteraction(interaction);
					secondaryStructure.removeSubFeature(bbi);
					found = true;
					break;
				}
			}
			if (!found) {
				helix.addSubFeature(interaction);
			}
		}
		return helix;
	}

	/* ******************************************* SingleStrand routines ****************************** */

	public SingleStrand createSingleStrand(String singleStrandName, SecondaryStructure secondaryStructure, Molecule molecule,
			Location location) {
		// No validation is done: the strand may overlap helices or other strands. It is registered
		// on its molecule first, then in the structure.
		SingleStrand ss = new SingleStrand(this, singleStrandName);
		molecule.addFeature(ss, location);
		secondaryStructure.addSubFeature(ss);
		return ss;
	}

	public SingleStrand copySingleStrand(final List<Molecule> targetMolecules, final SingleStrand ss,
			SecondaryStructure secondaryStructure) {
		// Only the first molecule of the source strand is used. The copy keeps the source name and
		// the full location, including any gaps.
		Molecule m = ss.getMolecules().iterator().next();
		return this.createSingleStrand(ss.getName(), secondaryStructure, m.searchCopy(targetMolecules), new Location(
				ss.getFullLocation(m)));
	}

	/* ******************************************* Structure Display routines ****************************** */

	public SecondaryStructureDisplay createSecondaryStructureDisplay(SecondaryStructure secondaryStructure, Molecule molecule,
			Location location) {
		// The display is registered on the molecule span it covers and then attached to the
		// structure. Its 2D residues are added afterwards through createResidue2D.
		SecondaryStructureDisplay ssd = new SecondaryStructureDisplay(this);
		molecule.addFeature(ssd, location);
		secondaryStructure.addSubFeature(ssd);
		return ssd;
	}

	public SecondaryStructureDisplay copySecondaryStructureDisplay(final List<Molecule> targetMolecules,
			final SecondaryStructureDisplay ssd, SecondaryStructure secondaryStructure) {
		// The display is rebuilt on the counterpart of its first molecule. Each 2D residue is then
		// copied into it, so the copy carries the same x/y layout for the same positions.
		Iterator<Molecule> iterator = ssd.getMolecules().iterator();
		Molecule m = iterator.next();

		SecondaryStructureDisplay copySsd = this.createSecondaryStructureDisplay(secondaryStructure, m.searchCopy(targetMolecules),
				new Location(ssd.getFullLocation(m)));
		for (Residue2D residue2D : ssd.getAllResidues2D()) {
			copyResidue2D(targetMolecules, residue2D, copySsd);
		}
		return copySsd;
	}

	/* ******************************************* Residue2D routines ****************************** */

	public Residue2D createResidue2D(SecondaryStructureDisplay ssd, float x, float y, Molecule molecule, int position) {
		// A 2D residue covers a single position and stores its x/y coordinates. It is attached to
		// the display, not directly to the structure.
		Residue2D r = new Residue2D(this, x, y);
		molecule.addFeature(r, new Location(position));
		ssd.addSubFeature(r);
		return r;
	}

	public Residue2D copyResidue2D(final List<Molecule> targetMolecules, final Residue2D r, SecondaryStructureDisplay ssd) {
		// The position is taken as the start of the residue's full location on its first molecule,
		// and the coordinates are copied unchanged.
		Molecule molecule = r.getMolecules().iterator().next();
		return this.createResidue2D(ssd, r.getX(), r.getY(), molecule.searchCopy(targetMolecules), r.getFullLocation(molecule)
				.getStart());
	}

	/* ******************************************* SecondaryStructure routines ****************************** */

	/**
	 * Creates a new RNA secondary structure not yet attached to a molecule.
	 */
	public RNASecondaryStructure createRNASecondaryStructure(final ParadiseID paradiseID, final String ssName,
			final Source source) {
		// The structure is returned without being attached to any molecule. A caller that needs it
		// located must still call addFeature itself.
		RNASecondaryStructure secondaryStructure = new RNASecondaryStructure(paradiseID, this, ssName, source);
		return secondaryStructure;
	}

	public RNASecondaryStructure createRNASecondaryStructure(final ParadiseID paradiseID, final String ssName,
			final Source source, Molecule m, Location l) {
		// Same as the overload above, but the structure is also registered on molecule m over
		// location l.
		RNASecondaryStructure secondaryStructure = new RNASecondaryStructure(paradiseID, this, ssName, source);
		m.addFeature(secondaryStructure, l);
		return secondaryStructure;
	}

	public SecondaryStructure copySecondaryStructure(final List<Molecule> targetMolecules,
			final SecondaryStructure sourceSecondaryStructure, final boolean copyPseudoKnots) throws BiologicalSymbolException {
		// Create the new SecondaryStructure
		RNASecondaryStructure targetSecondaryStructure;

		// The first molecule of the source structure serves as the reference. The copy gets the
		// same ParadiseID, name and source, and is attached to that molecule's counterpart over
		// the same full location.
		final Iterator<Molecule> iterator = sourceSecondaryStructure.getMolecules().iterator();
		final Molecule referenceMolecule = iterator.next();

		targetSecondaryStructure = this.createRNASecondaryStructure(sourceSecondaryStructure.getParadiseID(),
				sourceSecondaryStructure.getName(), sourceSecondaryStructure.getSource(),
				referenceMolecule.searchCopy(targetMolecules), new Location(sourceSecondaryStructure.getFullLocation(referenceMolecule)));

		// The target structure must exist and be attached before sub-features are copied, because
		// every created helix, strand and interaction is added to it.
		copySubFeaturesToSecondaryStructure(targetMolecules, sourceSecondaryStructure, targetSecondaryStructure, copyPseudoKnots);
		return targetSecondaryStructure;
	}

	/**
	 * Copies the pieces (helices, single strands, tertiary interactions,
	 * single H bonds) of a secondary structure into another one.
	 * 
	 * @param targetMolecules
	 * @param sourceSecondaryStructure
	 *            The secondary structure to be cloned
	 * @param targetSecondaryStructure
	 *            The secondary structure into which we want to copy
	 *            sourceSecondaryStructure ones into
	 * @param copyPseudoKnots
	 * @throws BiologicalSymbolException
	 */
	public void copySubFeaturesToSecondaryStructure(final List<Molecule> targetMolecules,
			final SecondaryStructure sourceSecondaryStructure, final SecondaryStructure targetSecondaryStructure,
			final boolean copyPseudoKnots) throws BiologicalSymbolException {
		// In this branch, helices and single strands are copied exactly as stored, and each helix
		// copy keeps its non-canonical pairs through copyHelix.
		if (copyPseudoKnots) {
			// The user wants to keep all pseudoknots as they are
			for (Helix helix : sourceSecondaryStructure.getAllHelices()) {
				this.copyHelix(targetMolecules, helix, targetSecondaryStructure);
			}

			for (SingleStrand singleStrand : sourceSecondaryStructure.getAllSingleStrands()) {
				this.copySingleStrand(targetMolecules, singleStrand, targetSecondaryStructure);
			}
		} else {
			// Copy the helices without the pseudoknots and turn every
			// remaining unpaired region into a single strand.

			Map<Molecule, Location> locations = new HashMap<Molecule, Location>();
			// The map is keyed by target molecule and holds the positions not yet covered by any
			// copied helix. Each molecule starts from the whole range 1..length, and each copied
			// helix's full location is subtracted from it.
			for (Helix helix : sourceSecondaryStructure.getHelices()) {
				Helix h = this.copyHelix(targetMolecules, helix, targetSecondaryStructure);
				for (Molecule m : h.getMolecules()) {
					if (locations.containsKey(m)) {
						locations.put(m, locations.get(m).differenceOf(h.getFullLocation(m)));
					} else {
						locations.put(m, new Location(1, m.getLength()).differenceOf(h.getFullLocation(m)));
					}
				}
			}
			// The counter i is shared across all molecules, so single strands are named "0", "1"
			// and so on in one sequence. HashMap iteration order decides which molecule's strands
			// get the lower numbers.
			int i = 0;
			for (Map.Entry<Molecule, Location> e : locations.entrySet()) {
				int[] boundaries = e.getValue().getBoundaries();
				// getBoundaries is read as start/end pairs. For example, if differenceOf leaves
				// segments 1–9 and 21–100, the boundaries are [1,9,21,100] and two strands, (1..9)
				// and (21..100), are created. A molecule that received no helix gets no entry and
				// therefore no strand.
				for (int j = 0; j < boundaries.length - 1; j = j + 2) {
					this.createSingleStrand("" + i++, targetSecondaryStructure, e.getKey(), new Location(boundaries[j],
							boundaries[j + 1]));
				}
			}

			// The base pairs of the pseudoknots are kept as base-base
			// interactions of the structure.
			for (Helix ps : sourceSecondaryStructure.getAllPseudoKnots()) {
				for (BaseBaseInteraction bbi : ps.getAllBaseBaseInteractions()) {
					this.copyBaseBaseInteraction(targetMolecules, bbi, targetSecondaryStructure);
				}
			}
		}
		// Keep all tertiary interactions of this structure.
		for (BaseBaseInteraction interaction : sourceSecondaryStructure.getAllTertiaryInteractions()) {
			this.copyBaseBaseInteraction(targetMolecules, interaction, targetSecondaryStructure);
		}
		// Keep all additional H bonds of this structure.
		for (AtomAtomInteraction interaction : sourceSecondaryStructure.getAllSingleHBonds()) {
			this.copyAtomAtomInteraction(targetMolecules, interaction, targetSecondaryStructure);
		}
	}

	public TertiaryStructure createTertiaryStructure(ParadiseID paradiseID, String name, Source source, Molecule m, Location l) {
		// The tertiary structure is registered on molecule m over location l. Its 3D residues are
		// added later, one position at a time, through createResidue3D.
		TertiaryStructure t = new TertiaryStructure(paradiseID, this, name, source);
		m.addFeature(t, l);
		return t;
	}

	public TertiaryStructure createTertiaryStructure(ParadiseID paradiseID, String name, Source source) {
		// The tertiary structure is returned unattached, and the caller decides where to register
		// it.
		TertiaryStructure t = new TertiaryStructure(paradiseID, this, name, source);
		return t;
	}

	public TertiaryStructure copyTertiaryStructure(final List<Molecule> targetMolecules,
			final TertiaryStructure sourceTertiaryStrcuture) throws BiologicalSymbolException {
		TertiaryStructure newTertiaryStructure;

		// The reference is the first molecule. Every 3D residue is then copied onto its
		// counterpart, atom coordinates included.
		Iterator<Molecule> iterator = sourceTertiaryStrcuture.getMolecules().iterator();
		Molecule referenceMolecule = iterator.next();

		newTertiaryStructure = this.createTertiaryStructure(sourceTertiaryStrcuture.getParadiseID(),
				sourceTertiaryStrcuture.getName(), sourceTertiaryStrcuture.getSource(),
				referenceMolecule.searchCopy(targetMolecules), new Location(sourceTertiaryStrcuture.getFullLocation(referenceMolecule)));

		for (final Residue3D residue3D : sourceTertiaryStrcuture.getAllResidues3D()) {
			copyResidue3D(targetMolecules, residue3D, newTertiaryStructure);
		}

		return newTertiaryStructure;
	}

	/* ******************************************* AtomAtomInteraction routines ****************************** */

	public AtomAtomInteraction createAtomAtomInteraction(SecondaryStructure ss, String atom1, String atom2, char type,
			Molecule molecule, Location location) throws ArchitectureException {
		// Atom names and the type character are stored without validation. The interaction is
		// registered on one molecule and attached to the structure, not to a base-base
		// interaction.
		AtomAtomInteraction aai = new AtomAtomInteraction(this);
		aai.setAtom1(atom1);
		aai.setAtom2(atom2);
		aai.setInteractionType(type);
		molecule.addFeature(aai, location);
		ss.addSubFeature(aai);
		return aai;
	}

	public AtomAtomInteraction copyAtomAtomInteraction(List<Molecule> targetMolecules,
			AtomAtomInteraction srcAtomAtomInteraction, SecondaryStructure targetSecondaryStructure) {
		AtomAtomInteraction targetAtomAtomInteraction;

		// One source molecule selects the one-location overload; two select the overload that
		// registers the interaction on both counterparts. Further molecules are ignored.
		Iterator<Molecule> iterator = srcAtomAtomInteraction.getMolecules().iterator();
		Molecule referenceMolecule = iterator.next();
		if (iterator.hasNext()) {
			Molecule secondReferenceMolecule = iterator.next();
			targetAtomAtomInteraction = this.createAtomAtomInteraction(targetSecondaryStructure, srcAtomAtomInteraction.getAtom1(),
					srcAtomAtomInteraction.getAtom2(), srcAtomAtomInteraction.getInteractionType(),
					referenceMolecule.searchCopy(targetMolecules), new Location(srcAtomAtomInteraction.getFullLocation(referenceMolecule)),
					secondReferenceMolecule.searchCopy(targetMolecules),
					new Location(srcAtomAtomInteraction.getFullLocation(secondReferenceMolecule)));
		} else {
			targetAtomAtomInteraction = this.createAtomAtomInteraction(targetSecondaryStructure, srcAtomAtomInteraction.getAtom1(),
					srcAtomAtomInteraction.getAtom2(), srcAtomAtomInteraction.getInteractionType(),
					referenceMolecule.searchCopy(targetMolecules), new Location(srcAtomAtomInteraction.getFullLocation(referenceMolecule)));
		}
		return targetAtomAtomInteraction;
	}

	/**
	 * Creates an interaction at the atomic level on a single molecule and
	 * attaches it to a base-base interaction.
	 * 
	 * @param bbi
	 *            the base-base interaction receiving the new interaction
	 * @param atom1
	 *            atom of residue 1
	 * @param atom2
	 *            atom of residue 2
	 * @param type
	 *            interaction type
	 * @param molecule
	 *            containing the residues
	 * @param location
	 *            of the residues
	 * @exception ArchitectureException
	 */
	public AtomAtomInteraction createAtomAtomInteraction(BaseBaseInteraction bbi, String atom1, String atom2, char type,
			Molecule molecule, Location location) throws ArchitectureException {
		// The new interaction is registered on the molecule and then nested under the given
		// base-base interaction. copyBaseBaseInteraction uses this overload to rebuild atom-level
		// detail.
		AtomAtomInteraction aai = new AtomAtomInteraction(this);
		aai.setAtom1(atom1);
		aai.setAtom2(atom2);
		aai.setInteractionType(type);
		molecule.addFeature(aai, location);
		bbi.addSubFeature(aai);
		return aai;
	}

	public AtomAtomInteraction copyAtomAtomInteraction(final List<Molecule> targetMolecules, final AtomAtomInteraction aai,
			final BaseBaseInteraction targetBBI) {
		AtomAtomInteraction newAtomAtomInteraction;

		// The overload is chosen as in the structure-level copy above, but the result is nested
		// under targetBBI.
		Iterator<Molecule> iterator = aai.getMolecules().iterator();
		Molecule referenceMolecule = iterator.next();
		if (iterator.hasNext()) {
			Molecule secondReferenceMolecule = iterator.next();
			newAtomAtomInteraction = this.createAtomAtomInteraction(targetBBI, aai.getAtom1(), aai.getAtom2(),
					aai.getInteractionType(), referenceMolecule.searchCopy(targetMolecules), new Location(
							aai.getFullLocation(referenceMolecule)), secondReferenceMolecule.searchCopy(targetMolecules), new Location(
							aai.getFullLocation(secondReferenceMolecule)));
		} else {
			newAtomAtomInteraction = this.createAtomAtomInteraction(targetBBI, aai.getAtom1(), aai.getAtom2(), aai.getInteractionType(),
					referenceMolecule.searchCopy(targetMolecules), new Location(aai.getFullLocation(referenceMolecule)));
		}

		return newAtomAtomInteraction;
	}

	public AtomAtomInteraction createAtomAtomInteraction(BaseBaseInteraction bbi, String atom1, String atom2, char type,
			Molecule m1, Location l1, Molecule m2, Location l2) throws ArchitectureException {
		// The two-molecule form registers the same interaction on both m1/l1 and m2/l2 before
		// nesting it under the base-base interaction.
		AtomAtomInteraction aai = new AtomAtomInteraction(this);
		aai.setAtom1(atom1);
		aai.setAtom2(atom2);
		aai.setInteractionType(type);
		m1.addFeature(aai, l1);
		m2.addFeature(aai, l2);
		bbi.addSubFeature(aai);
		return aai;
	}

	public AtomAtomInteraction createAtomAtomInteraction(SecondaryStructure ss, String atom1, String atom2, char type,
			Molecule m1, Location l1, Molecule m2, Location l2) throws ArchitectureException {
		// The two-molecule form registers on both molecules, then attaches the interaction
		// directly to the structure.
		AtomAtomInteraction aai = new AtomAtomInteraction(this);
		aai.setAtom1(atom1);
		aai.setAtom2(atom2);
		aai.setInteractionType(type);
		m1.addFeature(aai, l1);
		m2.addFeature(aai, l2);
		ss.addSubFeature(aai);
		return aai;
	}

	public BaseBaseInteraction copyBaseBaseInteraction(final List<Molecule> targetMolecules,
			final BaseBaseInteraction srcBaseBaseInteraction, SecondaryStructure targetSecondaryStructure)
			throws BiologicalSymbolException {
		BaseBaseInteraction targetBaseBaseInteraction;

		// The interaction is recreated from its edge, orientation and dominant values, using one
		// or two target molecules depending on how many molecules the source annotates.
		final Iterator<Molecule> iterator = srcBaseBaseInteraction.getMolecules().iterator();
		final Molecule referenceMolecule = iterator.next();
		if (iterator.hasNext()) {
			Molecule secondReferenceMolecule = iterator.next();
			targetBaseBaseInteraction = this.createBaseBaseInteraction(srcBaseBaseInteraction.getEdge1(),
					srcBaseBaseInteraction.getEdge2(), srcBaseBaseInteraction.getOrientation(),
					srcBaseBaseInteraction.getDominant(), targetSecondaryStructure, referenceMolecule.searchCopy(targetMolecules),
					new Location(srcBaseBaseInteraction.getFullLocation(referenceMolecule)),
					secondReferenceMolecule.searchCopy(targetMolecules), new Location(
							srcBaseBaseInteraction.getFullLocation(secondReferenceMolecule)));
		} else {
			targetBaseBaseInteraction = this.createBaseBaseInteraction(srcBaseBaseInteraction.getEdge1(),
					srcBaseBaseInteraction.getEdge2(), srcBaseBaseInteraction.getOrientation(),
					srcBaseBaseInteraction.getDominant(), targetSecondaryStructure, referenceMolecule.searchCopy(targetMolecules),
					new Location(srcBaseBaseInteraction.getFullLocation(referenceMolecule)));
		}

		// Create all AtomAtomInteractions
		for (final AtomAtomInteraction atomAtomInteraction : srcBaseBaseInteraction.getAllAtomAtomInteractions()) {
			this.copyAtomAtomInteraction(targetMolecules, atomAtomInteraction, targetBaseBaseInteraction);
		}
		return targetBaseBaseInteraction;
	}

	public BaseBaseInteraction copyBaseBaseInteraction(final List<Molecule> targetMolecules,
			final BaseBaseInteraction srcBaseBaseInteraction, Helix targetHelix) throws BiologicalSymbolException {
		BaseBaseInteraction targetBaseBaseInteraction;

		// This is the helix-level variant: the recreated interaction goes through the helix
		// overload of addBaseBaseInteraction, which replaces a pair on the same residues already
		// in targetHelix.
		Iterator<Molecule> iterator = srcBaseBaseInteraction.getMolecules().iterator();
		final Molecule referenceMolecule = iterator.next();
		if (iterator.hasNext()) {
			Molecule secondReferenceMolecule = iterator.next();
			targetBaseBaseInteraction = this.createBaseBaseInteraction(srcBaseBaseInteraction.getEdge1(),
					srcBaseBaseInteraction.getEdge2(), srcBaseBaseInteraction.getOrientation(),
					srcBaseBaseInteraction.getDominant(), targetHelix, referenceMolecule.searchCopy(targetMolecules), new Location(
							srcBaseBaseInteraction.getFullLocation(referenceMolecule)), secondReferenceMolecule
							.searchCopy(targetMolecules), new Location(srcBaseBaseInteraction.getFullLocation(secondReferenceMolecule)));
		} else {
			targetBaseBaseInteraction = this.createBaseBaseInteraction(srcBaseBaseInteraction.getEdge1(),
					srcBaseBaseInteraction.getEdge2(), srcBaseBaseInteraction.getOrientation(),
					srcBaseBaseInteraction.getDominant(), targetHelix, referenceMolecule.searchCopy(targetMolecules),
					new Location(srcBaseBaseInteraction.getFullLocation(referenceMolecule)));
		}

		// Create all AtomAtomInteractions
		for (final AtomAtomInteraction atomAtomInteraction : srcBaseBaseInteraction.getAllAtomAtomInteractions()) {
			this.copyAtomAtomInteraction(targetMolecules, atomAtomInteraction, targetBaseBaseInteraction);
		}
		return targetBaseBaseInteraction;
	}

	public BaseBaseInteraction createBaseBaseInteraction(char edge1, char edge2, char orientation, int dominant, Helix helix,
			Molecule molecule, Location location) throws ArchitectureException, BiologicalSymbolException {
		BaseBaseInteraction bbi;
		// The dominant value is validated before the edges, so an invalid dominant throws
		// ArchitectureException even when the edge characters are also wrong.
		if (dominant != BaseBaseInteraction.RESIDUE_1 && dominant != BaseBaseInteraction.RESIDUE_2
				&& dominant != BaseBaseInteraction.RESIDUE_UNDEFINED) {
			throw new ArchitectureException(
					"Invalid value of dominantResidue, you must choose between BaseBaseInteraction.RESIDUE_1, BaseBaseInteraction.RESIDUE_2 or BaseBaseInteraction.RESIDUE_UNDEFINED");
		}
		// The edge1 × edge2 × orientation switch covers 'H', 'S', 'W' and 'C', 'T', which gives 18
		// classes; matching is case-sensitive. For example, 'W','H','T' builds TransWHInteraction.
		// Only the HH, SS and cis WW classes receive dominant. Any other character throws
		// BiologicalSymbolException carrying the rejected character as a string.
		switch (edge1) {
		case 'H':
			switch (edge2) {
			case 'H':
				switch (orientation) {
				case 'C':
					bbi = new CisHHInteraction(this, dominant, molecule, location);
					break;
				case 'T':
					bbi = new TransHHInteraction(this, dominant, molecule, location);
					break;
				default:
					throw new BiologicalSymbolException("Orientation unknown : " + orientation + " choose between H, S & W",
							orientation + "", this);
				}
				break;
			case 'S':
				switch (orientation) {
				case 'C':
					bbi = new CisHSInteraction(this, molecule, location);
					break;
				case 'T':
					bbi = new TransHSInteraction(this, molecule, location);
					break;
				default:
					throw new BiologicalSymbolException("Orientation unknown : " + orientation + " choose between H, S & W",
							orientation + "", this);
				}
				break;
			case 'W':
				switch (orientation) {
				case 'C':
					bbi = new CisHWInteraction(this, molecule, location);
					break;
				case 'T':
					bbi = new TransHWInteraction(this, molecule, location);
					break;
				default:
					throw new BiologicalSymbolException("Orientation unknown : " + orientation + " choose between H, S & W",
							orientation + "", this);
				}
				break;
			default:
				throw new BiologicalSymbolException("Edge 3 unknown : " + edge2 + " choose between H, S & W", edge2 + "", this);
			}
			break;
		case 'S':
			switch (edge2) {
			case 'H':
				switch (orientation) {
				case 'C':
					bbi = new CisSHInteraction(this, molecule, location);
					break;
				case 'T':
					bbi = new TransSHInteraction(this, molecule, location);
					break;
				default:
					throw new BiologicalSymbolException("Orientation unknown : " + orientation + " choose between H, S & W",
							orientation + "", this);
				}
				break;
			case 'S':
				switch (orientation) {
				case 'C':
					bbi = new CisSSInteraction(this, dominant, molecule, location);
					break;
				case 'T':
					bbi = new TransSSInteraction(this, dominant, molecule, location);
					break;
				default:
					throw new BiologicalSymbolException("Orientation unknown : " + orientation + " choose between H, S & W",
							orientation + "", this);
				}
				break;
			case 'W':
				switch (orientation) {
				case 'C':
					bbi = new CisSWInteraction(this, molecule, location);
					break;
				case 'T':
					bbi = new TransSWInteraction(this, molecule, location);
					break;
				default:
					throw new BiologicalSymbolException("Orientation unknown : " + orientation + " choose between H, S & W",
							orientation + "", this);
				}
				break;
			default:
				throw new BiologicalSymbolException("Edge 3 unknown : " + edge2 + " choose between H, S & W", edge2 + "", this);
			}
			break;
		case 'W':
			switch (edge2) {
			case 'H':
				switch (orientation) {
				case 'C':
					bbi = new CisWHInteraction(this, molecule, location);
					break;
				case 'T':
					bbi = new TransWHInteraction(this, molecule, location);
					break;
				default:
					throw new BiologicalSymbolException("Orientation unknown : " + orientation + " choose between H, S & W",
							orientation + "", this);
				}
				break;
			case 'S':
				switch (orientation) {
				case 'C':
					bbi = new CisWSInteraction(this, molecule, location);
					break;
				case 'T':
					bbi = new TransWSInteraction(this, molecule, location);
					break;
				default:
					throw new BiologicalSymbolException("Orientation unknown : " + orientation + " choose between H, S & W",
							orientation + "", this);
				}
				break;
			case 'W':
				switch (orientation) {
				case 'C':
					bbi = new CisWWInteraction(this, dominant, molecule, location);
					break;
				case 'T':
					bbi = new TransWWInteraction(this, molecule, location);
					break;
				default:
					throw new BiologicalSymbolException("Orientation unknown : " + orientation + " choose between H, S & W",
							orientation + "", this);
				}
				break;
			default:
				throw new BiologicalSymbolException("Edge 3 unknown : " + edge2 + " choose between H, S & W", edge2 + "", this);
			}
			break;
		default:
			throw new BiologicalSymbolException("Edge 5 unknown : " + edge1 + " choose between H, S & W", edge1 + "", this);
		}
		// Registration in the helix goes through the dedup routine, which drops any existing helix
		// pair on the same two residues.
		this.addBaseBaseInteraction(helix, bbi);
		return bbi;
	}

	public BaseBaseInteraction createBaseBaseInteraction(char edge1, char edge2, char orientation, int dominant, Helix helix,
			Molecule m1, Location l1, Molecule m2, Location l2) throws ArchitectureException, BiologicalSymbolException {
		BaseBaseInteraction bbi;
		// This is the two-molecule form of the helix overload. Validation and class choice are the
		// same, but each interaction spans m1/l1 and m2/l2.
		if (dominant != BaseBaseInteraction.RESIDUE_1 && dominant != BaseBaseInteraction.RESIDUE_2
				&& dominant != BaseBaseInteraction.RESIDUE_UNDEFINED) {
			throw new ArchitectureException(
					"Invalid value of dominantResidue, you must choose between BaseBaseInteraction.RESIDUE_1, BaseBaseInteraction.RESIDUE_2 or BaseBaseInteraction.RESIDUE_UNDEFINED");
		}
		// The branching is identical to the one-molecule helix overload. Only the constructors
		// differ, taking two molecule/location pairs.
		switch (edge1) {
		case 'H':
			switch (edge2) {
			case 'H':
				switch (orientation) {
				case 'C':
					bbi = new CisHHInteraction(this, dominant, m1, l1, m2, l2);
					break;
				case 'T':
					bbi = new TransHHInteraction(this, dominant, m1, l1, m2, l2);
					break;
				default:
					throw new BiologicalSymbolException("Orientation unknown : " + orientation + " choose between H, S & W",
							orientation + "", this);
				}
				break;
			case 'S':
				switch (orientation) {
				case 'C':
					bbi = new CisHSInteraction(this, m1, l1, m2, l2);
					break;
				case 'T':
					bbi = new TransHSInteraction(this, m1, l1, m2, l2);
					break;
				default:
					throw new BiologicalSymbolException("Orientation unknown : " + orientation + " choose between H, S & W",
							orientation + "", this);
				}
				break;
			case 'W':
				switch (orientation) {
				case 'C':
					bbi = new CisHWInteraction(this, m1, l1, m2, l2);
					break;
				case 'T':
					bbi = new TransHWInteraction(this, m1, l1, m2, l2);
					break;
				default:
					throw new BiologicalSymbolException("Orientation unknown : " + orientation + " choose between H, S & W",
							orientation + "", this);
				}
				break;
			default:
				throw new BiologicalSymbolException("Edge 3 unknown : " + edge2 + " choose between H, S & W", edge2 + "", this);
			}
			break;
		case 'S':
			switch (edge2) {
			case 'H':
				switch (orientation) {
				case 'C':
					bbi = new CisSHInteraction(this, m1, l1, m2, l2);
					break;
				case 'T':
					bbi = new TransSHInteraction(this, m1, l1, m2, l2);
					break;
				default:
					throw new BiologicalSymbolException("Orientation unknown : " + orientation + " choose between H, S & W",
							orientation + "", this);
				}
				break;
			case 'S':
				switch (orientation) {
				case 'C':
					bbi = new CisSSInteraction(this, dominant, m1, l1, m2, l2);
					break;
				case 'T':
					bbi = new TransSSInteraction(this, dominant, m1, l1, m2, l2);
					break;
				default:
					throw new BiologicalSymbolException("Orientation unknown : " + orientation + " choose between H, S & W",
							orientation + "", this);
				}
				break;
			case 'W':
				switch (orientation) {
				case 'C':
					bbi = new CisSWInteraction(this, m1, l1, m2, l2);
					break;
				case 'T':
					bbi = new TransSWInteraction(this, m1, l1, m2, l2);
					break;
				default:
					throw new BiologicalSymbolException("Orientation unknown : " + orientation + " choose between H, S & W",
							orientation + "", this);
				}
				break;
			default:
				throw new BiologicalSymbolException("Edge 3 unknown : " + edge2 + " choose between H, S & W", edge2 + "", this);
			}
			break;
		case 'W':
			switch (edge2) {
			case 'H':
				switch (orientation) {
				case 'C':
					bbi = new CisWHInteraction(this, m1, l1, m2, l2);
					break;
				case 'T':
					bbi = new TransWHInteraction(this, m1, l1, m2, l2);
					break;
				default:
					throw new BiologicalSymbolException("Orientation unknown : " + orientation + " choose between H, S & W",
							orientation + "", this);
				}
				break;
			case 'S':
				switch (orientation) {
				case 'C':
					bbi = new CisWSInteraction(this, m1, l1, m2, l2);
					break;
				case 'T':
					bbi = new TransWSInteraction(this, m1, l1, m2, l2);
					break;
				default:
					throw new BiologicalSymbolException("Orientation unknown : " + orientation + " choose between H, S & W",
							orientation + "", this);
				}
				break;
			case 'W':
				switch (orientation) {
				case 'C':
					bbi = new CisWWInteraction(this, dominant, m1, l1, m2, l2);
					break;
				case 'T':
					bbi = new TransWWInteraction(this, m1, l1, m2, l2);
					break;
				default:
					throw new BiologicalSymbolException("Orientation unknown : " + orientation + " choose between H, S & W",
							orientation + "", this);
				}
				break;
			default:
				throw new BiologicalSymbolException("Edge 3 unknown : " + edge2 + " choose between H, S & W", edge2 + "", this);
			}
			break;
		default:
			throw new BiologicalSymbolException("Edge 5 unknown : " + edge1 + " choose between H, S & W", edge1 + "", this);
		}
		// As above, a pair on the same residues already in the helix is replaced rather than
		// duplicated.
		this.addBaseBaseInteraction(helix, bbi);
		return bbi;
	}

	public BaseBaseInteraction createBaseBaseInteraction(char edge1, char edge2, char orientation, int dominant,
			SecondaryStructure secondaryStructure, Molecule molecule, Location location) throws ArchitectureException,
			BiologicalSymbolException {
		BaseBaseInteraction bbi;
		// This is the one-molecule, structure-level form. Validation and class choice match the
		// helix overloads, and only the final registration differs.
		if (dominant != BaseBaseInteraction.RESIDUE_1 && dominant != BaseBaseInteraction.RESIDUE_2
				&& dominant != BaseBaseInteraction.RESIDUE_UNDEFINED) {
			throw new ArchitectureException(
					"Invalid value of dominantResidue, you must choose between BaseBaseInteraction.RESIDUE_1, BaseBaseInteraction.RESIDUE_2 or BaseBaseInteraction.RESIDUE_UNDEFINED");
		}
		// The same 18-way choice is made on edge1, edge2 and orientation, with dominant passed
		// only to the HH, SS and cis WW classes.
		switch (edge1) {
		case 'H':
			switch (edge2) {
			case 'H':
				switch (orientation) {
				case 'C':
					bbi = new CisHHInteraction(this, dominant, molecule, location);
					break;
				case 'T':
					bbi = new TransHHInteraction(this, dominant, molecule, location);
					break;
				default:
					throw new BiologicalSymbolException("Orientation unknown : " + orientation + " choose between H, S & W",
							orientation + "", this);
				}
				break;
			case 'S':
				switch (orientation) {
				case 'C':
					bbi = new CisHSInteraction(this, molecule, location);
					break;
				case 'T':
					bbi = new TransHSInteraction(this, molecule, location);
					break;
				default:
					throw new BiologicalSymbolException("Orientation unknown : " + orientation + " choose between H, S & W",
							orientation + "", this);
				}
				break;
			case 'W':
				switch (orientation) {
				case 'C':
					bbi = new CisHWInteraction(this, molecule, location);
					break;
				case 'T':
					bbi = new TransHWInteraction(this, molecule, location);
					break;
				default:
					throw new BiologicalSymbolException("Orientation unknown : " + orientation + " choose between H, S & W",
							orientation + "", this);
				}
				break;
			default:
				throw new BiologicalSymbolException("Edge 3 unknown : " + edge2 + " choose between H, S & W", edge2 + "", this);
			}
			break;
		case 'S':
			switch (edge2) {
			case 'H':
				switch (orientation) {
				case 'C':
					bbi = new CisSHInteraction(this, molecule, location);
					break;
				case 'T':
					bbi = new TransSHInteraction(this, molecule, location);
					break;
				default:
					throw new BiologicalSymbolException("Orientation unknown : " + orientation + " choose between H, S & W",
							orientation + "", this);
				}
				break;
			case 'S':
				switch (orientation) {
				case 'C':
					bbi = new CisSSInteraction(this, dominant, molecule, location);
					break;
				case 'T':
					bbi = new TransSSInteraction(this, dominant, molecule, location);
					break;
				default:
					throw new BiologicalSymbolException("Orientation unknown : " + orientation + " choose between H, S & W",
							orientation + "", this);
				}
				break;
			case 'W':
				switch (orientation) {
				case 'C':
					bbi = new CisSWInteraction(this, molecule, location);
					break;
				case 'T':
					bbi = new TransSWInteraction(this, molecule, location);
					break;
				default:
					throw new BiologicalSymbolException("Orientation unknown : " + orientation + " choose between H, S & W",
							orientation + "", this);
				}
				break;
			default:
				throw new BiologicalSymbolException("Edge 3 unknown : " + edge2 + " choose between H, S & W", edge2 + "", this);
			}
			break;
		case 'W':
			switch (edge2) {
			case 'H':
				switch (orientation) {
				case 'C':
					bbi = new CisWHInteraction(this, molecule, location);
					break;
				case 'T':
					bbi = new TransWHInteraction(this, molecule, location);
					break;
				default:
					throw new BiologicalSymbolException("Orientation unknown : " + orientation + " choose between H, S & W",
							orientation + "", this);
				}
				break;
			case 'S':
				switch (orientation) {
				case 'C':
					bbi = new CisWSInteraction(this, molecule, location);
					break;
				case 'T':
					bbi = new TransWSInteraction(this, molecule, location);
					break;
				default:
					throw new BiologicalSymbolException("Orientation unknown : " + orientation + " choose between H, S & W",
							orientation + "", this);
				}
				break;
			case 'W':
				switch (orientation) {
				case 'C':
					bbi = new CisWWInteraction(this, dominant, molecule, location);
					break;
				case 'T':
					bbi = new TransWWInteraction(this, molecule, location);
					break;
				default:
					throw new BiologicalSymbolException("Orientation unknown : " + orientation + " choose between H, S & W",
							orientation + "", this);
				}
				break;
			default:
				throw new BiologicalSymbolException("Edge 3 unknown : " + edge2 + " choose between H, S & W", edge2 + "", this);
			}
			break;
		default:
			throw new BiologicalSymbolException("Edge 5 unknown : " + edge1 + " choose between H, S & W", edge1 + "", this);
		}
		// Structure registration first looks for the same pair inside the structure's helices, and
		// only then among its tertiary interactions.
		this.addBaseBaseInteraction(secondaryStructure, bbi);
		return bbi;
	}

	public BaseBaseInteraction createBaseBaseInteraction(char edge1, char edge2, char orientation, int dominant,
			SecondaryStructure secondaryStructure, Molecule m1, Location l1, Molecule m2, Location l2) throws ArchitectureException,
			BiologicalSymbolException {
		BaseBaseInteraction bbi;
		// This is the two-molecule, structure-level form, used when copying interactions that span
		// two molecules.
		if (dominant != BaseBaseInteraction.RESIDUE_1 && dominant != BaseBaseInteraction.RESIDUE_2
				&& dominant != BaseBaseInteraction.RESIDUE_UNDEFINED) {
			throw new ArchitectureException(
					"Invalid value of dominantResidue, you must choose between BaseBaseInteraction.RESIDUE_1, BaseBaseInteraction.RESIDUE_2 or BaseBaseInteraction.RESIDUE_UNDEFINED");
		}
		// The branching matches the other overloads, with constructors taking two
		// molecule/location pairs.
		switch (edge1) {
		case 'H':
			switch (edge2) {
			case 'H':
				switch (orientation) {
				case 'C':
					bbi = new CisHHInteraction(this, dominant, m1, l1, m2, l2);
					break;
				case 'T':
					bbi = new TransHHInteraction(this, dominant, m1, l1, m2, l2);
					break;
				default:
					throw new BiologicalSymbolException("Orientation unknown : " + orientation + " choose between H, S & W",
							orientation + "", this);
				}
				break;
			case 'S':
				switch (orientation) {
				case 'C':
					bbi = new CisHSInteraction(this, m1, l1, m2, l2);
					break;
				case 'T':
					bbi = new TransHSInteraction(this, m1, l1, m2, l2);
					break;
				default:
					throw new BiologicalSymbolException("Orientation unknown : " + orientation + " choose between H, S & W",
							orientation + "", this);
				}
				break;
			case 'W':
				switch (orientation) {
				case 'C':
					bbi = new CisHWInteraction(this, m1, l1, m2, l2);
					break;
				case 'T':
					bbi = new TransHWInteraction(this, m1, l1, m2, l2);
					break;
				default:
					throw new BiologicalSymbolException("Orientation unknown : " + orientation + " choose between H, S & W",
							orientation + "", this);
				}
				break;
			default:
				throw new BiologicalSymbolException("Edge 3 unknown : " + edge2 + " choose between H, S & W", edge2 + "", this);
			}
			break;
		case 'S':
			switch (edge2) {
			case 'H':
				switch (orientation) {
				case 'C':
					bbi = new CisSHInteraction(this, m1, l1, m2, l2);
					break;
				case 'T':
					bbi = new TransSHInteraction(this, m1, l1, m2, l2);
					break;
				default:
					throw new BiologicalSymbolException("Orientation unknown : " + orientation + " choose between H, S & W",
							orientation + "", this);
				}
				break;
			case 'S':
				switch (orientation) {
				case 'C':
					bbi = new CisSSInteraction(this, dominant, m1, l1, m2, l2);
					break;
				case 'T':
					bbi = new TransSSInteraction(this, dominant, m1, l1, m2, l2);
					break;
				default:
					throw new BiologicalSymbolException("Orientation unknown : " + orientation + " choose between H, S & W",
							orientation + "", this);
				}
				break;
			case 'W':
				switch (orientation) {
				case 'C':
					bbi = new CisSWInteraction(this, m1, l1, m2, l2);
					break;
				case 'T':
					bbi = new TransSWInteraction(this, m1, l1, m2, l2);
					break;
				default:
					throw new BiologicalSymbolException("Orientation unknown : " + orientation + " choose between H, S & W",
							orientation + "", this);
				}
				break;
			default:
				throw new BiologicalSymbolException("Edge 3 unknown : " + edge2 + " choose between H, S & W", edge2 + "", this);
			}
			break;
		case 'W':
			switch (edge2) {
			case 'H':
				switch (orientation) {
				case 'C':
					bbi = new CisWHInteraction(this, m1, l1, m2, l2);
					break;
				case 'T':
					bbi = new TransWHInteraction(this, m1, l1, m2, l2);
					break;
				default:
					throw new BiologicalSymbolException("Orientation unknown : " + orientation + " choose between H, S & W",
							orientation + "", this);
				}
				break;
			case 'S':
				switch (orientation) {
				case 'C':
					bbi = new CisWSInteraction(this, m1, l1, m2, l2);
					break;
				case 'T':
					bbi = new TransWSInteraction(this, m1, l1, m2, l2);
					break;
				default:
					throw new BiologicalSymbolException("Orientation unknown : " + orientation + " choose between H, S & W",
							orientation + "", this);
				}
				break;
			case 'W':
				switch (orientation) {
				case 'C':
					bbi = new CisWWInteraction(this, dominant, m1, l1, m2, l2);
					break;
				case 'T':
					bbi = new TransWWInteraction(this, m1, l1, m2, l2);
					break;
				default:
					throw new BiologicalSymbolException("Orientation unknown : " + orientation + " choose between H, S & W",
							orientation + "", this);
				}
				break;
			default:
				throw new BiologicalSymbolException("Edge 3 unknown : " + edge2 + " choose between H, S & W", edge2 + "", this);
			}
			break;
		default:
			throw new BiologicalSymbolException("Edge 5 unknown : " + edge1 + " choose between H, S & W", edge1 + "", this);
		}
		// As above, a pair already held by a helix of the structure is replaced inside that helix
		// instead of being added to the structure.
		this.addBaseBaseInteraction(secondaryStructure, bbi);
		return bbi;
	}

	private void addBaseBaseInteraction(Helix helix, BaseBaseInteraction interaction) {
		// Pairs match in either residue order, so (12,45) replaces an existing (45,12). Only the
		// first match is removed, because the loop breaks.
		for (BaseBaseInteraction bbi : helix.getAllBaseBaseInteractions()) {
			if ((interaction.getResidue().equals(bbi.getResidue()) && interaction.getPartnerResidue()
					.equals(bbi.getPartnerResidue()))
					|| (interaction.getResidue().equals(bbi.getPartnerResidue()) && interaction.getPartnerResidue().equals(
							bbi.getResidue()))) {

				helix.removeBaseBaseInteraction(bbi);
				break;
			}
		}

		// It can happen that the basebase interaction was registered in the
		// parent secondaryStructure feature/view.
		// In the next section, we remove it so that it can figure only once,
		// which is in the helix.
		List<SecondaryStructure> sss = interaction.getParentFeatures(SecondaryStructure.class);
		// After this loop, the interaction is detached from every secondary structure it reports
		// as a parent, so helix membership is its only registration.
		for (SecondaryStructure ss : sss) {
			ss.removeBaseBaseInteraction(interaction);
		}
		helix.addSubFeature(interaction);
	}

	private void addBaseBaseInteraction(SecondaryStructure ss, BaseBaseInteraction interaction) {
		// A base pair already present in a helix is replaced inside that
		// helix.
		for (Helix h : ss.getHelices()) {
			for (BaseBaseInteraction bbi : h.getAllBaseBaseInteractions()) {
				if ((interaction.getResidue().equals(bbi.getResidue()) && interaction.getPartnerResidue().equals(
						bbi.getPartnerResidue()))
						|| (interaction.getResidue().equals(bbi.getPartnerResidue()) && interaction.getPartnerResidue().equals(
								bbi.getResidue()))) {
					h.removeBaseBaseInteraction(bbi);
					h.addSubFeature(interaction);
					return;
				}
			}
		}

		// Otherwise, a tertiary interaction on the same residues is replaced.
		for (BaseBaseInteraction bbi : ss.getAllTertiaryInteractions()) {
			// With no helix match, the first tertiary interaction on the same residues, in either
			// order, is removed so the new one replaces it.
			if ((interaction.getResidue().equals(bbi.getResidue()) && interaction.getPartnerResidue().equals(bbi.getPartnerResidue()))
					|| (interaction.getResidue().equals(bbi.getPartnerResidue()) && interaction.getPartnerResidue().equals(
							bbi.getResidue()))) {
				ss.removeBaseBaseInteraction(bbi);
				break;
			}
		}
		ss.addSubFeature(interaction);
	}

	public Residue3D createResidue3D(TertiaryStructure tertiaryStructure, Molecule m, int position)
			throws BiologicalSymbolException {
		Residue3D r;
		// The residue symbol comes from the molecule at the given position. A null symbol matches
		// no literal in the equals checks below, so it falls through to the unknown branches.
		String residue_symbol = m.getResidueAt(position);
		boolean isProtein = Protein.class.isInstance(m);

		// Nucleotide symbols, as single letters or as ATP/UTP/GTP/CTP, are tested first and only
		// for non-protein molecules. This order keeps "A", "G" and "C" on proteins from becoming
		// nucleotides.
		if (("A".equals(residue_symbol) || ("ATP".equals(residue_symbol)))
				&& !isProtein) {
			r = new Adenine3D(this);
		} else if (("U".equals(residue_symbol) || "UTP"
				.equals(residue_symbol)) && !isProtein) {
			r = new Uridine3D(this);
		} else if (("G".equals(residue_symbol) || "GTP"
				.equals(residue_symbol)) && !isProtein) {
			r = new Guanine3D(this);
		} else if (("C".equals(residue_symbol) || "CTP"
				.equals(residue_symbol)) && !isProtein) {
			r = new Cytosine3D(this);
		} else if ("C".equals(residue_symbol)) {
			r = new Cysteine3D(this);
		} else if ("H".equals(residue_symbol)) {
			r = new Histidine3D(this);
		} else if ("I".equals(residue_symbol)) {
			r = new Isoleucine3D(this);
		} else if ("M".equals(residue_symbol)) {
			r = new Methionine3D(this);
		} else if ("S".equals(residue_symbol)) {
			r = new Serine3D(this);
		} else if ("V".equals(residue_symbol)) {
			r = new Valine3D(this);
		} else if ("A".equals(residue_symbol)) {
			r = new Alanine3D(this);
		} else if ("G".equals(residue_symbol)) {
			r = new Glycine3D(this);
		} else if ("L".equals(residue_symbol)) {
			r = new Leucine3D(this);
		} else if ("P".equals(residue_symbol)) {
			r = new Proline3D(this);
		} else if ("T".equals(residue_symbol)) {
			r = new Threonine3D(this);
		} else if ("F".equals(residue_symbol)) {
			r = new Phenylalanine3D(this);
		} else if ("R".equals(residue_symbol)) {
			r = new Arginine3D(this);
		} else if ("Y".equals(residue_symbol)) {
			r = new Tyrosine3D(this);
		} else if ("W".equals(residue_symbol)) {
			r = new Tryptophane3D(this);
		} else if ("D".equals(residue_symbol)) {
			r = new AsparticAcid3D(this);
		} else if ("N".equals(residue_symbol)) {
			r = new Asparagine3D(this);
		} else if ("E".equals(residue_symbol)) {
			r = new GlutamicAcid3D(this);
		} else if ("Q".equals(residue_symbol)) {
			r = new Glutamine3D(this);
		} else if ("K".equals(residue_symbol)) {
			r = new Lysine3D(this);
		} else if (isProtein) {
			r = new UnknownAminoAcid3D(this, residue_symbol);
		} else {
			System.out.println("Unknown residue " + residue_symbol);
			r = new UnknownNucleotide3D(this, residue_symbol);
		}
		// The residue covers a single position and is registered on the molecule before being
		// attached to the tertiary structure.
		m.addFeature(r, new Location(position));
		tertiaryStructure.addSubFeature(r);
		return r;
	}

	public Residue3D createResidue3D(TertiaryStructure tertiaryStructure, Residue3D referenceRes3D, Molecule m, int position)
			throws BiologicalSymbolException {
		// The residue class comes from the reference residue's createNewResidue3D, applied to the
		// first character of the symbol. An empty symbol makes charAt(0) throw
		// StringIndexOutOfBoundsException.
		String residue_symbol = m.getResidueAt(position);
		Residue3D r = referenceRes3D.createNewResidue3D(residue_symbol.charAt(0));
		m.addFeature(r, new Location(position));
		tertiaryStructure.addSubFeature(r);
		return r;
	}

	public Residue3D copyResidue3D(final List<Molecule> targetMolecules, final Residue3D srcResidue3D,
			TertiaryStructure newTertiaryStructure) throws BiologicalSymbolException {
		Residue3D newResidue3D;
		// The new residue's type is derived from the target molecule's symbol at the same
		// position, not from the source residue's class.
		Molecule molecule = srcResidue3D.getMolecules().iterator().next();
		newResidue3D = this.createResidue3D(newTertiaryStructure, molecule.searchCopy(targetMolecules),
				srcResidue3D.getFullLocation(molecule).getStart());
		// Only atoms with filled coordinates are transferred, matched by atom name. The new
		// residue must expose an atom under each such name for setCoordinates to be reachable.
		for (Residue3D.Atom srcAtom : srcResidue3D.getAtoms()) {
			if (srcAtom.hasCoordinatesFilled()) {
				Residue3D.Atom dstAtom = newResidue3D.getAtom(srcAtom.getName());
				dstAtom.setCoordinates(srcAtom.getX(), srcAtom.getY(), srcAtom.getZ());
			}
		}
		return newResidue3D;
	}

}
