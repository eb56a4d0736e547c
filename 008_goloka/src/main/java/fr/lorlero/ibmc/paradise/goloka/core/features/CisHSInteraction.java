/*
 * Represents a cis interaction with edge 'H' on the first residue and edge 'S' on the second, and
 * expands it into atom-atom contacts through the factory. generateAtomAtomInteractions reads a
 * one-letter residue code at each end of the annotated location or locations and, for each known
 * residue pair, calls factory.createAtomAtomInteraction with two atom names and a type character.
 * Unlike the H-H case, no dominant residue is used, so no pair is treated as ambiguous and nothing
 * is thrown here. Both branches share the same pair table.
 */
package fr.lorlero.ibmc.paradise.goloka.core.features;

import fr.lorlero.ibmc.paradise.goloka.core.Location;
import fr.lorlero.ibmc.paradise.goloka.core.Molecule;

public class CisHSInteraction extends BaseBaseInteraction {

	protected CisHSInteraction(StructuralFeatureFactory factory, Molecule m,
			Location l) {
		super(factory, m, l);
	}

	protected CisHSInteraction(StructuralFeatureFactory factory, Molecule m1,
			Location l1, Molecule m2, Location l2) {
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
		return 'C';
	}

	/**
	 * Handles exactly one or two annotations; any other count adds no contacts. Pairs without a
	 * case in the table, or with an empty case, add none either.
	 */
	@Override
	public void generateAtomAtomInteractions() {
		AtomAtomInteraction aai;
		// With one annotation, both residues come from the same molecule: the first at the
		// location start, the second at the location end.
		if (getAnnotations().size() == 1) {
			Molecule m = getAnnotations().get(0).getMolecule();
			Location l = getAnnotations().get(0).getLocation();
			char f = m.getResidueAt(l.getStart()).charAt(0);
			char s = m.getResidueAt(l.getEnd()).charAt(0);
			// Example: start residue 'U' and end residue 'A' give one contact from O4 to C2 with
			// type 'C'.
			switch (f) {
			case 'G':
				switch (s) {
				case 'G':
					aai = factory.createAtomAtomInteraction(this, "O6", "N2", 'H', m, l);
					break;
				// G-C and G-U are matched but create no contact.
				case 'C':
					break;
				case 'A':
					aai = factory.createAtomAtomInteraction(this, "O6", "C2", 'C', m, l);
					break;
				case 'U':
					break;
				}
				break;
			case 'C':
				switch (s) {
				case 'G':
					aai = factory.createAtomAtomInteraction(this, "N4", "N3", 'H', m, l);
					break;
				// C-C creates two contacts in order: C6 to O2' with type 'C', then N4 to O2 with
				// type 'H'.
				case 'C':
					aai = factory.createAtomAtomInteraction(this, "C6", "O2'", 'C', m, l);
					aai = factory.createAtomAtomInteraction(this, "N4", "O2", 'H', m, l);
					break;
				case 'A':
					aai = factory.createAtomAtomInteraction(this, "N4", "N3", 'H', m, l);
					break;
				case 'U':
					aai = factory.createAtomAtomInteraction(this, "N4", "O2", 'H', m, l);
					break;
				}
				break;
			case 'A':
				switch (s) {
				case 'G':
					aai = factory.createAtomAtomInteraction(this, "N7", "N2", 'H', m, l);
					break;
				case 'C':
					aai = factory.createAtomAtomInteraction(this, "N6", "O2", 'H', m, l);
					break;
				case 'A':
					aai = factory.createAtomAtomInteraction(this, "N6", "N3", 'H', m, l);
					break;
				case 'U':
					aai = factory.createAtomAtomInteraction(this, "N6", "O2", 'H', m, l);
					break;
				}
				break;
			case 'U':
				switch (s) {
				case 'G':
					aai = factory.createAtomAtomInteraction(this, "O4", "N2", 'H', m, l);
					break;
				// U-C and U-U each create two contacts: C5 to O2 with type 'C', then O4 to O2 with
				// type 'W', the only place this type appears.
				case 'C':
					aai = factory.createAtomAtomInteraction(this, "C5", "O2", 'C', m, l);
					aai = factory.createAtomAtomInteraction(this, "O4", "O2", 'W', m, l);
					break;
				case 'A':
					aai = factory.createAtomAtomInteraction(this, "O4", "C2", 'C', m, l);
					break;
				case 'U':
					aai = factory.createAtomAtomInteraction(this, "C5", "O2", 'C', m, l);
					aai = factory.createAtomAtomInteraction(this, "O4", "O2", 'W', m, l);
					break;
				}
				break;
			}
		}
		// With two annotations, the first residue is read at the start of the first location and
		// the second at the end of the second location.
		if (getAnnotations().size() == 2) {
			Molecule m1 = getAnnotations().get(0).getMolecule();
			Molecule m2 = getAnnotations().get(1).getMolecule();
			Location l1 = getAnnotations().get(0).getLocation();
			Location l2 = getAnnotations().get(1).getLocation();
			char f = m1.getResidueAt(l1.getStart()).charAt(0);
			char s = m2.getResidueAt(l2.getEnd()).charAt(0);
			// Same pairs, atoms and types as the single-molecule table above, so a change to one
			// table should be made in both.
			switch (f) {
			case 'G':
				switch (s) {
				case 'G':
					aai = factory.createAtomAtomInteraction(this, "O6", "N2", 'H', m1, l1, m2, l2);
					break;
				case 'C':
					break;
				case 'A':
					aai = factory.createAtomAtomInteraction(this, "O6", "C2", 'C', m1, l1, m2, l2);
					break;
				case 'U':
					break;
				}
				break;
			case 'C':
				switch (s) {
				case 'G':
					aai = factory.createAtomAtomInteraction(this, "N4", "N3", 'H', m1, l1, m2, l2);
					break;
				// Two contacts in the same order as the single-molecule C-C case.
				case 'C':
					aai = factory.createAtomAtomInteraction(this, "C6", "O2'", 'C', m1, l1, m2, l2);
					aai = factory.createAtomAtomInteraction(this, "N4", "O2", 'H', m1, l1, m2, l2);
					break;
				case 'A':
					aai = factory.createAtomAtomInteraction(this, "N4", "N3", 'H', m1, l1, m2, l2);
					break;
				case 'U':
					aai = factory.createAtomAtomInteraction(this, "N4", "O2", 'H', m1, l1, m2, l2);
					break;
				}
				break;
			case 'A':
				switch (s) {
				case 'G':
					aai = factory.createAtomAtomInteraction(this, "N7", "N2", 'H', m1, l1, m2, l2);
					break;
				case 'C':
					aai = factory.createAtomAtomInteraction(this, "N6", "O2", 'H', m1, l1, m2, l2);
					break;
				case 'A':
					aai = factory.createAtomAtomInteraction(this, "N6", "N3", 'H', m1, l1, m2, l2);
					break;
				case 'U':
					aai = factory.createAtomAtomInteraction(this, "N6", "O2", 'H', m1, l1, m2, l2);
					break;
				}
				break;
			case 'U':
				switch (s) {
				case 'G':
					aai = factory.createAtomAtomInteraction(this, "O4", "N2", 'H', m1, l1, m2, l2);
					break;
				case 'C':
					aai = factory.createAtomAtomInteraction(this, "C5", "O2", 'C', m1, l1, m2, l2);
					aai = factory.createAtomAtomInteraction(this, "O4", "O2", 'W', m1, l1, m2, l2);
					break;
				case 'A':
					aai = factory.createAtomAtomInteraction(this, "O4", "C2", 'C', m1, l1, m2, l2);
					break;
				// Two contacts in the same order as the single-molecule U-U case.
				case 'U':
					aai = factory.createAtomAtomInteraction(this, "C5", "O2", 'C', m1, l1, m2, l2);
					aai = factory.createAtomAtomInteraction(this, "O4", "O2", 'W', m1, l1, m2, l2);
					break;
				}
				break;
			}
		}
	}

}
