/*
 * Reports edge letters 'H' and 'S' with orientation 'T', and builds atom-level interactions from
 * the letters of the two residues that the interaction spans. The constructors store the factory,
 * molecules and locations through BaseBaseInteraction. generateAtomAtomInteractions reads the
 * first annotation, or the first two, takes the first letter of the residue at the start and at
 * the end, and looks that ordered pair up in a fixed table. For each atom pair the table lists, it
 * calls factory.createAtomAtomInteraction with this interaction, two atom names, a one-letter code
 * and the molecule/location data.
 */
package fr.lorlero.ibmc.paradise.core.features;

import fr.lorlero.ibmc.paradise.core.Location;
import fr.lorlero.ibmc.paradise.core.Molecule;

public class TransHSInteraction extends BaseBaseInteraction {
	/**
	 * Single-annotation form: both residue letters are later taken from m, at l's start and at l's
	 * end.
	 */
	protected TransHSInteraction(StructuralFeatureFactory factory, Molecule m, Location l) {
		super(factory, m, l);
	}
	
	/**
	 * Two-annotation form: the first letter is later taken from m1 at l1's start, and the second
	 * from m2 at l2's end.
	 */
	protected TransHSInteraction(StructuralFeatureFactory factory, Molecule m1, Location l1, Molecule m2, Location l2) {
		super(factory, m1, l1, m2, l2);
	}
	
	@Override
	public char getEdge1() {
		return 'H';
	}

	@Override
	public char getEdge2() {
		return 'S';
	}
	
	@Override
	public char getOrientation() {
		return 'T';
	}

	/**
	 * Does nothing unless there are exactly one or two annotations. Each branch switches first on
	 * the start letter and then on the end letter, and combinations not listed, such as G then A
	 * or U then C, create no interactions. For example, residues "C" and "U" give f = 'C' and s =
	 * 'U', which leads to two calls: N4 with O2, and N4 with O2'.
	 */
	@Override
	public void generateAtomAtomInteractions() {
		AtomAtomInteraction aai;
		if (getAnnotations().size() == 1) {
			Molecule m = getAnnotations().get(0).getMolecule();
			Location l = getAnnotations().get(0).getLocation();
			// Only the first character of each name counts, so an empty residue name throws, and a
			// lowercase or unlisted letter falls through every case.
			final char f = m.getResidueAt(l.getStart()).charAt(0);
			final char s = m.getResidueAt(l.getEnd()).charAt(0);
			switch (f) {
			case 'A':
				switch (s) {
				case 'A':
					// A then A and A then G each issue three calls; in A then A, the first call
					// passes 'C' instead of 'H'.
					aai = factory.createAtomAtomInteraction(this, "N7", "C2", 'C', m, l);
					aai = factory.createAtomAtomInteraction(this, "N6", "N3", 'H', m, l);
					// "O2'" includes the prime character and is passed to the factory as a
					// separate atom name from "O2".
					aai = factory.createAtomAtomInteraction(this, "N6", "O2'", 'H', m, l);
					break;
				case 'C':
					aai = factory.createAtomAtomInteraction(this, "N6", "O2", 'H', m, l);
					aai = factory.createAtomAtomInteraction(this, "N6", "O2'", 'H', m, l);
					break;
				case 'G':
					aai = factory.createAtomAtomInteraction(this, "N7", "N2", 'H', m, l);
					aai = factory.createAtomAtomInteraction(this, "N6", "N3", 'H', m, l);
					aai = factory.createAtomAtomInteraction(this, "N6", "O2'", 'H', m, l);
					break;
				case 'U':
					aai = factory.createAtomAtomInteraction(this, "N6", "O2", 'H', m, l);
					aai = factory.createAtomAtomInteraction(this, "N6", "O2'", 'H', m, l);
					break;
				}
				break;
			case 'C':
				switch (s) {
				case 'A':
					// Every C entry pairs N4 with a second-residue atom and then with O2'; C then
					// C and C then U use the same two pairs.
					aai = factory.createAtomAtomInteraction(this, "N4", "N3", 'H', m, l);
					aai = factory.createAtomAtomInteraction(this, "N4", "O2'", 'H', m, l);
					break;
				case 'C':
					aai = factory.createAtomAtomInteraction(this, "N4", "O2", 'H', m, l);
					aai = factory.createAtomAtomInteraction(this, "N4", "O2'", 'H', m, l);
					break;
				case 'U':
					aai = factory.createAtomAtomInteraction(this, "N4", "O2", 'H', m, l);
					aai = factory.createAtomAtomInteraction(this, "N4", "O2'", 'H', m, l);
					break;
				}
				break;
			case 'G':
				switch (s) {
				// Under G, only a second G is listed.
				case 'G':
					AtomAtomInteraction aai1 = factory.createAtomAtomInteraction(this, "O6", "N2", 'H', m, l);
					break;
				}
				break;
			case 'U':
				switch (s) {
				case 'A':
					// U then A passes 'C', while U then G passes 'H'.
					AtomAtomInteraction aai1 = factory.createAtomAtomInteraction(this, "O4", "C2", 'C', m, l);
					break;
				case 'G':
					AtomAtomInteraction aai2 = factory.createAtomAtomInteraction(this, "O4", "N2", 'H', m, l);
					break;
				}
				break;
			}
		}
		// Repeats the single-annotation table entry for entry, with two differences: the letters
		// come from two possibly different molecules, and each call passes m1, l1, m2 and l2.
		if (getAnnotations().size() == 2) {
			Molecule m1 = getAnnotations().get(0).getMolecule();
			Molecule m2 = getAnnotations().get(1).getMolecule();
			Location l1 = getAnnotations().get(0).getLocation();
			Location l2 = getAnnotations().get(1).getLocation();
			final char f = m1.getResidueAt(l1.getStart()).charAt(0);
			// s is read from the end of l2, not from its start, which matches the
			// single-annotation branch's use of the end position.
			final char s = m2.getResidueAt(l2.getEnd()).charAt(0);
			switch (f) {
			case 'A':
				switch (s) {
				case 'A':
					aai = factory.createAtomAtomInteraction(this, "N7", "C2", 'C', m1, l1, m2, l2);
					aai = factory.createAtomAtomInteraction(this, "N6", "N3", 'H', m1, l1, m2, l2);
					aai = factory.createAtomAtomInteraction(this, "N6", "O2'", 'H', m1, l1, m2, l2);
					break;
				case 'C':
					aai = factory.createAtomAtomInteraction(this, "N6", "O2", 'H', m1, l1, m2, l2);
					aai = factory.createAtomAtomInteraction(this, "N6", "O2'", 'H', m1, l1, m2, l2);
					break;
				case 'G':
					aai = factory.createAtomAtomInteraction(this, "N7", "N2", 'H', m1, l1, m2, l2);
					aai = factory.createAtomAtomInteraction(this, "N6", "N3", 'H', m1, l1, m2, l2);
					aai = factory.createAtomAtomInteraction(this, "N6", "O2'", 'H', m1, l1, m2, l2);
					break;
				case 'U':
					aai = factory.createAtomAtomInteraction(this, "N6", "O2", 'H', m1, l1, m2, l2);
					aai = factory.createAtomAtomInteraction(this, "N6", "O2'", 'H', m1, l1, m2, l2);
					break;
				}
				break;
			case 'C':
				switch (s) {
				case 'A':
					aai = factory.createAtomAtomInteraction(this, "N4", "N3", 'H', m1, l1, m2, l2);
					aai = factory.createAtomAtomInteraction(this, "N4", "O2'", 'H', m1, l1, m2, l2);
					break;
				case 'C':
					aai = factory.createAtomAtomInteraction(this, "N4", "O2", 'H', m1, l1, m2, l2);
					aai = factory.createAtomAtomInteraction(this, "N4", "O2'", 'H', m1, l1, m2, l2);
					break;
				case 'U':
					aai = factory.createAtomAtomInteraction(this, "N4", "O2", 'H', m1, l1, m2, l2);
					aai = factory.createAtomAtomInteraction(this, "N4", "O2'", 'H', m1, l1, m2, l2);
					break;
				}
				break;
			case 'G':
				switch (s) {
				case 'G':
					AtomAtomInteraction aai1 = factory.createAtomAtomInteraction(this, "O6", "N2", 'H', m1, l1, m2, l2);
					break;
				}
				break;
			case 'U':
				switch (s) {
				case 'A':
					AtomAtomInteraction aai1 = factory.createAtomAtomInteraction(this, "O4", "C2", 'C', m1, l1, m2, l2);
					break;
				case 'G':
					AtomAtomInteraction aai2 = factory.createAtomAtomInteraction(this, "O4", "N2", 'H', m1, l1, m2, l2);
					break;
				}
				break;
			}
		}
	}
}
