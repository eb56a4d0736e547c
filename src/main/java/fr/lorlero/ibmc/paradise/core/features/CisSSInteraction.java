/*
 * Describes a base-base interaction whose two edges are both 'S' and whose orientation is 'C', and
 * expands it into atom-level interactions. The constructors pass the factory and one or two
 * molecule-location pairs to the parent class, and generateAtomAtomInteractions later reads those
 * back through getAnnotations. That method takes the residue letter at the start of the first
 * location and at the end of the last. It looks that pair up in a fixed table of atom-name pairs
 * and type letters, and asks the factory for one atom-atom interaction per table row. The one- and
 * two-molecule tables list the same rows; only the factory overload differs.
 */
package fr.lorlero.ibmc.paradise.core.features;

import fr.lorlero.ibmc.paradise.core.Location;
import fr.lorlero.ibmc.paradise.core.Molecule;

public class CisSSInteraction extends BaseBaseInteraction {

	/**
	 * Single-molecule form: both residues of the pair are read from molecule m, at the start and
	 * at the end of location l, as the one-annotation branch below does.
	 */
	protected CisSSInteraction(StructuralFeatureFactory factory, Molecule m,
			Location l) {
		super(factory, m, l);
	}

	/**
	 * Two-molecule form: the first residue is read at the start of l1 in m1 and the second at the
	 * end of l2 in m2, as the two-annotation branch below does.
	 */
	protected CisSSInteraction(StructuralFeatureFactory factory, Molecule m1,
			Location l1, Molecule m2, Location l2) {
		super(factory, m1, l1, m2, l2);
	}

	/**
	 * Both edge letters and the orientation are constants, so every instance reports edges 'S'/'S'
	 * and orientation 'C' whatever its residues are.
	 */
	@Override
	public char getEdge1() {
		return 'S';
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
	 * Creates nothing when the annotation count is neither 1 nor 2, or when either residue letter
	 * is not one of A, C, G, U, because the switches match upper-case letters only. Each object
	 * returned by the factory stays in aai only until the next call overwrites it.
	 */
	@Override
	public void generateAtomAtomInteractions() {
		AtomAtomInteraction aai;
		if (this.getAnnotations().size() == 1) {
			Molecule m = this.getAnnotations().get(0).getMolecule();
			Location l = this.getAnnotations().get(0).getLocation();
			// Only the first character of each residue string is inspected. Example: start residue
			// G and end residue A select the G/A row, which creates four interactions: O2'–O2' and
			// O2'–N3 of type 'H', N3–C2 of type 'C', and N2–N1 of type 'H'.
			char f = m.getResidueAt(l.getStart()).charAt(0);
			char s = m.getResidueAt(l.getEnd()).charAt(0);
			switch (f) {
			case 'A':
				switch (s) {
				case 'A':
					aai = factory.createAtomAtomInteraction(this, "O2'", "O2'",
							'H', m, l);
					aai = factory.createAtomAtomInteraction(this, "O2'", "N3",
							'H', m, l);
					aai = factory.createAtomAtomInteraction(this, "N3", "C2",
							'C', m, l);
					break;
				case 'C':
					aai = factory.createAtomAtomInteraction(this, "O2'", "O2'",
							'H', m, l);
					aai = factory.createAtomAtomInteraction(this, "O2'", "O2",
							'H', m, l);
					break;
				case 'G':
					aai = factory.createAtomAtomInteraction(this, "O2'", "O2'",
							'H', m, l);
					aai = factory.createAtomAtomInteraction(this, "O2'", "N3",
							'H', m, l);
					aai = factory.createAtomAtomInteraction(this, "N3", "N2",
							'H', m, l);
					break;
				case 'U':
					aai = factory.createAtomAtomInteraction(this, "O2'", "O2'",
							'H', m, l);
					aai = factory.createAtomAtomInteraction(this, "O2'", "O2",
							'H', m, l);
					break;
				// An unrecognised second residue creates nothing, and the outer case still breaks
				// out.
				default:
					break;
				}
				break;
			case 'C':
				switch (s) {
				case 'A':
					aai = factory.createAtomAtomInteraction(this, "O2'", "O2'",
							'H', m, l);
					aai = factory.createAtomAtomInteraction(this, "O2'", "N3",
							'H', m, l);
					aai = factory.createAtomAtomInteraction(this, "O2", "C2",
							'W', m, l);
					break;
				case 'C':
					aai = factory.createAtomAtomInteraction(this, "O2'", "O2'",
							'H', m, l);
					aai = factory.createAtomAtomInteraction(this, "O2'", "O2",
							'H', m, l);
					break;
				case 'G':
					aai = factory.createAtomAtomInteraction(this, "O2'", "O2'",
							'H', m, l);
					aai = factory.createAtomAtomInteraction(this, "O2'", "N3",
							'H', m, l);
					aai = factory.createAtomAtomInteraction(this, "O2", "N2",
							'H', m, l);
					break;
				case 'U':
					aai = factory.createAtomAtomInteraction(this, "O2'", "O2'",
							'H', m, l);
					aai = factory.createAtomAtomInteraction(this, "O2'", "O2",
							'H', m, l);
					break;
				default:
					break;
				}
				break;
			case 'G':
				switch (s) {
				case 'A':
					aai = factory.createAtomAtomInteraction(this, "O2'", "O2'",
							'H', m, l);
					aai = factory.createAtomAtomInteraction(this, "O2'", "N3",
							'H', m, l);
					aai = factory.createAtomAtomInteraction(this, "N3", "C2",
							'C', m, l);
					aai = factory.createAtomAtomInteraction(this, "N2", "N1",
							'H', m, l);
					break;
				case 'C':
					aai = factory.createAtomAtomInteraction(this, "O2'", "O2'",
							'H', m, l);
					aai = factory.createAtomAtomInteraction(this, "O2'", "O2",
							'H', m, l);
					break;
				case 'G':
					aai = factory.createAtomAtomInteraction(this, "O2'", "O2'",
							'H', m, l);
					aai = factory.createAtomAtomInteraction(this, "O2'", "N3",
							'H', m, l);
					aai = factory.createAtomAtomInteraction(this, "N3", "N2",
							'H', m, l);
					break;
				case 'U':
					aai = factory.createAtomAtomInteraction(this, "O2'", "O2'",
							'H', m, l);
					aai = factory.createAtomAtomInteraction(this, "O2'", "O2",
							'H', m, l);
					break;
				default:
					break;
				}
				break;
			case 'U':
				switch (s) {
				case 'A':
					aai = factory.createAtomAtomInteraction(this, "O2'", "O2'",
							'H', m, l);
					aai = factory.createAtomAtomInteraction(this, "O2'", "N3",
							'H', m, l);
					aai = factory.createAtomAtomInteraction(this, "O2", "C2",
							'C', m, l);
					break;
				case 'C':
					aai = factory.createAtomAtomInteraction(this, "O2'", "O2'",
							'H', m, l);
					aai = factory.createAtomAtomInteraction(this, "O2'", "O2",
							'H', m, l);
					// Among the rows whose second residue is C, only U/C adds a third row, O2–O2
					// of type 'W', beyond the two 'H' rows the others share.
					aai = factory.createAtomAtomInteraction(this, "O2", "O2",
							'W', m, l);
					break;
				case 'G':
					aai = factory.createAtomAtomInteraction(this, "O2'", "O2'",
							'H', m, l);
					aai = factory.createAtomAtomInteraction(this, "O2'", "N3",
							'H', m, l);
					aai = factory.createAtomAtomInteraction(this, "O2", "N2",
							'H', m, l);
					break;
				case 'U':
					aai = factory.createAtomAtomInteraction(this, "O2'", "O2'",
							'H', m, l);
					aai = factory.createAtomAtomInteraction(this, "O2'", "O2",
							'H', m, l);
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
		}
		// With two annotations the two residue letters come from different molecules, and every
		// factory call receives both molecule-location pairs instead of one.
		if (this.getAnnotations().size() == 2) {
			Molecule m1 = this.getAnnotations().get(0).getMolecule();
			Molecule m2 = this.getAnnotations().get(1).getMolecule();
			Location l1 = this.getAnnotations().get(0).getLocation();
			Location l2 = this.getAnnotations().get(1).getLocation();
			char f = m1.getResidueAt(l1.getStart()).charAt(0);
			char s = m2.getResidueAt(l2.getEnd()).charAt(0);
			// The label lets an inner case leave both switches at once. Cases ending in break
			// firstResidue are complete on their own. A plain break inside the C and G rows exits
			// only the inner switch and falls into the shared code that follows it.
			firstResidue: switch (f) {
			case 'A':
				switch (s) {
				case 'A':
					aai = factory.createAtomAtomInteraction(this, "O2'", "O2'",
							'H', m1, l1, m2, l2);
					aai = factory.createAtomAtomInteraction(this, "O2'", "N3",
							'H', m1, l1, m2, l2);
					aai = factory.createAtomAtomInteraction(this, "N3", "C2",
							'C', m1, l1, m2, l2);
					break;
				case 'C':
					aai = factory.createAtomAtomInteraction(this, "O2'", "O2'",
							'H', m1, l1, m2, l2);
					aai = factory.createAtomAtomInteraction(this, "O2'", "O2",
							'H', m1, l1, m2, l2);
					break;
				case 'G':
					aai = factory.createAtomAtomInteraction(this, "O2'", "O2'",
							'H', m1, l1, m2, l2);
					aai = factory.createAtomAtomInteraction(this, "O2'", "N3",
							'H', m1, l1, m2, l2);
					aai = factory.createAtomAtomInteraction(this, "N3", "N2",
							'H', m1, l1, m2, l2);
					break;
				case 'U':
					aai = factory.createAtomAtomInteraction(this, "O2'", "O2'",
							'H', m1, l1, m2, l2);
					aai = factory.createAtomAtomInteraction(this, "O2'", "O2",
							'H', m1, l1, m2, l2);
					break;
				default:
					break;
				}
				break;
			case 'C':
				switch (s) {
				case 'A':
					aai = factory.createAtomAtomInteraction(this, "O2'", "O2'",
							'H', m1, l1, m2, l2);
					aai = factory.createAtomAtomInteraction(this, "O2'", "N3",
							'H', m1, l1, m2, l2);
					// C/A uses type 'W' for its O2–C2 row, while U/A below uses type 'C' for the
					// same atom pair.
					aai = factory.createAtomAtomInteraction(this, "O2", "C2",
							'W', m1, l1, m2, l2);
					break firstResidue;
				case 'C':
					// C/C goes on to the code after this inner switch, which creates O2'–O2' and
					// O2'–O2, both 'H': the same rows the single-molecule C/C case produces.
					break;
				case 'G':
					aai = factory.createAtomAtomInteraction(this, "O2'", "O2'",
							'H', m1, l1, m2, l2);
					aai = factory.createAtomAtomInteraction(this, "O2'", "N3",
							'H', m1, l1, m2, l2);
					aai = factory.createAtomAtomInteraction(this, "O2", "N2",
							'H', m1, l1, m2, l2);
					break firstResidue;
				case 'U':
					aai = factory.createAtomAtomInteraction(this, "O2'", "O2'",
							'H', m1, l1, m2, l2);
					aai = factory.createAtomAtomInteraction(this, "O2'", "O2",
							'H', m1, l1, m2, l2);
					break firstResidue;
				default:
					// An unknown second residue has to leave both switches here; a plain break
					// would fall into the C/C interactions below.
					break firstResidue;
				}
				// reached by the cases that only leave the inner switch
				aai = factory.createAtomAtomInteraction(this, "O2'", "O2'",
						'H', m1, l1, m2, l2);
				aai = factory.createAtomAtomInteraction(this, "O2'", "O2", 'H',
						m1, l1, m2, l2);
				break;
			case 'G':
				switch (s) {
				case 'A':
					aai = factory.createAtomAtomInteraction(this, "O2'", "O2'",
							'H', m1, l1, m2, l2);
					aai = factory.createAtomAtomInteraction(this, "O2'", "N3",
							'H', m1, l1, m2, l2);
					aai = factory.createAtomAtomInteraction(this, "N3", "C2",
							'C', m1, l1, m2, l2);
					aai = factory.createAtomAtomInteraction(this, "N2", "N1",
							'H', m1, l1, m2, l2);
					break firstResidue;
				case 'C':
					aai = factory.createAtomAtomInteraction(this, "O2'", "O2'",
							'H', m1, l1, m2, l2);
					aai = factory.createAtomAtomInteraction(this, "O2'", "O2",
							'H', m1, l1, m2, l2);
					break firstResidue;
				case 'G':
					// G/G leaves only the inner switch, so the code after it creates O2'–O2',
					// O2'–N3 and N3–N2, all 'H', matching the single-molecule G/G case.
					break;
				case 'U':
					aai = factory.createAtomAtomInteraction(this, "O2'", "O2'",
							'H', m1, l1, m2, l2);
					aai = factory.createAtomAtomInteraction(this, "O2'", "O2",
							'H', m1, l1, m2, l2);
					break firstResidue;
				default:
					// Leaving both switches keeps an unknown partner of G from receiving the G/G
					// interactions.
					break firstResidue;
				}
				// reached by the cases that only leave the inner switch
				aai = factory.createAtomAtomInteraction(this, "O2'", "O2'",
						'H', m1, l1, m2, l2);
				aai = factory.createAtomAtomInteraction(this, "O2'", "N3", 'H',
						m1, l1, m2, l2);
				aai = factory.createAtomAtomInteraction(this, "N3", "N2", 'H',
						m1, l1, m2, l2);
				break;
			case 'U':
				switch (s) {
				case 'A':
					aai = factory.createAtomAtomInteraction(this, "O2'", "O2'",
							'H', m1, l1, m2, l2);
					aai = factory.createAtomAtomInteraction(this, "O2'", "N3",
							'H', m1, l1, m2, l2);
					aai = factory.createAtomAtomInteraction(this, "O2", "C2",
							'C', m1, l1, m2, l2);
					// The U row has no shared code after its inner switch, so plain breaks are
					// enough here and the outer break ends the U case.
					break;
				case 'C':
					aai = factory.createAtomAtomInteraction(this, "O2'", "O2'",
							'H', m1, l1, m2, l2);
					aai = factory.createAtomAtomInteraction(this, "O2'", "O2",
							'H', m1, l1, m2, l2);
					aai = factory.createAtomAtomInteraction(this, "O2", "O2",
							'W', m1, l1, m2, l2);
					break;
				case 'G':
					aai = factory.createAtomAtomInteraction(this, "O2'", "O2'",
							'H', m1, l1, m2, l2);
					aai = factory.createAtomAtomInteraction(this, "O2'", "N3",
							'H', m1, l1, m2, l2);
					aai = factory.createAtomAtomInteraction(this, "O2", "N2",
							'H', m1, l1, m2, l2);
					break;
				case 'U':
					aai = factory.createAtomAtomInteraction(this, "O2'", "O2'",
							'H', m1, l1, m2, l2);
					aai = factory.createAtomAtomInteraction(this, "O2'", "O2",
							'H', m1, l1, m2, l2);
					break;
				default:
					break;
				}
				break;
			// An unrecognised first residue creates no interactions for the two-molecule pair
			// either.
			default:
				break;
			}
		}
	}
}
