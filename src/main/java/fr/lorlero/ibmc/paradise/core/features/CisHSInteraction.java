/*
 * Turns one base-base interaction whose first edge is 'H', second edge 'S' and orientation 'C'
 * into atom-level interactions. generateAtomAtomInteractions picks the letter pair from the first
 * character of the residue at the location's start and at its end, then makes one or two
 * factory.createAtomAtomInteraction calls per listed pair, each passing this feature, two atom
 * names, a one-letter code and the molecule and location data. The one-annotation and
 * two-annotation branches hold the same table.
 */
package fr.lorlero.ibmc.paradise.core.features;

import fr.lorlero.ibmc.paradise.core.Location;
import fr.lorlero.ibmc.paradise.core.Molecule;

/**
 * An H-S cis interaction.
 * 
 */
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
	 * Only an annotation count of exactly 1 or 2 does anything; other counts return without
	 * creating atom-level interactions.
	 */
	@Override
	public void generateAtomAtomInteractions() {
		// Intramolecular case
		if (getAnnotations().size() == 1) {
			Molecule m = getAnnotations().get(0).getMolecule();
			Location l = getAnnotations().get(0).getLocation();
			// Both letters come from the same molecule m, f at l.getStart() and s at l.getEnd();
			// for example start "U" and end "C" select the U/C branch below, which makes two
			// calls; an empty residue string makes charAt(0) throw.
			char f = m.getResidueAt(l.getStart()).charAt(0);
			char s = m.getResidueAt(l.getEnd()).charAt(0);
			AtomAtomInteraction aai;
			// Pairs without a case, such as G/C and G/U, make no factory call.
			switch (f) {
			case 'A':
				switch (s) {
				case 'A':
					aai = factory
							.createAtomAtomInteraction(this, "N6", "N3", 'H', m, l);
					break;
				case 'C':
					aai = factory
							.createAtomAtomInteraction(this, "N6", "O2", 'H', m, l);
					break;
				case 'G':
					aai = factory
							.createAtomAtomInteraction(this, "N7", "N2", 'H', m, l);
					break;
				case 'U':
					aai = factory
							.createAtomAtomInteraction(this, "N6", "O2", 'H', m, l);
					break;
				}
				break;
			case 'C':
				switch (s) {
				case 'A':
					aai = factory
							.createAtomAtomInteraction(this, "N4", "N3", 'H', m, l);
					break;
				// C facing C makes two calls in order: C6 with O2' under code 'C', then N4 with O2
				// under code 'H'.
				case 'C':
					aai = factory
							.createAtomAtomInteraction(this, "C6", "O2'", 'C', m, l);
					aai = factory
							.createAtomAtomInteraction(this, "N4", "O2", 'H', m, l);
					break;
				case 'G':
					aai = factory
							.createAtomAtomInteraction(this, "N4", "N3", 'H', m, l);
					break;
				case 'U':
					aai = factory
							.createAtomAtomInteraction(this, "N4", "O2", 'H', m, l);
					break;
				}
				break;
			// G is listed only against A and G, while A, C and U each pair with all four letters.
			case 'G':
				switch (s) {
				case 'A':
					aai = factory
							.createAtomAtomInteraction(this, "O6", "C2", 'C', m, l);
					break;
				case 'G':
					aai = factory
							.createAtomAtomInteraction(this, "O6", "N2", 'H', m, l);
					break;
				}
				break;
			case 'U':
				switch (s) {
				case 'A':
					aai = factory
							.createAtomAtomInteraction(this, "O4", "C2", 'C', m, l);
					break;
				// U/C and U/U pass the same atom pairs, C5/O2 under 'C' then O4/O2 under 'W', so
				// only the residue letter separates these branches.
				case 'C':
					aai = factory
							.createAtomAtomInteraction(this, "C5", "O2", 'C', m, l);
					aai = factory
							.createAtomAtomInteraction(this, "O4", "O2", 'W', m, l);
					break;
				case 'G':
					aai = factory
							.createAtomAtomInteraction(this, "O4", "N2", 'H', m, l);
					break;
				case 'U':
					aai = factory
							.createAtomAtomInteraction(this, "C5", "O2", 'C', m, l);
					aai = factory
							.createAtomAtomInteraction(this, "O4", "O2", 'W', m, l);
					break;
				}
				break;
			}
		}
		// Intermolecular case
		if (getAnnotations().size() == 2) {
			// Same table as the single-annotation branch, but the first letter is read from m1 at
			// l1's start and the second from m2 at l2's end, and the factory gets both
			// molecule/location pairs; change both tables together or the two branches will
			// disagree.
			Molecule m1 = getAnnotations().get(0).getMolecule();
			Molecule m2 = getAnnotations().get(1).getMolecule();
			Location l1 = getAnnotations().get(0).getLocation();
			Location l2 = getAnnotations().get(1).getLocation();
			char f = m1.getResidueAt(l1.getStart()).charAt(0);
			char s = m2.getResidueAt(l2.getEnd()).charAt(0);
			AtomAtomInteraction aai;
			switch (f) {
			case 'A':
				switch (s) {
				case 'A':
					aai = factory
							.createAtomAtomInteraction(this, "N6", "N3", 'H', m1, l1, m2,
									l2);
					break;
				case 'C':
					aai = factory
							.createAtomAtomInteraction(this, "N6", "O2", 'H', m1, l1, m2,
									l2);
					break;
				case 'G':
					aai = factory
							.createAtomAtomInteraction(this, "N7", "N2", 'H', m1, l1, m2,
									l2);
					break;
				case 'U':
					aai = factory
							.createAtomAtomInteraction(this, "N6", "O2", 'H', m1, l1, m2,
									l2);
					break;
				}
				break;
			case 'C':
				switch (s) {
				case 'A':
					aai = factory
							.createAtomAtomInteraction(this, "N4", "N3", 'H', m1, l1, m2,
									l2);
					break;
				// As in the single-molecule table, the C/C branch issues two calls and every other
				// C pair one.
				case 'C':
					aai = factory
							.createAtomAtomInteraction(this, "C6", "O2'", 'C', m1, l1, m2,
									l2);
					aai = factory
							.createAtomAtomInteraction(this, "N4", "O2", 'H', m1, l1, m2,
									l2);
					break;
				case 'G':
					aai = factory
							.createAtomAtomInteraction(this, "N4", "N3", 'H', m1, l1, m2,
									l2);
					break;
				case 'U':
					aai = factory
							.createAtomAtomInteraction(this, "N4", "O2", 'H', m1, l1, m2,
									l2);
					break;
				}
				break;
			case 'G':
				switch (s) {
				case 'A':
					aai = factory
							.createAtomAtomInteraction(this, "O6", "C2", 'C', m1, l1, m2,
									l2);
					break;
				case 'G':
					aai = factory
							.createAtomAtomInteraction(this, "O6", "N2", 'H', m1, l1, m2,
									l2);
					break;
				}
				break;
			case 'U':
				switch (s) {
				case 'A':
					aai = factory
							.createAtomAtomInteraction(this, "O4", "C2", 'C', m1, l1, m2,
									l2);
					break;
				// Two calls here and for U/U, matching the single-molecule branch.
				case 'C':
					aai = factory
							.createAtomAtomInteraction(this, "C5", "O2", 'C', m1, l1, m2,
									l2);
					aai = factory
							.createAtomAtomInteraction(this, "O4", "O2", 'W', m1, l1, m2,
									l2);
					break;
				case 'G':
					aai = factory
							.createAtomAtomInteraction(this, "O4", "N2", 'H', m1, l1, m2,
									l2);
					break;
				case 'U':
					aai = factory
							.createAtomAtomInteraction(this, "C5", "O2", 'C', m1, l1, m2,
									l2);
					aai = factory
							.createAtomAtomInteraction(this, "O4", "O2", 'W', m1, l1, m2,
									l2);
					break;
				}
				break;
			}
		}
	}

}
