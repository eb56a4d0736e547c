package fr.lorlero.ibmc.paradise.core.features;

import fr.lorlero.ibmc.paradise.core.Location;
import fr.lorlero.ibmc.paradise.core.Molecule;

/**
 * The Class CisWHInteraction.
 * 
 */
public class CisWHInteraction extends BaseBaseInteraction {

	/**
	 * Instantiates a new cis wh interaction.
	 * 
	 * @param factory
	 *            the factory
	 * @param m
	 *            the molecule
	 * @param l
	 *            the location
	 */
	protected CisWHInteraction(StructuralFeatureFactory factory, Molecule m, Location l) {
		super(factory, m, l);
	}

	/**
	 * Instantiates a new cis wh interaction.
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
	protected CisWHInteraction(StructuralFeatureFactory factory, Molecule m1, Location l1, Molecule m2, Location l2) {
		super(factory, m1, l1, m2, l2);
	}

	/**
	 * The first residue, at the location's start, contributes its Watson-Crick edge; the first
	 * atom name in each call below is on it.
	 */
	@Override
	public char getEdge1() {
		return 'W';
	}

	/**
	 * The second residue, at the location's end, contributes its Hoogsteen edge, and the second
	 * atom name in each call is on it.
	 */
	@Override
	public char getEdge2() {
		return 'H';
	}

	@Override
	public char getOrientation() {
		return 'C';
	}

	/**
	 * Builds the atom-atom contacts for a cis Watson-Crick/Hoogsteen pair from the two residues'
	 * one-letter codes. Nothing is created when there are neither one nor two annotations, when a
	 * code is outside upper-case A, C, G and U, or when a pair has no entry.
	 */
	@Override
	public void generateAtomAtomInteractions() {
		if (this.getAnnotations().size() == 1) {
			Molecule m = this.getAnnotations().get(0).getMolecule();
			Location l = this.getAnnotations().get(0).getLocation();
			// Only the first character of each residue name is matched, and an empty name makes
			// charAt(0) throw.
			char f = m.getResidueAt(l.getStart()).charAt(0);
			char s = m.getResidueAt(l.getEnd()).charAt(0);
			AtomAtomInteraction aai;
			// Only ten of the sixteen pairs have entries. A-A, A-C, C-A, G-C, G-U and U-C fall
			// through every switch and produce no contacts.
			switch (f) {
			case 'A':
				switch (s) {
				case 'G':
					// A Watson-Crick-edge - G Hoogsteen-edge
					aai = factory.createAtomAtomInteraction(this, "N6", "O6", 'H', m, l);
					// (N1 A)H(N7 G)
					aai = factory.createAtomAtomInteraction(this, "N1", "N7", 'H', m, l);
					break;
				case 'U':
					// A Watson-Crick-edge - U Hoogsteen-edge
					aai = factory.createAtomAtomInteraction(this, "N6", "O4", 'H', m, l);
					// (N1 A)C(C5 U)
					aai = factory.createAtomAtomInteraction(this, "N1", "C5", 'C', m, l);
					break;
				}
				break;
			case 'C':
				switch (s) {
				case 'C':
					// C Watson-Crick-edge - C Hoogsteen-edge
					aai = factory.createAtomAtomInteraction(this, "N3", "N4", 'H', m, l);
					// (O2 C)C(C5 C)
					aai = factory.createAtomAtomInteraction(this, "O2", "C5", 'C', m, l);
					break;
				case 'G':
					// C Watson-Crick-edge - G Hoogsteen-edge
					aai = factory.createAtomAtomInteraction(this, "N4", "O6", 'H', m, l);
					// (N3 C)H(N7 G)
					aai = factory.createAtomAtomInteraction(this, "N3", "N7", 'H', m, l);
					break;
				case 'U':
					// C Watson-Crick-edge - U Hoogsteen-edge
					aai = factory.createAtomAtomInteraction(this, "N4", "O4", 'H', m, l);
					// (N3 C)C(C5 U)
					aai = factory.createAtomAtomInteraction(this, "N3", "C5", 'C', m, l);
					break;
				}
				break;
			case 'G':
				switch (s) {
				case 'A':
					// G Watson-Crick-edge - A Hoogsteen-edge
					aai = factory.createAtomAtomInteraction(this, "O6", "N6", 'H', m, l);
					// (N1 G)H(N7 A)
					aai = factory.createAtomAtomInteraction(this, "N1", "N7", 'H', m, l);
					break;
				case 'G':
					// G Watson-Crick-edge - G Hoogsteen-edge
					aai = factory.createAtomAtomInteraction(this, "N1", "O6", 'H', m, l);
					// (N2 G)H(N7 G)
					aai = factory.createAtomAtomInteraction(this, "N2", "N7", 'H', m, l);
					break;
				}
				break;
			case 'U':
				switch (s) {
				// U with A is the only pair in this table with three contacts; every other entry
				// has two.
				case 'A':
					// U Watson-Crick-edge - A Hoogsteen-edge
					aai = factory.createAtomAtomInteraction(this, "O4", "N6", 'H', m, l);
					// (N3 U)H(N7 A)
					aai = factory.createAtomAtomInteraction(this, "N3", "N7", 'H', m, l);
					// (O2 U)C(C8 A)
					aai = factory.createAtomAtomInteraction(this, "O2", "C8", 'C', m, l);
					break;
				case 'G':
					// U Watson-Crick-edge - G Hoogsteen-edge
					aai = factory.createAtomAtomInteraction(this, "N3", "N7", 'H', m, l);
					// (O2 U)C(C8 G)
					aai = factory.createAtomAtomInteraction(this, "O2", "C8", 'C', m, l);
					break;
				case 'U':
					// U Watson-Crick-edge - U Hoogsteen-edge
					aai = factory.createAtomAtomInteraction(this, "N3", "O4", 'H', m, l);
					// (O2 U)C(C5 U)
					aai = factory.createAtomAtomInteraction(this, "O2", "C5", 'C', m, l);
					break;
				}
				break;
			}
		}

		// This is the same table as the single-annotation branch, but the residues may come from
		// two molecules. When editing contacts, keep both branches identical.
		if (this.getAnnotations().size() == 2) {
			Molecule m1 = this.getAnnotations().get(0).getMolecule();
			Molecule m2 = this.getAnnotations().get(1).getMolecule();
			Location l1 = this.getAnnotations().get(0).getLocation();
			Location l2 = this.getAnnotations().get(1).getLocation();
			// The first residue is read from the start of the first location and the second from
			// the end of the second location.
			char f = m1.getResidueAt(l1.getStart()).charAt(0);
			char s = m2.getResidueAt(l2.getEnd()).charAt(0);
			AtomAtomInteraction aai;
			switch (f) {
			case 'A':
				switch (s) {
				case 'G':
					// A Watson-Crick-edge - G Hoogsteen-edge
					aai = factory.createAtomAtomInteraction(this, "N6", "O6", 'H', m1, l1, m2, l2);
					// (N1 A)H(N7 G)
					aai = factory.createAtomAtomInteraction(this, "N1", "N7", 'H', m1, l1, m2, l2);
					break;
				case 'U':
					// A Watson-Crick-edge - U Hoogsteen-edge
					aai = factory.createAtomAtomInteraction(this, "N6", "O4", 'H', m1, l1, m2, l2);
					// (N1 A)C(C5 U)
					aai = factory.createAtomAtomInteraction(this, "N1", "C5", 'C', m1, l1, m2, l2);
					break;
				}
				break;
			case 'C':
				switch (s) {
				case 'C':
					// C Watson-Crick-edge - C Hoogsteen-edge
					aai = factory.createAtomAtomInteraction(this, "N3", "N4", 'H', m1, l1, m2, l2);
					// (O2 C)C(C5 C)
					aai = factory.createAtomAtomInteraction(this, "O2", "C5", 'C', m1, l1, m2, l2);
					break;
				case 'G':
					// C Watson-Crick-edge - G Hoogsteen-edge
					aai = factory.createAtomAtomInteraction(this, "N4", "O6", 'H', m1, l1, m2, l2);
					// (N3 C)H(N7 G)
					aai = factory.createAtomAtomInteraction(this, "N3", "N7", 'H', m1, l1, m2, l2);
					break;
				case 'U':
					// C Watson-Crick-edge - U Hoogsteen-edge
					aai = factory.createAtomAtomInteraction(this, "N4", "O4", 'H', m1, l1, m2, l2);
					// (N3 C)C(C5 U)
					aai = factory.createAtomAtomInteraction(this, "N3", "C5", 'C', m1, l1, m2, l2);
					break;
				}
				break;
			case 'G':
				switch (s) {
				case 'A':
					// G Watson-Crick-edge - A Hoogsteen-edge
					aai = factory.createAtomAtomInteraction(this, "O6", "N6", 'H', m1, l1, m2, l2);
					// (N1 G)H(N7 A)
					aai = factory.createAtomAtomInteraction(this, "N1", "N7", 'H', m1, l1, m2, l2);
					break;
				case 'G':
					// G Watson-Crick-edge - G Hoogsteen-edge
					aai = factory.createAtomAtomInteraction(this, "N1", "O6", 'H', m1, l1, m2, l2);
					// (N2 G)H(N7 G)
					aai = factory.createAtomAtomInteraction(this, "N2", "N7", 'H', m1, l1, m2, l2);
					break;
				}
				break;
			case 'U':
				switch (s) {
				case 'A':
					// U Watson-Crick-edge - A Hoogsteen-edge
					aai = factory.createAtomAtomInteraction(this, "O4", "N6", 'H', m1, l1, m2, l2);
					// (N3 U)H(N7 A)
					aai = factory.createAtomAtomInteraction(this, "N3", "N7", 'H', m1, l1, m2, l2);
					// (O2 U)C(C8 A)
					aai = factory.createAtomAtomInteraction(this, "O2", "C8", 'C', m1, l1, m2, l2);
					break;
				case 'G':
					// U Watson-Crick-edge - G Hoogsteen-edge
					aai = factory.createAtomAtomInteraction(this, "N3", "N7", 'H', m1, l1, m2, l2);
					// (O2 U)C(C8 G)
					aai = factory.createAtomAtomInteraction(this, "O2", "C8", 'C', m1, l1, m2, l2);
					break;
				case 'U':
					// U Watson-Crick-edge - U Hoogsteen-edge
					aai = factory.createAtomAtomInteraction(this, "N3", "O4", 'H', m1, l1, m2, l2);
					// (O2 U)C(C5 U)
					aai = factory.createAtomAtomInteraction(this, "O2", "C5", 'C', m1, l1, m2, l2);
					break;
				}
				break;
			}
		}

	}
}
