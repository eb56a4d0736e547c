/*
 * Builds the atom-level contacts for an interaction whose edge codes are 'S' then 'W' and whose
 * orientation code is 'T', creating them through the factory inherited from BaseBaseInteraction.
 * The constructors pass either one molecule and location, or two of each, to the superclass.
 * generateAtomAtomInteractions later reads these back as one or two annotations and takes the
 * first letter of each of the two residue names. For that letter pair it picks a fixed set of
 * atom-name pairs and makes one factory call per atom pair, in the same one- or two-molecule form
 * the object was built with.
 */
package fr.lorlero.ibmc.paradise.core.features;

import fr.lorlero.ibmc.paradise.core.Location;
import fr.lorlero.ibmc.paradise.core.Molecule;

public class TransSWInteraction extends BaseBaseInteraction {

	/**
	 * Single-molecule form: generateAtomAtomInteractions reads the first residue at the start of l
	 * and the second at its end, both in m.
	 */
	protected TransSWInteraction(StructuralFeatureFactory factory, Molecule m, Location l) {
		super(factory, m, l);
	}

	/**
	 * Two-molecule form: the first residue is read at the start of l1 in m1 and the second at the
	 * end of l2 in m2.
	 */
	protected TransSWInteraction(StructuralFeatureFactory factory, Molecule m1, Location l1, Molecule m2, Location l2) {
		super(factory, m1, l1, m2, l2);
	}

	@Override
    public char getEdge1() {
		return 'S';
	}

	@Override
    public char getEdge2() {
		return 'W';
	}

	@Override
    public char getOrientation() {
		return 'T';
	}

	/**
	 * The contacts depend only on the two residue letters. With zero annotations or more than two,
	 * neither branch runs and nothing is created. A pair with two or three contacts makes that
	 * many separate factory calls.
	 */
	@Override
	public void generateAtomAtomInteractions() {
		// Both residues in the same molecule: first at the location start, second at its end
		if (this.getAnnotations().size() == 1) {
			Molecule m = getAnnotations().get(0).getMolecule();
			Location l = getAnnotations().get(0).getLocation();
			// Only the first character of each residue name is compared, so any name starting with
			// 'A' is handled like "A". An empty name would make charAt(0) throw
			// StringIndexOutOfBoundsException.
			char f = m.getResidueAt(l.getStart()).charAt(0);
			char s = m.getResidueAt(l.getEnd()).charAt(0);
			AtomAtomInteraction aai;
			// Letters other than upper-case A, C, G or U create nothing, and so do A-G and G-G,
			// which have no case here. Each call passes two atom names, a one-letter type code
			// ('H' or 'C') and the molecule and location.
			switch (f) {
			case 'A':
				switch (s) {
				case 'A':
					aai = factory.createAtomAtomInteraction(this, "N3", "N6", 'H', m, l);
					aai = factory.createAtomAtomInteraction(this, "C2", "N1", 'C', m, l);
					break;
				case 'C':
					aai = factory.createAtomAtomInteraction(this, "O2'", "N4", 'H', m, l);
					aai = factory.createAtomAtomInteraction(this, "N3", "N4", 'H', m, l);
					break;
				case 'U':
					aai = factory.createAtomAtomInteraction(this, "N3", "N3", 'H', m, l);
					aai = factory.createAtomAtomInteraction(this, "C2", "O2", 'C', m, l);
					break;
				}
				break;
			case 'C':
				switch (s) {
				case 'A':
					aai = factory.createAtomAtomInteraction(this, "O2'", "N6", 'H', m, l);
					aai = factory.createAtomAtomInteraction(this, "O2", "N6", 'H', m, l);
					break;
				case 'C':
					aai = factory.createAtomAtomInteraction(this, "O2'", "N4", 'H', m, l);
					aai = factory.createAtomAtomInteraction(this, "O2", "N4", 'H', m, l);
					break;
				case 'G':
					aai = factory.createAtomAtomInteraction(this, "O2'", "O6", 'H', m, l);
					aai = factory.createAtomAtomInteraction(this, "O2", "N1", 'H', m, l);
					break;
				case 'U':
					aai = factory.createAtomAtomInteraction(this, "O2'", "O4", 'H', m, l);
					aai = factory.createAtomAtomInteraction(this, "O2", "N3", 'H', m, l);
					break;
				}
				break;
			case 'G':
				switch (s) {
				// G followed by A gives three contacts, O2'-N6, N3-N6 and N2-N1, each with code
				// 'H'.
				case 'A':
					aai = factory.createAtomAtomInteraction(this, "O2'", "N6", 'H', m, l);
					aai = factory.createAtomAtomInteraction(this, "N3", "N6", 'H', m, l);
					aai = factory.createAtomAtomInteraction(this, "N2", "N1", 'H', m, l);
					break;
				case 'C':
					aai = factory.createAtomAtomInteraction(this, "O2'", "N4", 'H', m, l);
					aai = factory.createAtomAtomInteraction(this, "N3", "N4", 'H', m, l);
					aai = factory.createAtomAtomInteraction(this, "N2", "N3", 'H', m, l);
					break;
				// G followed by U is the only pair in this class with a single contact, N2-O2.
				case 'U':
					aai = factory.createAtomAtomInteraction(this, "N2", "O2", 'H', m, l);
					break;
				}
				break;
			case 'U':
				switch (s) {
				case 'A':
					aai = factory.createAtomAtomInteraction(this, "O2'", "N6", 'H', m, l);
					aai = factory.createAtomAtomInteraction(this, "O2", "N6", 'H', m, l);
					break;
				case 'C':
					aai = factory.createAtomAtomInteraction(this, "O2'", "N4", 'H', m, l);
					aai = factory.createAtomAtomInteraction(this, "O2", "N4", 'H', m, l);
					break;
				case 'G':
					aai = factory.createAtomAtomInteraction(this, "O2'", "O6", 'H', m, l);
					aai = factory.createAtomAtomInteraction(this, "O2", "N1", 'H', m, l);
					break;
				case 'U':
					aai = factory.createAtomAtomInteraction(this, "O2'", "O4", 'H', m, l);
					aai = factory.createAtomAtomInteraction(this, "O2", "N3", 'H', m, l);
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
			// Unlike the single-molecule branch, the first letter comes from the start of l1 and
			// the second from the end of l2, each looked up in its own molecule.
			char f = m1.getResidueAt(l1.getStart()).charAt(0);
			char s = m2.getResidueAt(l2.getEnd()).charAt(0);
			AtomAtomInteraction aai;
			// These tables match the single-molecule branch case for case, so a change to one
			// pair's contacts must be made in both switches to keep the two forms consistent.
			switch (f) {
			case 'A':
				switch (s) {
				case 'A':
					aai = factory.createAtomAtomInteraction(this, "N3", "N6", 'H', m1, l1, m2, l2);
					aai = factory.createAtomAtomInteraction(this, "C2", "N1", 'C', m1, l1, m2, l2);
					break;
				case 'C':
					aai = factory.createAtomAtomInteraction(this, "O2'", "N4", 'H', m1, l1, m2, l2);
					aai = factory.createAtomAtomInteraction(this, "N3", "N4", 'H', m1, l1, m2, l2);
					break;
				case 'U':
					aai = factory.createAtomAtomInteraction(this, "N3", "N3", 'H', m1, l1, m2, l2);
					aai = factory.createAtomAtomInteraction(this, "C2", "O2", 'C', m1, l1, m2, l2);
					break;
				}
				break;
			case 'C':
				switch (s) {
				case 'A':
					aai = factory.createAtomAtomInteraction(this, "O2'", "N6", 'H', m1, l1, m2, l2);
					aai = factory.createAtomAtomInteraction(this, "O2", "N6", 'H', m1, l1, m2, l2);
					break;
				case 'C':
					aai = factory.createAtomAtomInteraction(this, "O2'", "N4", 'H', m1, l1, m2, l2);
					aai = factory.createAtomAtomInteraction(this, "O2", "N4", 'H', m1, l1, m2, l2);
					break;
				case 'G':
					aai = factory.createAtomAtomInteraction(this, "O2'", "O6", 'H', m1, l1, m2, l2);
					aai = factory.createAtomAtomInteraction(this, "O2", "N1", 'H', m1, l1, m2, l2);
					break;
				case 'U':
					aai = factory.createAtomAtomInteraction(this, "O2'", "O4", 'H', m1, l1, m2, l2);
					aai = factory.createAtomAtomInteraction(this, "O2", "N3", 'H', m1, l1, m2, l2);
					break;
				}
				break;
			case 'G':
				switch (s) {
				case 'A':
					aai = factory.createAtomAtomInteraction(this, "O2'", "N6", 'H', m1, l1, m2, l2);
					aai = factory.createAtomAtomInteraction(this, "N3", "N6", 'H', m1, l1, m2, l2);
					aai = factory.createAtomAtomInteraction(this, "N2", "N1", 'H', m1, l1, m2, l2);
					break;
				case 'C':
					aai = factory.createAtomAtomInteraction(this, "O2'", "N4", 'H', m1, l1, m2, l2);
					aai = factory.createAtomAtomInteraction(this, "N3", "N4", 'H', m1, l1, m2, l2);
					aai = factory.createAtomAtomInteraction(this, "N2", "N3", 'H', m1, l1, m2, l2);
					break;
				case 'U':
					aai = factory.createAtomAtomInteraction(this, "N2", "O2", 'H', m1, l1, m2, l2);
					break;
				}
				break;
			case 'U':
				switch (s) {
				case 'A':
					aai = factory.createAtomAtomInteraction(this, "O2'", "N6", 'H', m1, l1, m2, l2);
					aai = factory.createAtomAtomInteraction(this, "O2", "N6", 'H', m1, l1, m2, l2);
					break;
				case 'C':
					aai = factory.createAtomAtomInteraction(this, "O2'", "N4", 'H', m1, l1, m2, l2);
					aai = factory.createAtomAtomInteraction(this, "O2", "N4", 'H', m1, l1, m2, l2);
					break;
				case 'G':
					aai = factory.createAtomAtomInteraction(this, "O2'", "O6", 'H', m1, l1, m2, l2);
					aai = factory.createAtomAtomInteraction(this, "O2", "N1", 'H', m1, l1, m2, l2);
					break;
				case 'U':
					aai = factory.createAtomAtomInteraction(this, "O2'", "O4", 'H', m1, l1, m2, l2);
					aai = factory.createAtomAtomInteraction(this, "O2", "N3", 'H', m1, l1, m2, l2);
					break;
				}
				break;
			}
		}
	}
}
