/*
 * Reports edge letters 'H' and 'H' with orientation 'T', and turns the residue letters at its
 * annotated positions into atom-level interactions. The constructors hand the factory, molecules
 * and locations to BaseBaseInteraction. generateAtomAtomInteractions later reads them back through
 * getAnnotations(). It then calls factory.createAtomAtomInteraction, passing this interaction, for
 * every atom pair that a fixed table lists under the two residue letters.
 */
package fr.lorlero.ibmc.paradise.core.features;

import fr.lorlero.ibmc.paradise.core.Location;
import fr.lorlero.ibmc.paradise.core.Molecule;

public class TransHHInteraction extends BaseBaseInteraction {
	/**
	 * Single-annotation form: both residues are later read from molecule m, at the start and at
	 * the end of l.
	 */
	protected TransHHInteraction(StructuralFeatureFactory factory, Molecule m, Location l) {
		super(factory, m, l);
	}
	
	/**
	 * Two-annotation form: the first residue is later read from m1 at l1, and the second from m2
	 * at l2.
	 */
	protected TransHHInteraction(StructuralFeatureFactory factory, Molecule m1, Location l1, Molecule m2, Location l2) {
		super(factory, m1, l1, m2, l2);
	}
	
	@Override
	public char getEdge1() {
		return 'H';
	}

	@Override
	public char getEdge2() {
		return 'H';
	}
	
	@Override
	public char getOrientation() {
		return 'T';
	}

	/**
	 * Chooses a branch by annotation count, so an interaction with zero or more than two
	 * annotations creates nothing. The nested switch is keyed on (first letter, second letter),
	 * and any pair not listed, such as U then C, creates nothing. For example, a start residue "G"
	 * and an end residue "G" give f = 'G' and s = 'G', which leads to a single call with "O6",
	 * "C8" and 'C'.
	 */
	@Override
	public void generateAtomAtomInteractions() {
		AtomAtomInteraction aai;
		if (getAnnotations().size() == 1) {
			Molecule m = getAnnotations().get(0).getMolecule();
			Location l = getAnnotations().get(0).getLocation();
			// Only the first character of each residue name is compared, so a lowercase letter
			// matches no case, and an empty residue name makes charAt(0) throw.
			final char f = m.getResidueAt(l.getStart()).charAt(0);
			final char s = m.getResidueAt(l.getEnd()).charAt(0);
			switch (f) {
			case 'A':
				switch (s) {
				case 'A':
					// A then A is the only pair here that issues three factory calls.
					aai = factory.createAtomAtomInteraction(this, "N7", "N6", 'H', m, l);
					aai = factory.createAtomAtomInteraction(this, "N6", "N3", 'H', m, l);
					aai = factory.createAtomAtomInteraction(this, "N6", "O2P", 'H', m, l);
					break;
				case 'C':
					aai = factory.createAtomAtomInteraction(this, "N7", "N4", 'H', m, l);
					break;
				case 'G':
					aai = factory.createAtomAtomInteraction(this, "N6", "O6", 'H', m, l);
					break;
				case 'U':
					aai = factory.createAtomAtomInteraction(this, "N6", "O4", 'H', m, l);
					break;	
				}
				break;
			case 'C':
				switch (s) {
				case 'A':
					// Order matters: C then A passes N4 before N7, while A then C passes N7 before
					// N4.
					aai = factory.createAtomAtomInteraction(this, "N4", "N7", 'H', m, l);
					break;
				case 'G':
					aai = factory.createAtomAtomInteraction(this, "N4", "N7", 'H', m, l);
					break;
				case 'U':
					aai = factory.createAtomAtomInteraction(this, "N4", "O4", 'H', m, l);
					break;	
				}
				break;
			case 'G':
				switch (s) {
				case 'A':
					AtomAtomInteraction aai1 = factory.createAtomAtomInteraction(this, "O6", "N6", 'H', m, l);
					break;
				case 'C':
					aai1 = factory.createAtomAtomInteraction(this, "N7", "N4", 'H', m, l);
					break;
				case 'G':
					// G then G is the only entry in this table that passes 'C' rather than 'H'.
					aai1 = factory.createAtomAtomInteraction(this, "O6", "C8", 'C', m, l);
					break;
				}
				break;
			case 'U':
				switch (s) {
				case 'A':
					AtomAtomInteraction aai1 = factory.createAtomAtomInteraction(this, "O4", "N6", 'H', m, l);
					break;
				}
				break;
			}
		}
		// Uses the same table as the single-annotation branch, but s comes from the end of l2 in
		// m2, and every call passes both molecule/location pairs.
		if (getAnnotations().size() == 2) {
			Molecule m1 = getAnnotations().get(0).getMolecule();
			Molecule m2 = getAnnotations().get(1).getMolecule();
			Location l1 = getAnnotations().get(0).getLocation();
			Location l2 = getAnnotations().get(1).getLocation();
			final char f = m1.getResidueAt(l1.getStart()).charAt(0);
			final char s = m2.getResidueAt(l2.getEnd()).charAt(0);
			switch (f) {
			case 'A':
				switch (s) {
				case 'A':
					aai = factory.createAtomAtomInteraction(this, "N7", "N6", 'H', m1, l1, m2, l2);
					aai = factory.createAtomAtomInteraction(this, "N6", "N3", 'H', m1, l1, m2, l2);
					aai = factory.createAtomAtomInteraction(this, "N6", "O2P", 'H', m1, l1, m2, l2);
					break;
				case 'C':
					aai = factory.createAtomAtomInteraction(this, "N7", "N4", 'H', m1, l1, m2, l2);
					break;
				case 'G':
					aai = factory.createAtomAtomInteraction(this, "N6", "O6", 'H', m1, l1, m2, l2);
					break;
				case 'U':
					aai = factory.createAtomAtomInteraction(this, "N6", "O4", 'H', m1, l1, m2, l2);
					break;	
				}
				break;
			case 'C':
				switch (s) {
				case 'A':
					aai = factory.createAtomAtomInteraction(this, "N4", "N7", 'H', m1, l1, m2, l2);
					break;
				case 'G':
					aai = factory.createAtomAtomInteraction(this, "N4", "N7", 'H', m1, l1, m2, l2);
					break;
				case 'U':
					aai = factory.createAtomAtomInteraction(this, "N4", "O4", 'H', m1, l1, m2, l2);
					break;	
				}
				break;
			case 'G':
				switch (s) {
				case 'A':
					AtomAtomInteraction aai1 = factory.createAtomAtomInteraction(this, "O6", "N6", 'H', m1, l1, m2, l2);
					break;
				case 'C':
					aai1 = factory.createAtomAtomInteraction(this, "N7", "N4", 'H', m1, l1, m2, l2);
					break;
				case 'G':
					aai1 = factory.createAtomAtomInteraction(this, "O6", "C8", 'C', m1, l1, m2, l2);
					break;
				}
				break;
			case 'U':
				switch (s) {
				case 'A':
					AtomAtomInteraction aai1 = factory.createAtomAtomInteraction(this, "O4", "N6", 'H', m1, l1, m2, l2);
					break;
				}
				break;
			}
		}
	}
}
