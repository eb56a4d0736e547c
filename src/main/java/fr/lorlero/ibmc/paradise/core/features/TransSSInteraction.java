/*
 * Represents a base-base interaction whose two edges are both 'S' and whose orientation is 'T',
 * with an optional dominant residue. The four constructors hand one or two molecule/location pairs
 * to the superclass, and the dominant residue is set only at construction.
 * generateAtomAtomInteractions reads the stored annotations, takes the first letter of the residue
 * at the start of the first location and at the end of the last one, and picks from a fixed table
 * the atom pairs to request from the inherited factory. The one-annotation and two-annotation
 * branches use the same table; only the arguments passed to the factory differ.
 */
package fr.lorlero.ibmc.paradise.core.features;

import fr.lorlero.ibmc.paradise.core.Location;
import fr.lorlero.ibmc.paradise.core.Molecule;

public class TransSSInteraction extends BaseBaseInteraction {

	/** Dominant residue: 1 if first, 2 if second, -1 if none */
	private int dominant = UNDEFINED_RESIDUE;

	/**
	 * Single-molecule form: both residues of the pair lie in m and are addressed through the one
	 * location l.
	 */
	protected TransSSInteraction(StructuralFeatureFactory factory, Molecule m, Location l) {
		super(factory, m, l);
	}

	/**
	 * The dominantResidue value is stored as given, with no range check, so getDominant returns
	 * whatever int the caller passed.
	 */
	protected TransSSInteraction(StructuralFeatureFactory factory, int dominantResidue, Molecule m, Location l) {
		super(factory, m, l);
		this.dominant = dominantResidue;
	}

	/**
	 * Two-molecule form: the first residue lies in m1 at l1 and the second lies in m2 at l2.
	 */
	protected TransSSInteraction(StructuralFeatureFactory factory, Molecule m1, Location l1, Molecule m2, Location l2) {
		super(factory, m1, l1, m2, l2);
	}

	protected TransSSInteraction(StructuralFeatureFactory factory, int dominantResidue, Molecule m1, Location l1, Molecule m2, Location l2) {
		super(factory, m1, l1, m2, l2);
		this.dominant = dominantResidue;
	}

	/**
	 * The dominant residue: 1 if first, 2 if second, -1 if there is none.
	 */
	@Override
	public int getDominant() {
		// Returns the field unchanged; it is written only by the constructors that take
		// dominantResidue.
		return dominant;
	}

	/**
	 * The two edge getters and the orientation getter return constants, so every instance of this
	 * class describes the same edge pair and orientation, whatever residues it holds.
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
		return 'T';
	}

	@Override
	public void generateAtomAtomInteractions() {
		// A single annotation means both residues come from one molecule: the first is at
		// l.getStart() and the second at l.getEnd(). Every factory call in this branch passes that
		// same m and l.
		if (this.getAnnotations().size() == 1) {
			Molecule m = this.getAnnotations().get(0).getMolecule();
			Location l = this.getAnnotations().get(0).getLocation();
			AtomAtomInteraction interaction;
			// Only the first character of each residue name is switched on. Letters other than A,
			// C, G and U match no case and create nothing, and an empty residue string makes
			// charAt(0) throw StringIndexOutOfBoundsException. Each call passes the first
			// residue's atom, then the second residue's atom, then a type character.
			switch (m.getResidueAt(l.getStart()).charAt(0)) {
				case 'A': {
					switch (m.getResidueAt(l.getEnd()).charAt(0)) {
						// For example, A followed by A gives three requests: N3 to C2 and C2 to
						// N3, both 'C', then N1 to O2' 'H'.
						case 'A': {
							interaction = factory.createAtomAtomInteraction(
									this, "N3", "C2", 'C', m, l);
							interaction = factory.createAtomAtomInteraction(
									this, "C2", "N3", 'C', m, l);
							interaction = factory.createAtomAtomInteraction(
									this, "N1", "O2'", 'H', m, l);
							break;
						}
						// The table is not symmetric in argument order. A-C asks for C2 to O2 and
						// N1 to O2', while C-A (further down) asks for O2 to C2 and O2' to N1.
						case 'C': {
							interaction = factory.createAtomAtomInteraction(
									this, "C2", "O2", 'C', m, l);
							interaction = factory.createAtomAtomInteraction(
									this, "N1", "O2'", 'H', m, l);
							break;
						}
						case 'G': {
							interaction = factory.createAtomAtomInteraction(
									this, "N3", "N2", 'H', m, l);
							interaction = factory.createAtomAtomInteraction(
									this, "C2", "N3", 'C', m, l);
							interaction = factory.createAtomAtomInteraction(
									this, "N1", "O2'", 'H', m, l);
							break;
						}
						case 'U': {
							interaction = factory.createAtomAtomInteraction(
									this, "C2", "O2", 'C', m, l);
							interaction = factory.createAtomAtomInteraction(
									this, "N1", "O2'", 'H', m, l);
							break;
						}
					}
					break;
				}
				case 'C': {
					switch (m.getResidueAt(l.getEnd()).charAt(0)) {
						case 'A': {
							interaction = factory.createAtomAtomInteraction(
									this, "O2", "C2", 'C', m, l);
							interaction = factory.createAtomAtomInteraction(
									this, "O2'", "N1", 'H', m, l);
							break;
						}
						// The C-C pair has no entry, so no atom-atom interaction is requested for
						// it.
						case 'C': {
							// NONE
							break;
						}
						case 'G': {
							interaction = factory.createAtomAtomInteraction(
									this, "O2", "N2", 'H', m, l);
							interaction = factory.createAtomAtomInteraction(
									this, "O2'", "N2", 'H', m, l);
							break;
						}
						// C-U is the one pair that links the two O2' atoms directly.
						case 'U': {
							interaction = factory.createAtomAtomInteraction(
									this, "O2'", "O2'", 'H', m, l);
							interaction = factory.createAtomAtomInteraction(
									this, "O2'", "O2", 'H', m, l);
							break;
						}
					}
					break;
				}
				// For example, G followed by A gives N3 to C2 'C', then N2 to N3 'H' and N2 to O2'
				// 'H'.
				case 'G': {
					switch (m.getResidueAt(l.getEnd()).charAt(0)) {
						case 'A': {
							interaction = factory.createAtomAtomInteraction(
									this, "N3", "C2", 'C', m, l);
							interaction = factory.createAtomAtomInteraction(
									this, "N2", "N3", 'H', m, l);
							interaction = factory.createAtomAtomInteraction(
									this, "N2", "O2'", 'H', m, l);
							break;
						}
						case 'C': {
							interaction = factory.createAtomAtomInteraction(
									this, "N2", "O2", 'H', m, l);
							interaction = factory.createAtomAtomInteraction(
									this, "N2", "O2'", 'H', m, l);
							break;
						}
						// G-G requests four pairs, more than any other combination in the table.
						// Its N3/N2 links run in both directions.
						case 'G': {
							interaction = factory.createAtomAtomInteraction(
									this, "O2'", "N2", 'H', m, l);
							interaction = factory.createAtomAtomInteraction(
									this, "N3", "N2", 'H', m, l);
							interaction = factory.createAtomAtomInteraction(
									this, "N2", "N3", 'H', m, l);
							interaction = factory.createAtomAtomInteraction(
									this, "N2", "O2'", 'H', m, l);
							break;
						}
						case 'U': {
							interaction = factory.createAtomAtomInteraction(
									this, "N2", "O2", 'H', m, l);
							interaction = factory.createAtomAtomInteraction(
									this, "N2", "O2'", 'H', m, l);
							break;
						}
					}
					break;
				}
				// The U block has no break of its own after the inner switch. Because U is the
				// last outer case, control still leaves the outer switch here.
				case 'U': {
					switch (m.getResidueAt(l.getEnd()).charAt(0)) {
						case 'A': {
							interaction = factory.createAtomAtomInteraction(
									this, "O2", "C2", 'C', m, l);
							interaction = factory.createAtomAtomInteraction(
									this, "O2'", "N1", 'H', m, l);
							break;
						}
						// U-C and U-U have no entries, so like C-C they request nothing.
						case 'C': {
							break;
						}
						case 'G': {
							interaction = factory.createAtomAtomInteraction(
									this, "O2", "N2", 'H', m, l);
							interaction = factory.createAtomAtomInteraction(
									this, "O2'", "N2", 'H', m, l);
							break;
						}
						case 'U': {
							break;
						}
					}
				}
			}
		}
		// With two annotations, the first residue is read from m1 at l1.getStart() and the second
		// from m2 at l2.getEnd(). The two branches test different sizes, so at most one of them
		// runs. An annotation list of any other size produces no requests.
		if (this.getAnnotations().size() == 2) {
			Molecule m1 = this.getAnnotations().get(0).getMolecule();
			Molecule m2 = this.getAnnotations().get(1).getMolecule();
			Location l1 = this.getAnnotations().get(0).getLocation();
			Location l2 = this.getAnnotations().get(1).getLocation();
			AtomAtomInteraction interaction;
			// The letter combinations and atom pairs match the single-molecule table above. Only
			// the factory overload changes: it takes both molecules and both locations.
			switch (m1.getResidueAt(l1.getStart()).charAt(0)) {
				case 'A': {
					switch (m2.getResidueAt(l2.getEnd()).charAt(0)) {
						case 'A': {
							interaction = factory.createAtomAtomInteraction(
									this, "N3", "C2", 'C', m1, l1, m2, l2);
							interaction = factory.createAtomAtomInteraction(
									this, "C2", "N3", 'C', m1, l1, m2, l2);
							interaction = factory.createAtomAtomInteraction(
									this, "N1", "O2'", 'H', m1, l1, m2, l2);
							break;
						}
						case 'C': {
							interaction = factory.createAtomAtomInteraction(
									this, "C2", "O2", 'C', m1, l1, m2, l2);
							interaction = factory.createAtomAtomInteraction(
									this, "N1", "O2'", 'H', m1, l1, m2, l2);
							break;
						}
						case 'G': {
							interaction = factory.createAtomAtomInteraction(
									this, "N3", "N2", 'H', m1, l1, m2, l2);
							interaction = factory.createAtomAtomInteraction(
									this, "C2", "N3", 'C', m1, l1, m2, l2);
							interaction = factory.createAtomAtomInteraction(
									this, "N1", "O2'", 'H', m1, l1, m2, l2);
							break;
						}
						case 'U': {
							interaction = factory.createAtomAtomInteraction(
									this, "C2", "O2", 'C', m1, l1, m2, l2);
							interaction = factory.createAtomAtomInteraction(
									this, "N1", "O2'", 'H', m1, l1, m2, l2);
							break;
						}
					}
					break;
				}
				case 'C': {
					switch (m2.getResidueAt(l2.getEnd()).charAt(0)) {
						case 'A': {
							interaction = factory.createAtomAtomInteraction(
									this, "O2", "C2", 'C', m1, l1, m2, l2);
							interaction = factory.createAtomAtomInteraction(
									this, "O2'", "N1", 'H', m1, l1, m2, l2);
							break;
						}
						case 'C': {
							// NONE
							break;
						}
						case 'G': {
							interaction = factory.createAtomAtomInteraction(
									this, "O2", "N2", 'H', m1, l1, m2, l2);
							interaction = factory.createAtomAtomInteraction(
									this, "O2'", "N2", 'H', m1, l1, m2, l2);
							break;
						}
						case 'U': {
							interaction = factory.createAtomAtomInteraction(
									this, "O2'", "O2'", 'H', m1, l1, m2, l2);
							interaction = factory.createAtomAtomInteraction(
									this, "O2'", "O2", 'H', m1, l1, m2, l2);
							break;
						}
					}
					break;
				}
				case 'G': {
					switch (m2.getResidueAt(l2.getEnd()).charAt(0)) {
						case 'A': {
							interaction = factory.createAtomAtomInteraction(
									this, "N3", "C2", 'C', m1, l1, m2, l2);
							interaction = factory.createAtomAtomInteraction(
									this, "N2", "N3", 'H', m1, l1, m2, l2);
							interaction = factory.createAtomAtomInteraction(
									this, "N2", "O2'", 'H', m1, l1, m2, l2);
							break;
						}
						case 'C': {
							interaction = factory.createAtomAtomInteraction(
									this, "N2", "O2", 'H', m1, l1, m2, l2);
							interaction = factory.createAtomAtomInteraction(
									this, "N2", "O2'", 'H', m1, l1, m2, l2);
							break;
						}
						case 'G': {
							interaction = factory.createAtomAtomInteraction(
									this, "O2'", "N2", 'H', m1, l1, m2, l2);
							interaction = factory.createAtomAtomInteraction(
									this, "N3", "N2", 'H', m1, l1, m2, l2);
							interaction = factory.createAtomAtomInteraction(
									this, "N2", "N3", 'H', m1, l1, m2, l2);
							interaction = factory.createAtomAtomInteraction(
									this, "N2", "O2'", 'H', m1, l1, m2, l2);
							break;
						}
						case 'U': {
							interaction = factory.createAtomAtomInteraction(
									this, "N2", "O2", 'H', m1, l1, m2, l2);
							interaction = factory.createAtomAtomInteraction(
									this, "N2", "O2'", 'H', m1, l1, m2, l2);
							break;
						}
					}
					break;
				}
				// As in the single-molecule branch, U-C and U-U request nothing, and U-A and U-G
				// give the same pairs as C-A and C-G.
				case 'U': {
					switch (m2.getResidueAt(l2.getEnd()).charAt(0)) {
						case 'A': {
							interaction = factory.createAtomAtomInteraction(
									this, "O2", "C2", 'C', m1, l1, m2, l2);
							interaction = factory.createAtomAtomInteraction(
									this, "O2'", "N1", 'H', m1, l1, m2, l2);
							break;
						}
						case 'C': {
							break;
						}
						case 'G': {
							interaction = factory.createAtomAtomInteraction(
									this, "O2", "N2", 'H', m1, l1, m2, l2);
							interaction = factory.createAtomAtomInteraction(
									this, "O2'", "N2", 'H', m1, l1, m2, l2);
							break;
						}
						case 'U': {
							break;
						}
					}
				}
			}
		}
	}
}
