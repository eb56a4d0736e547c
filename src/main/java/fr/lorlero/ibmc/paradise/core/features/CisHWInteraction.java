/*
 * Turns one base-base interaction whose first edge is 'H', second edge 'W' and orientation 'C'
 * into atom-level interactions. generateAtomAtomInteractions reads the annotations from
 * BaseBaseInteraction, takes the first character of the residue at the location's start and at its
 * end, and for each listed letter pair calls factory.createAtomAtomInteraction several times with
 * this feature, two atom names, a one-letter code and the molecule and location data. The
 * intramolecular and intermolecular branches run the same table and differ only in which molecules
 * and locations feed the letters and the factory.
 */
package fr.lorlero.ibmc.paradise.core.features;

import fr.lorlero.ibmc.paradise.core.Location;
import fr.lorlero.ibmc.paradise.core.Molecule;

/**
 * An H-W cis interaction.
 * 
 */
public class CisHWInteraction extends BaseBaseInteraction {

	protected CisHWInteraction(StructuralFeatureFactory factory, Molecule m,
			Location l) {
		super(factory, m, l);
	}

	protected CisHWInteraction(StructuralFeatureFactory factory, Molecule m1,
			Location l1, Molecule m2, Location l2) {
		super(factory, m1, l1, m2, l2);
	}

	@Override
	public char getEdge1() {
		return 'H';
	}

	@Override
	public char getEdge2() {
		return 'W';
	}

	@Override
	public char getOrientation() {
		return 'C';
	}

	/**
	 * Runs the single-molecule table when there is one annotation and the two-molecule table when
	 * there are two; with any other count no factory call is made.
	 */
	@Override
	public void generateAtomAtomInteractions() {
		// Intramolecular case
		if (getAnnotations().size() == 1) {
			Molecule m = getAnnotations().get(0).getMolecule();
			Location l = getAnnotations().get(0).getLocation();
			// Only the first character of each residue string decides the branch, so "GTP" would
			// count as 'G'; an empty residue string makes charAt(0) throw
			// StringIndexOutOfBoundsException.
			char f = m.getResidueAt(l.getStart()).charAt(0);
			char s = m.getResidueAt(l.getEnd()).charAt(0);
			AtomAtomInteraction aai;
			// Letter pairs without a case, namely A/A, A/C, C/A, C/G, C/U and U/G, fall through
			// and create nothing.
			switch (f) {
			case 'A':
				switch (s) {
				case 'G':
					aai = factory
							.createAtomAtomInteraction(this, "N6", "O6", 'H', m, l);
					aai = factory
							.createAtomAtomInteraction(this, "N7", "N1", 'H', m, l);
					break;
				// A facing U is the only pair here with three calls, N6/O4 and N7/N3 under 'H'
				// then C8/O2 under 'C'; every other listed pair makes two.
				case 'U':
					aai = factory
							.createAtomAtomInteraction(this, "N6", "O4", 'H', m, l);
					aai = factory
							.createAtomAtomInteraction(this, "N7", "N3", 'H', m, l);
					aai = factory
							.createAtomAtomInteraction(this, "C8", "O2", 'C', m, l);
					break;
				}
				break;
			case 'C':
				switch (s) {
				case 'C':
					aai = factory
							.createAtomAtomInteraction(this, "N4", "N3", 'H', m, l);
					aai = factory
							.createAtomAtomInteraction(this, "C5", "O2", 'C', m, l);
					break;
				}
				break;
			// G is the only first letter with a case for each of A, C, G and U.
			case 'G':
				switch (s) {
				// Against A/G above, the first call's atom names are swapped (O6/N6 versus N6/O6)
				// while the second call passes N7/N1 in both.
				case 'A':
					aai = factory
							.createAtomAtomInteraction(this, "O6", "N6", 'H', m, l);
					aai = factory
							.createAtomAtomInteraction(this, "N7", "N1", 'H', m, l);
					break;
				case 'C':
					aai = factory
							.createAtomAtomInteraction(this, "O6", "N4", 'H', m, l);
					aai = factory
							.createAtomAtomInteraction(this, "N7", "N3", 'H', m, l);
					break;
				case 'G':
					aai = factory
							.createAtomAtomInteraction(this, "O6", "N1", 'H', m, l);
					aai = factory
							.createAtomAtomInteraction(this, "N7", "N2", 'H', m, l);
					break;
				case 'U':
					aai = factory
							.createAtomAtomInteraction(this, "N7", "N3", 'H', m, l);
					aai = factory
							.createAtomAtomInteraction(this, "C8", "O2", 'C', m, l);
					break;
				}
				break;
			// Each U pair puts an O4 call under 'H' first, then a C5 call under 'C'.
			case 'U':
				switch (s) {
				case 'A':
					aai = factory
							.createAtomAtomInteraction(this, "O4", "N6", 'H', m, l);
					aai = factory
							.createAtomAtomInteraction(this, "C5", "N1", 'C', m, l);
					break;
				case 'C':
					aai = factory
							.createAtomAtomInteraction(this, "O4", "N4", 'H', m, l);
					aai = factory
							.createAtomAtomInteraction(this, "C5", "N3", 'C', m, l);
					break;
				case 'U':
					aai = factory
							.createAtomAtomInteraction(this, "O4", "N3", 'H', m, l);
					aai = factory
							.createAtomAtomInteraction(this, "C5", "O2", 'C', m, l);
					break;
				}
				break;
			}
		}
		// Intermolecular case
		if (getAnnotations().size() == 2) {
			// Annotation 0 gives m1 and l1, read at l1's start for the first letter; annotation 1
			// gives m2 and l2, read at l2's end for the second letter.
			Molecule m1 = getAnnotations().get(0).getMolecule();
			Molecule m2 = getAnnotations().get(1).getMolecule();
			Location l1 = getAnnotations().get(0).getLocation();
			Location l2 = getAnnotations().get(1).getLocation();
			char f = m1.getResidueAt(l1.getStart()).charAt(0);
			char s = m2.getResidueAt(l2.getEnd()).charAt(0);
			AtomAtomInteraction aai;
			// The cases and atom names below repeat the single-molecule table one for one; keep
			// both in step when adding or changing a pair.
			switch (f) {
			case 'A':
				switch (s) {
				case 'G':
					aai = factory
							.createAtomAtomInteraction(this, "N6", "O6", 'H', m1, l1, m2,
									l2);
					aai = factory
							.createAtomAtomInteraction(this, "N7", "N1", 'H', m1, l1, m2,
									l2);
					break;
				case 'U':
					aai = factory
							.createAtomAtomInteraction(this, "N6", "O4", 'H', m1, l1, m2,
									l2);
					aai = factory
							.createAtomAtomInteraction(this, "N7", "N3", 'H', m1, l1, m2,
									l2);
					aai = factory
							.createAtomAtomInteraction(this, "C8", "O2", 'C', m1, l1, m2,
									l2);
					break;
				}
				break;
			case 'C':
				switch (s) {
				case 'C':
					aai = factory
							.createAtomAtomInteraction(this, "N4", "N3", 'H', m1, l1, m2,
									l2);
					aai = factory
							.createAtomAtomInteraction(this, "C5", "O2", 'C', m1, l1, m2,
									l2);
					break;
				}
				break;
			case 'G':
				switch (s) {
				case 'A':
					aai = factory
							.createAtomAtomInteraction(this, "O6", "N6", 'H', m1, l1, m2,
									l2);
					aai = factory
							.createAtomAtomInteraction(this, "N7", "N1", 'H', m1, l1, m2,
									l2);
					break;
				case 'C':
					aai = factory
							.createAtomAtomInteraction(this, "O6", "N4", 'H', m1, l1, m2,
									l2);
					aai = factory
							.createAtomAtomInteraction(this, "N7", "N3", 'H', m1, l1, m2,
									l2);
					break;
				case 'G':
					aai = factory
							.createAtomAtomInteraction(this, "O6", "N1", 'H', m1, l1, m2,
									l2);
					aai = factory
							.createAtomAtomInteraction(this, "N7", "N2", 'H', m1, l1, m2,
									l2);
					break;
				case 'U':
					aai = factory
							.createAtomAtomInteraction(this, "N7", "N3", 'H', m1, l1, m2,
									l2);
					aai = factory
							.createAtomAtomInteraction(this, "C8", "O2", 'C', m1, l1, m2,
									l2);
					break;
				}
				break;
			// Same U pairs as above, each passing m1, l1, m2 and l2 instead of one molecule and
			// location.
			case 'U':
				switch (s) {
				case 'A':
					aai = factory
							.createAtomAtomInteraction(this, "O4", "N6", 'H', m1, l1, m2,
									l2);
					aai = factory
							.createAtomAtomInteraction(this, "C5", "N1", 'C', m1, l1, m2,
									l2);
					break;
				case 'C':
					aai = factory
							.createAtomAtomInteraction(this, "O4", "N4", 'H', m1, l1, m2,
									l2);
					aai = factory
							.createAtomAtomInteraction(this, "C5", "N3", 'C', m1, l1, m2,
									l2);
					break;
				case 'U':
					aai = factory
							.createAtomAtomInteraction(this, "O4", "N3", 'H', m1, l1, m2,
									l2);
					aai = factory
							.createAtomAtomInteraction(this, "C5", "O2", 'C', m1, l1, m2,
									l2);
					break;
				}
				break;
			}
		}
	}

}
