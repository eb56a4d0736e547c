/*
 * Builds the atom-level contacts for an interaction whose edge codes are 'W' then 'H' and whose
 * orientation code is 'T', using the inherited factory. The object is built from one molecule and
 * location or from two of each, and these are later read back as annotations. The first letter of
 * each of the two residue names is taken, and every letter pair that has a case produces exactly
 * two atom-atom interactions.
 */
package fr.lorlero.ibmc.paradise.core.features;

import fr.lorlero.ibmc.paradise.core.Location;
import fr.lorlero.ibmc.paradise.core.Molecule;

public class TransWHInteraction extends BaseBaseInteraction {

	/**
	 * Both residues lie in m: the first at the start of l and the second at its end.
	 */
	protected TransWHInteraction(StructuralFeatureFactory factory, Molecule m, Location l) {
		super(factory, m, l);
	}

	/**
	 * The first residue comes from the start of l1 in m1 and the second from the end of l2 in m2.
	 */
	protected TransWHInteraction(StructuralFeatureFactory factory, Molecule m1, Location l1, Molecule m2, Location l2) {
		super(factory, m1, l1, m2, l2);
	}

	@Override
    public char getEdge1() {
		return 'W';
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
	 * Nothing is created unless there are exactly one or two annotations and the letter pair has a
	 * case. The covered pairs are A-A, A-G, C-A, C-C, C-G, G-G, G-U, U-A, U-G and U-U, so A-C or
	 * G-A, for example, give no contacts.
	 */
	@Override
	public void generateAtomAtomInteractions() {
		// Both residues in the same molecule: first at the location start, second at its end
		if (this.getAnnotations().size() == 1) {
			Molecule m = getAnnotations().get(0).getMolecule();
			Location l = getAnnotations().get(0).getLocation();
			// Only the first character of each residue name picks the case. An empty name would
			// make charAt(0) throw.
			char f = m.getResidueAt(l.getStart()).charAt(0);
			char s = m.getResidueAt(l.getEnd()).charAt(0);
			AtomAtomInteraction aai;
			switch (f) {
			case 'A':
				switch (s) {
				case 'A':
					aai = factory.createAtomAtomInteraction(this, "N6", "N7", 'H', m, l);
					aai = factory.createAtomAtomInteraction(this, "N1", "N6", 'H', m, l);
					break;
				case 'G':
					aai = factory.createAtomAtomInteraction(this, "N6", "N7", 'H', m, l);
					aai = factory.createAtomAtomInteraction(this, "N1", "O6", 'H', m, l);
					break;
				}
				break;
			case 'C':
				switch (s) {
				case 'A':
					aai = factory.createAtomAtomInteraction(this, "N4", "N7", 'H', m, l);
					aai = factory.createAtomAtomInteraction(this, "N3", "N6", 'H', m, l);
					break;
				case 'C':
					// C followed by C pairs N3 with C5 under code 'C', and O2 with N4 under code
					// 'H'. Code 'C' appears only on atom pairs that include C5 or C8: here, G-U,
					// U-G and U-U.
					aai = factory.createAtomAtomInteraction(this, "N3", "C5", 'C', m, l);
					aai = factory.createAtomAtomInteraction(this, "O2", "N4", 'H', m, l);
					break;
				case 'G':
					aai = factory.createAtomAtomInteraction(this, "N4", "N7", 'H', m, l);
					aai = factory.createAtomAtomInteraction(this, "N3", "O6", 'H', m, l);
					break;
				}
				break;
			case 'G':
				switch (s) {
				case 'G':
					aai = factory.createAtomAtomInteraction(this, "N1", "N7", 'H', m, l);
					aai = factory.createAtomAtomInteraction(this, "N2", "O6", 'H', m, l);
					break;
				case 'U':
					aai = factory.createAtomAtomInteraction(this, "O6", "C5", 'C', m, l);
					aai = factory.createAtomAtomInteraction(this, "N1", "O4", 'H', m, l);
					break;
				}
				break;
			case 'U':
				switch (s) {
				case 'A':
					aai = factory.createAtomAtomInteraction(this, "N3", "N7", 'H', m, l);
					aai = factory.createAtomAtomInteraction(this, "O2", "N6", 'H', m, l);
					break;
				case 'G':
					aai = factory.createAtomAtomInteraction(this, "O4", "C8", 'C', m, l);
					aai = factory.createAtomAtomInteraction(this, "N3", "N7", 'H', m, l);
					break;
				case 'U':
					aai = factory.createAtomAtomInteraction(this, "O4", "C5", 'C', m, l);
					aai = factory.createAtomAtomInteraction(this, "N3", "O4", 'H', m, l);
					break;
				}
				break;
			}
		}
		// Residues in two molecules: first from the first annotation, second from the second
		if (this.getAnnotations().size() == 2) {
			Molecule m1 = getAnnotations().get(0).getMolecule();
			Molecule m2 = getAnnotations().get(1).getMolecule();
			Location l1 = getAnnotations().get(0).getLocation();
			Location l2 = getAnnotations().get(1).getLocation();
			char f = m1.getResidueAt(l1.getStart()).charAt(0);
			char s = m2.getResidueAt(l2.getEnd()).charAt(0);
			// These are the same atom tables as the single-molecule branch, pair for pair; only
			// the molecule and location arguments differ, so edits to a pair belong in both
			// switches.
			AtomAtomInteraction aai;
			switch (f) {
			case 'A':
				switch (s) {
				case 'A':
					aai = factory.createAtomAtomInteraction(this, "N6", "N7", 'H', m1, l1, m2, l2);
					aai = factory.createAtomAtomInteraction(this, "N1", "N6", 'H', m1, l1, m2, l2);
					break;
				case 'G':
					aai = factory.createAtomAtomInteraction(this, "N6", "N7", 'H', m1, l1, m2, l2);
					aai = factory.createAtomAtomInteraction(this, "N1", "O6", 'H', m1, l1, m2, l2);
					break;
				}
				break;
			case 'C':
				switch (s) {
				case 'A':
					aai = factory.createAtomAtomInteraction(this, "N4", "N7", 'H', m1, l1, m2, l2);
					aai = factory.createAtomAtomInteraction(this, "N3", "N6", 'H', m1, l1, m2, l2);
					break;
				case 'C':
					aai = factory.createAtomAtomInteraction(this, "N3", "C5", 'C', m1, l1, m2, l2);
					aai = factory.createAtomAtomInteraction(this, "O2", "N4", 'H', m1, l1, m2, l2);
					break;
				case 'G':
					aai = factory.createAtomAtomInteraction(this, "N4", "N7", 'H', m1, l1, m2, l2);
					aai = factory.createAtomAtomInteraction(this, "N3", "O6", 'H', m1, l1, m2, l2);
					break;
				}
				break;
			case 'G':
				switch (s) {
				case 'G':
					aai = factory.createAtomAtomInteraction(this, "N1", "N7", 'H', m1, l1, m2, l2);
					aai = factory.createAtomAtomInteraction(this, "N2", "O6", 'H', m1, l1, m2, l2);
					break;
				case 'U':
					aai = factory.createAtomAtomInteraction(this, "O6", "C5", 'C', m1, l1, m2, l2);
					aai = factory.createAtomAtomInteraction(this, "N1", "O4", 'H', m1, l1, m2, l2);
					break;
				}
				break;
			case 'U':
				switch (s) {
				case 'A':
					aai = factory.createAtomAtomInteraction(this, "N3", "N7", 'H', m1, l1, m2, l2);
					aai = factory.createAtomAtomInteraction(this, "O2", "N6", 'H', m1, l1, m2, l2);
					break;
				case 'G':
					aai = factory.createAtomAtomInteraction(this, "O4", "C8", 'C', m1, l1, m2, l2);
					aai = factory.createAtomAtomInteraction(this, "N3", "N7", 'H', m1, l1, m2, l2);
					break;
				case 'U':
					aai = factory.createAtomAtomInteraction(this, "O4", "C5", 'C', m1, l1, m2, l2);
					aai = factory.createAtomAtomInteraction(this, "N3", "O4", 'H', m1, l1, m2, l2);
					break;
				}
				break;
			}
		}
	}
}
