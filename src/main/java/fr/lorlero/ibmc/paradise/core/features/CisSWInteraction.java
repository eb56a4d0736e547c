package fr.lorlero.ibmc.paradise.core.features;

import fr.lorlero.ibmc.paradise.core.Location;
import fr.lorlero.ibmc.paradise.core.Molecule;

/**
 * The Class CisSWInteraction.
 * 
 */
public class CisSWInteraction extends BaseBaseInteraction {

	/**
	 * Instantiates a new cis sw interaction.
	 * 
	 * @param factory
	 *            the factory
	 * @param m
	 *            the molecule
	 * @param l
	 *            the location
	 */
	protected CisSWInteraction(StructuralFeatureFactory factory, Molecule m, Location l) {
		super(factory, m, l);
	}

	/**
	 * Instantiates a new cis sw interaction.
	 * 
	 * @param factory
	 *            the factory
	 * @param m1
	 *            the m1
	 * @param l1
	 *            the l1
	 * @param m2
	 *            the m2
	 * @param l2
	 *            the l2
	 */
	protected CisSWInteraction(StructuralFeatureFactory factory, Molecule m1, Location l1, Molecule m2, Location l2) {
		super(factory, m1, l1, m2, l2);
	}

	/**
	 * The first residue, at the location's start, contributes its sugar edge, so the first atom
	 * name in every call below belongs to that residue.
	 */
	@Override
	public char getEdge1() {
		return 'S';
	}

	/**
	 * The second residue, at the location's end, contributes its Watson-Crick edge; the second
	 * atom name in each call is on it.
	 */
	@Override
	public char getEdge2() {
		return 'W';
	}

	@Override
	public char getOrientation() {
		return 'C';
	}

	/**
	 * Creates the atom-atom contacts for this pair through the factory, chosen from the one-letter
	 * codes of both residues. Nothing is created when there are neither one nor two annotations,
	 * or when a code is not upper-case A, C, G or U.
	 */
	@Override
	public void generateAtomAtomInteractions() {
		// One annotation means both residues are in the same molecule, at the start and end of one
		// location. For example, a location from 12 to 45 pairs residue 12 with residue 45.
		if (this.getAnnotations().size() == 1) {
			Molecule m = this.getAnnotations().get(0).getMolecule();
			Location l = this.getAnnotations().get(0).getLocation();
			// Only the first character of each residue name is matched, so an empty name makes
			// charAt(0) throw StringIndexOutOfBoundsException.
			char f = m.getResidueAt(l.getStart()).charAt(0);
			char s = m.getResidueAt(l.getEnd()).charAt(0);
			AtomAtomInteraction aai;
			// All sixteen base pairs have an entry. The char argument is the letter written
			// between the brackets in the comment above each call; the first call of each case has
			// no such comment.
			switch (f) {
			case 'A':
				switch (s) {
				case 'A':
					// A sugar-edge - A Watson-Crick-edge
					aai = factory.createAtomAtomInteraction(this, "N3", "N6", 'H', m, l);
					// (A O2')H(N1 A)
					aai = factory.createAtomAtomInteraction(this, "O2'", "N1", 'H', m, l);
					break;
				case 'C':
					// A sugar-edge - C Watson-Crick-edge
					aai = factory.createAtomAtomInteraction(this, "N3", "N4", 'H', m, l);
					// (A O2')H(N3 C)
					aai = factory.createAtomAtomInteraction(this, "O2'", "N3", 'H', m, l);
					break;
				// A with G and A with U get three contacts each, and the first of them is typed
				// 'C' rather than 'H'.
				case 'G':
					// A sugar-edge - G Watson-Crick-edge
					aai = factory.createAtomAtomInteraction(this, "C2", "O6", 'C', m, l);
					// (A N3)H(N1 G)
					aai = factory.createAtomAtomInteraction(this, "N3", "N1", 'H', m, l);
					// (A O2')H(N2 G)
					aai = factory.createAtomAtomInteraction(this, "O2'", "N2", 'H', m, l);
					break;
				case 'U':
					// A sugar-edge - U Watson-Crick-edge
					aai = factory.createAtomAtomInteraction(this, "C2", "O4", 'C', m, l);
					// (A N3)H(N3 U)
					aai = factory.createAtomAtomInteraction(this, "N3", "N3", 'H', m, l);
					// (A O2')H(O2 U)
					aai = factory.createAtomAtomInteraction(this, "O2'", "O2", 'H', m, l);
					break;
				}
				break;
			case 'C':
				switch (s) {
				case 'A':
					// C sugar-edge - A Watson-Crick-edge
					aai = factory.createAtomAtomInteraction(this, "O2", "N6", 'H', m, l);
					// (C O2')H(N1 A)
					aai = factory.createAtomAtomInteraction(this, "O2'", "N1", 'H', m, l);
					break;
				case 'C':
					// C sugar-edge - C Watson-Crick-edge
					aai = factory.createAtomAtomInteraction(this, "O2", "N4", 'H', m, l);
					// (C O2')H(N3 C)
					aai = factory.createAtomAtomInteraction(this, "O2'", "N3", 'H', m, l);
					break;
				case 'G':
					// C sugar-edge - G Watson-Crick-edge
					aai = factory.createAtomAtomInteraction(this, "O2", "N1", 'H', m, l);
					// (C O2')H(N2 G)
					aai = factory.createAtomAtomInteraction(this, "O2'", "N2", 'H', m, l);
					break;
				case 'U':
					// C sugar-edge - U Watson-Crick-edge
					aai = factory.createAtomAtomInteraction(this, "O2", "N3", 'H', m, l);
					// (C O2')H(O2 U)
					aai = factory.createAtomAtomInteraction(this, "O2'", "O2", 'H', m, l);
					break;
				}
				break;
			case 'G':
				switch (s) {
				case 'A':
					// G sugar-edge - A Watson-Crick-edge
					aai = factory.createAtomAtomInteraction(this, "N3", "N6", 'H', m, l);
					// (G O2')H(N1 A)
					aai = factory.createAtomAtomInteraction(this, "O2'", "N1", 'H', m, l);
					break;
				case 'C':
					// G sugar-edge - C Watson-Crick-edge
					aai = factory.createAtomAtomInteraction(this, "N3", "N4", 'H', m, l);
					// (G O2')H(N3 C)
					aai = factory.createAtomAtomInteraction(this, "O2'", "N3", 'H', m, l);
					break;
				// G with G is the only pair in this table with a third contact typed 'W'.
				case 'G':
					// G sugar-edge - G Watson-Crick-edge
					aai = factory.createAtomAtomInteraction(this, "N2", "O6", 'H', m, l);
					// (G O2')H(N2 G)
					aai = factory.createAtomAtomInteraction(this, "O2'", "N2", 'H', m, l);
					// (G N3)W(N1 G)
					aai = factory.createAtomAtomInteraction(this, "N3", "N1", 'W', m, l);
					break;
				// G with U has two contacts and no O2' contact, unlike the other pairs with a U
				// partner.
				case 'U':
					// G sugar-edge - U Watson-Crick-edge
					aai = factory.createAtomAtomInteraction(this, "N2", "O4", 'H', m, l);
					// (G N3)H(N3 U)
					aai = factory.createAtomAtomInteraction(this, "N3", "N3", 'H', m, l);
					break;
				}
				break;
			case 'U':
				switch (s) {
				case 'A':
					// U sugar-edge - A Watson-Crick-edge
					aai = factory.createAtomAtomInteraction(this, "O2", "N6", 'H', m, l);
					// (U O2')H(N1 A)
					aai = factory.createAtomAtomInteraction(this, "O2'", "N1", 'H', m, l);
					break;
				case 'C':
					// U sugar-edge - C Watson-Crick-edge
					aai = factory.createAtomAtomInteraction(this, "O2", "N4", 'H', m, l);
					// (U O2')H(N3 C)
					aai = factory.createAtomAtomInteraction(this, "O2'", "N3", 'H', m, l);
					break;
				case 'G':
					// U sugar-edge - G Watson-Crick-edge
					aai = factory.createAtomAtomInteraction(this, "O2", "N1", 'H', m, l);
					// (U O2')H(N2 G)
					aai = factory.createAtomAtomInteraction(this, "O2'", "N2", 'H', m, l);
					break;
				case 'U':
					// U sugar-edge - U Watson-Crick-edge
					aai = factory.createAtomAtomInteraction(this, "O2", "N3", 'H', m, l);
					// (U O2')H(O2 U)
					aai = factory.createAtomAtomInteraction(this, "O2'", "O2", 'H', m, l);
					break;
				}
				break;
			}
		}

		// Two annotations allow the residues to sit in different molecules. This table must stay
		// identical to the single-annotation one above; only the factory arguments differ, passing
		// both molecule/location pairs.
		if (this.getAnnotations().size() == 2) {
			Molecule m1 = this.getAnnotations().get(0).getMolecule();
			Molecule m2 = this.getAnnotations().get(1).getMolecule();
			Location l1 = this.getAnnotations().get(0).getLocation();
			Location l2 = this.getAnnotations().get(1).getLocation();
			// The first residue is read from the start of the first location and the second from
			// the end of the second location. The first location's end and the second location's
			// start are never read.
			char f = m1.getResidueAt(l1.getStart()).charAt(0);
			char s = m2.getResidueAt(l2.getEnd()).charAt(0);
			AtomAtomInteraction aai;
			switch (f) {
			case 'A':
				switch (s) {
				case 'A':
					// A sugar-edge - A Watson-Crick-edge
					aai = factory.createAtomAtomInteraction(this, "N3", "N6", 'H', m1, l1, m2, l2);
					// (A O2')H(N1 A)
					aai = factory.createAtomAtomInteraction(this, "O2'", "N1", 'H', m1, l1, m2, l2);
					break;
				case 'C':
					// A sugar-edge - C Watson-Crick-edge
					aai = factory.createAtomAtomInteraction(this, "N3", "N4", 'H', m1, l1, m2, l2);
					// (A O2')H(N3 C)
					aai = factory.createAtomAtomInteraction(this, "O2'", "N3", 'H', m1, l1, m2, l2);
					break;
				case 'G':
					// A sugar-edge - G Watson-Crick-edge
					aai = factory.createAtomAtomInteraction(this, "C2", "O6", 'C', m1, l1, m2, l2);
					// (A N3)H(N1 G)
					aai = factory.createAtomAtomInteraction(this, "N3", "N1", 'H', m1, l1, m2, l2);
					// (A O2')H(N2 G)
					aai = factory.createAtomAtomInteraction(this, "O2'", "N2", 'H', m1, l1, m2, l2);
					break;
				case 'U':
					// A sugar-edge - U Watson-Crick-edge
					aai = factory.createAtomAtomInteraction(this, "C2", "O4", 'C', m1, l1, m2, l2);
					// (A N3)H(N3 U)
					aai = factory.createAtomAtomInteraction(this, "N3", "N3", 'H', m1, l1, m2, l2);
					// (A O2')H(O2 U)
					aai = factory.createAtomAtomInteraction(this, "O2'", "O2", 'H', m1, l1, m2, l2);
					break;
				}
				break;
			case 'C':
				switch (s) {
				case 'A':
					// C sugar-edge - A Watson-Crick-edge
					aai = factory.createAtomAtomInteraction(this, "O2", "N6", 'H', m1, l1, m2, l2);
					// (C O2')H(N1 A)
					aai = factory.createAtomAtomInteraction(this, "O2'", "N1", 'H', m1, l1, m2, l2);
					break;
				case 'C':
					// C sugar-edge - C Watson-Crick-edge
					aai = factory.createAtomAtomInteraction(this, "O2", "N4", 'H', m1, l1, m2, l2);
					// (C O2')H(N3 C)
					aai = factory.createAtomAtomInteraction(this, "O2'", "N3", 'H', m1, l1, m2, l2);
					break;
				case 'G':
					// C sugar-edge - G Watson-Crick-edge
					aai = factory.createAtomAtomInteraction(this, "O2", "N1", 'H', m1, l1, m2, l2);
					// (C O2')H(N2 G)
					aai = factory.createAtomAtomInteraction(this, "O2'", "N2", 'H', m1, l1, m2, l2);
					break;
				case 'U':
					// C sugar-edge - U Watson-Crick-edge
					aai = factory.createAtomAtomInteraction(this, "O2", "N3", 'H', m1, l1, m2, l2);
					// (C O2')H(O2 U)
					aai = factory.createAtomAtomInteraction(this, "O2'", "O2", 'H', m1, l1, m2, l2);
					break;
				}
				break;
			case 'G':
				switch (s) {
				case 'A':
					// G sugar-edge - A Watson-Crick-edge
					aai = factory.createAtomAtomInteraction(this, "N3", "N6", 'H', m1, l1, m2, l2);
					// (G O2')H(N1 A)
					aai = factory.createAtomAtomInteraction(this, "O2'", "N1", 'H', m1, l1, m2, l2);
					break;
				case 'C':
					// G sugar-edge - C Watson-Crick-edge
					aai = factory.createAtomAtomInteraction(this, "N3", "N4", 'H', m1, l1, m2, l2);
					// (G O2')H(N3 C)
					aai = factory.createAtomAtomInteraction(this, "O2'", "N3", 'H', m1, l1, m2, l2);
					break;
				case 'G':
					// G sugar-edge - G Watson-Crick-edge
					aai = factory.createAtomAtomInteraction(this, "N2", "O6", 'H', m1, l1, m2, l2);
					// (G O2')H(N2 G)
					aai = factory.createAtomAtomInteraction(this, "O2'", "N2", 'H', m1, l1, m2, l2);
					// (G N3)W(N1 G)
					aai = factory.createAtomAtomInteraction(this, "N3", "N1", 'W', m1, l1, m2, l2);
					break;
				case 'U':
					// G sugar-edge - U Watson-Crick-edge
					aai = factory.createAtomAtomInteraction(this, "N2", "O4", 'H', m1, l1, m2, l2);
					// (G N3)H(N3 U)
					aai = factory.createAtomAtomInteraction(this, "N3", "N3", 'H', m1, l1, m2, l2);
					break;
				}
				break;
			case 'U':
				switch (s) {
				case 'A':
					// U sugar-edge - A Watson-Crick-edge
					aai = factory.createAtomAtomInteraction(this, "O2", "N6", 'H', m1, l1, m2, l2);
					// (U O2')H(N1 A)
					aai = factory.createAtomAtomInteraction(this, "O2'", "N1", 'H', m1, l1, m2, l2);
					break;
				case 'C':
					// U sugar-edge - C Watson-Crick-edge
					aai = factory.createAtomAtomInteraction(this, "O2", "N4", 'H', m1, l1, m2, l2);
					// (U O2')H(N3 C)
					aai = factory.createAtomAtomInteraction(this, "O2'", "N3", 'H', m1, l1, m2, l2);
					break;
				case 'G':
					// U sugar-edge - G Watson-Crick-edge
					aai = factory.createAtomAtomInteraction(this, "O2", "N1", 'H', m1, l1, m2, l2);
					// (U O2')H(N2 G)
					aai = factory.createAtomAtomInteraction(this, "O2'", "N2", 'H', m1, l1, m2, l2);
					break;
				case 'U':
					// U sugar-edge - U Watson-Crick-edge
					aai = factory.createAtomAtomInteraction(this, "O2", "N3", 'H', m1, l1, m2, l2);
					// (U O2')H(O2 U)
					aai = factory.createAtomAtomInteraction(this, "O2'", "O2", 'H', m1, l1, m2, l2);
					break;
				}
				break;
			}
		}

	}
}
