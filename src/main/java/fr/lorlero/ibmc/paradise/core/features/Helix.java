/*
 * Models a base-paired helix lying on one molecule (intra molecule) or on two (inter molecule),
 * each described by its full location. Strand ends, length and the pseudoknot test are all derived
 * from those locations, and the ends drive the search for neighbouring helices in the first parent
 * SecondaryStructure. Base-base interactions are held as sub-features.
 */
package fr.lorlero.ibmc.paradise.core.features;

import fr.lorlero.ibmc.paradise.core.ArchitectureException;
import fr.lorlero.ibmc.paradise.core.Location;
import fr.lorlero.ibmc.paradise.core.Molecule;
import fr.lorlero.ibmc.paradise.core.utils.Residue;

import java.util.Iterator;
import java.util.List;

public class Helix extends StructuralDomain {

	protected Helix(StructuralFeatureFactory factory, String name) {
		super(factory, name);
	}

	/**
	 * Inter-molecular helices are never pseudoknots. Otherwise the other helices of the first
	 * parent SecondaryStructure on the same molecule are scanned for a crossing one that starts
	 * strictly inside this span and ends strictly past it: this at 10..30 and another at 20..40
	 * gives 10<20, 30<40, 20<30, so true. The mirror layout, another at 1..15, is caught only by
	 * that helix's own test.
	 */
	public boolean isPseudoKnot() {
		SecondaryStructure ss = getParentFeatures(SecondaryStructure.class)
				.get(0);
		if (isInterMolecular())
			return false;
		else {
			Molecule m = getMolecules().iterator().next();
			Location l = getFullLocation(m);
			for (Helix _h : ss.getHelices()) {
				if (_h == this)
					continue;
				if (!_h.annotates(m))
					continue;
				Location _l = _h.getFullLocation(m);
				int s1 = l.getStart();
				int e1 = l.getEnd();
				int s2 = _l.getStart();
				int e2 = _l.getEnd();
				/* the other helix starts inside this one and ends after it */
				if (s1 < s2 && e1 < e2 && s2 < e1) {
					if (_l.getLength() > l.getLength()) {
						return true;
					} else {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Decided by molecule count alone, so a helix on one molecule is intra-molecular.
	 */
	public boolean isInterMolecular() {
		return getMolecules().size() == 2;
	}

	/**
	 * Atom-atom interactions go first, then the interaction is taken off every molecule it
	 * annotates, and only then is it dropped from this helix's sub-features.
	 */
	public void removeBaseBaseInteraction(
			BaseBaseInteraction interaction) {
		interaction.removeAtomAtomInteractions();
		for (Molecule m : interaction.getMolecules())
			m.removeFeature(interaction);
		removeSubFeature(interaction);
	}

	public List<BaseBaseInteraction> getBaseBaseInteractions()
			throws ArchitectureException {
		return getSubFeatures(BaseBaseInteraction.class);
	}

	/**
	 * A 5' end qualifies when it is on the same molecule and lies getLength()-1 positions before
	 * the given end: length 6 and a 3' end at 25 give 20. Index 0 is tried first; null if neither
	 * fits.
	 */
	public Residue get5PrimeEnd(Residue _3primeEnd) {
		Residue[] _5PrimeEnds = get5PrimeEnds();
		if (_5PrimeEnds[0].getMoleculeId().equals(_3primeEnd.getMoleculeId())
				&& _5PrimeEnds[0].getAbsolutePosition() + getLength() - 1 == _3primeEnd
						.getAbsolutePosition())
			return _5PrimeEnds[0];
		if (_5PrimeEnds[1].getMoleculeId().equals(_3primeEnd.getMoleculeId())
				&& _5PrimeEnds[1].getAbsolutePosition() + getLength() - 1 == _3primeEnd
						.getAbsolutePosition())
			return _5PrimeEnds[1];
		return null;
	}

	/**
	 * Mirror of get5PrimeEnd: the 3' end must lie getLength()-1 positions after the given 5' end.
	 */
	public Residue get3PrimeEnd(Residue _5primeEnd) {
		Residue[] _3PrimeEnds = get3PrimeEnds();
		if (_3PrimeEnds[0].getMoleculeId().equals(_5primeEnd.getMoleculeId())
				&& _3PrimeEnds[0].getAbsolutePosition() == _5primeEnd
						.getAbsolutePosition()
						+ getLength() - 1)
			return _3PrimeEnds[0];
		if (_3PrimeEnds[1].getMoleculeId().equals(_5primeEnd.getMoleculeId())
				&& _3PrimeEnds[1].getAbsolutePosition() == _5primeEnd
						.getAbsolutePosition()
						+ getLength() - 1)
			return _3PrimeEnds[1];
		return null;
	}

	/**
	 * Linear scan matching r with equals on either side of each interaction; returns the other
	 * side, or null if r pairs in none.
	 */
	public Residue getPairedResidue(Residue r) {
		for (BaseBaseInteraction interaction : getBaseBaseInteractions()) {
			if (interaction.getResidue().equals(r))
				return interaction.getPartnerResidue();
			if (interaction.getPartnerResidue().equals(r))
				return interaction.getResidue();
		}
		return null;
	}

	/**
	 * Return the five prime end residues of both strands.
	 * 
	 * For an intra molecule helix both residues lie on the same molecule;
	 * for an inter molecule helix there is one residue per molecule.
	 */
	public Residue[] get5PrimeEnds() {
		Residue[] residues = new Residue[2];
		// With neither one nor two molecules both slots stay null.
		if (getMolecules().size() == 1) {
			Molecule m = getMolecules().iterator().next();
			Location l = getFullLocation(m);
			// Without four boundaries the location is one span holding both strands, split in
			// half: for 10..29, length 20, the ends are 10 and 29-10+1 = 20. Four boundaries are
			// read as two start/end pairs.
			if (l.getBoundaries().length != 4) {
				/* intra molecule */
				residues[0] = new Residue(l.getStart(), m);
				residues[1] = new Residue(l.getEnd() - (l.getLength() / 2) + 1,
						m);

			} else {
				residues[0] = new Residue(l.getBoundaries()[0], m);
				residues[1] = new Residue(l.getBoundaries()[2], m);
			}
		} else if (getMolecules().size() == 2) {
			/* inter molecule */
			Iterator<Molecule> it = getMolecules().iterator();
			Molecule m1 = it.next();
			Molecule m2 = it.next();
			Location l1 = getFullLocation(m1);
			Location l2 = getFullLocation(m2);
			residues[0] = new Residue(l1.getStart(), m1);
			residues[1] = new Residue(l2.getStart(), m2);
		}
		return residues;
	}

	/**
	 * Return the three prime end residues of both strands.
	 * 
	 * For an intra molecule helix both residues lie on the same molecule;
	 * for an inter molecule helix there is one residue per molecule.
	 */
	public Residue[] get3PrimeEnds() {
		Residue[] residues = new Residue[2];
		if (getMolecules().size() == 1) {
			/* intra molecule */
			Molecule m = getMolecules().iterator().next();
			Location l = getFullLocation(m);
			// Same halving as get5PrimeEnds: for 10..29 the strands end at 10+10-1 = 19 and 29.
			if (l.getBoundaries().length != 4) {
				residues[0] = new Residue(l.getStart() + (l.getLength() / 2)
						- 1, m);
				residues[1] = new Residue(l.getEnd(), m);
			} else {
				residues[0] = new Residue(l.getBoundaries()[1], m);
				residues[1] = new Residue(l.getBoundaries()[3], m);
			}
		} else if (getMolecules().size() == 2) {
			/* inter molecule */
			Iterator<Molecule> it = getMolecules().iterator();
			Molecule m1 = it.next();
			Molecule m2 = it.next();
			Location l1 = getFullLocation(m1);
			Location l2 = getFullLocation(m2);
			residues[0] = new Residue(l1.getEnd(), m1);
			residues[1] = new Residue(l2.getEnd(), m2);
		}
		return residues;
	}

	@Override
	public int getLength() {
		Iterator<Molecule> it = getMolecules().iterator();
		// Residues per strand: one span of 20, or two spans of 10, gives 10; integer division
		// drops an odd remainder.
		int length = getFullLocation(it.next()).getLength();
		if (it.hasNext())
			length += getFullLocation(it.next()).getLength();
		return length / 2;
	}

	/**
	 * Each 5' end's preceding residue is looked up in the parent structure; each enclosing Helix
	 * (PseudoKnot included) fills the first empty slot, so order follows discovery, empty slots
	 * stay null, and one helix enclosing both neighbours appears twice.
	 */
	public Helix[] getDirectlyLinkedHelicesAt5PrimeEnds() {
		Helix[] helices = new Helix[2];
		SecondaryStructure ss = getParentFeatures(SecondaryStructure.class)
				.get(0);
		for (Residue r : get5PrimeEnds()) {
			StructuralDomain sd = ss.getEnclosingStructuralDomain(new Residue(
					r.getAbsolutePosition() - 1, r.getMolecule()));
			if (Helix.class.isInstance(sd)) {
				if (helices[0] == null)
					helices[0] = (Helix) sd;
				else
					helices[1] = (Helix) sd;
			}
		}
		return helices;
	}

	/**
	 * Same search, one position past each 3' end.
	 */
	public Helix[] getDirectlyLinkedHelicesAt3PrimeEnds() {
		Helix[] helices = new Helix[2];
		SecondaryStructure ss = getParentFeatures(SecondaryStructure.class)
				.get(0);
		for (Residue r : get3PrimeEnds()) {
			StructuralDomain sd = ss.getEnclosingStructuralDomain(new Residue(
					r.getAbsolutePosition() + 1, r.getMolecule()));
			if (Helix.class.isInstance(sd)) {
				if (helices[0] == null)
					helices[0] = (Helix) sd;
				else
					helices[1] = (Helix) sd;
			}
		}
		return helices;
	}
}
