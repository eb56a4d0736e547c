/*
 * Describes a trans interaction whose two edges are both 'H', and expands it into atom-atom
 * contacts. The edge and orientation getters return fixed letters, and the dominant residue is set
 * once by the constructor and read back by getDominant. generateAtomAtomInteractions reads the two
 * residue letters from the annotations the interaction already holds. It then asks the factory for
 * one contact per atom pair listed for that letter pair, using the dominant value to settle the
 * symmetric pairs. Construct with a dominant residue whenever both bases may be A or both G, since
 * otherwise generation throws.
 */
package fr.lorlero.ibmc.paradise.goloka.core.features;

import fr.lorlero.ibmc.paradise.goloka.ArchitectureException;
import fr.lorlero.ibmc.paradise.goloka.core.Location;
import fr.lorlero.ibmc.paradise.goloka.core.Molecule;

public class TransHHInteraction extends BaseBaseInteraction {

	/**
	 * Which residue of a symmetric pair dominates: -1 means not given, 1 selects the first atom
	 * order in generateAtomAtomInteractions, and any other value selects the reversed order.
	 */
	private int dominant;

	/**
	 * Single-location form: both residues lie in location l of molecule m, the first at its start
	 * and the second at its end.
	 */
	protected TransHHInteraction(StructuralFeatureFactory factory,
			int dominantResidue, Molecule m, Location l) {
		super(factory, m, l);
		this.dominant = dominantResidue;
	}

	/**
	 * Leaves the dominant residue at -1, so generating contacts for an A-A or G-G pair on this
	 * instance throws ArchitectureException.
	 */
	protected TransHHInteraction(StructuralFeatureFactory factory, Molecule m,
			Location l) {
		super(factory, m, l);
		this.dominant = -1;
	}

	/**
	 * Two-location form: the first residue is read at the start of l1 in m1 and the second at the
	 * end of l2 in m2.
	 */
	protected TransHHInteraction(StructuralFeatureFactory factory,
			int dominantResidue, Molecule m1, Location l1, Molecule m2,
			Location l2) {
		super(factory, m1, l1, m2, l2);
		this.dominant = dominantResidue;
	}

	/**
	 * Two-location form without a dominant residue, with the same -1 restriction on A-A and G-G as
	 * the single-location variant.
	 */
	protected TransHHInteraction(StructuralFeatureFactory factory,
			Molecule m1, Location l1, Molecule m2, Location l2) {
		super(factory, m1, l1, m2, l2);
		this.dominant = -1;
	}

	/**
	 * The edges and the orientation are constants of this class and are not read from any
	 * annotation.
	 */
	@Override
	public char getEdge1() {
		return 'H';
	}

	@Override
	public char getEdge2() {
		return 'H';
	}

	@Override
	public char getOrientation() {
		return 'T';
	}

	@Override
	public int getDominant() {
		return this.dominant;
	}

	/*
	 * Only a subset of the atom-atom contacts is generated for each base
	 * pair; symmetric pairs (AA, GG) need the dominant residue to be known.
	 */

	@Override
	public void generateAtomAtomInteractions() {
		// With one annotation the first letter comes from the residue at the location's start and
		// the second from the residue at its end. Only the first character of each residue name is
		// compared.
		if (this.getAnnotations().size() == 1) {
			Molecule m = this.getAnnotations().get(0).getMolecule();
			Location l = this.getAnnotations().get(0).getLocation();
			char f = m.getResidueAt(l.getStart()).charAt(0);
			char s = m.getResidueAt(l.getEnd()).charAt(0);
			AtomAtomInteraction aai;
			// Letter pairs absent from these tables, such as C-C, U-U, U-C or U-G, match no case
			// and create no contact. For example, A then G gives one contact N6 to O6 of type 'H',
			// while G then A gives O6 to N6.
			switch (f) {
			case 'A':
				switch (s) {
				case 'A':
					// A-A needs the dominant value: 1 yields N7-N6, N6-N3 and N6-O2P, and any
					// other value yields the same three contacts with each atom order swapped.
					if (this.getDominant() == -1)
						throw new ArchitectureException(
								"This interaction is ambiguous, you must specify the dominant residue");
					if (this.getDominant() == 1) {
						aai = ((StructuralFeatureFactory) this.factory)
								.createAtomAtomInteraction(this, "N7", "N6",
										'H', m, l);
						aai = ((StructuralFeatureFactory) this.factory)
								.createAtomAtomInteraction(this, "N6", "N3",
										'H', m, l);
						aai = ((StructuralFeatureFactory) this.factory)
								.createAtomAtomInteraction(this, "N6", "O2P",
										'H', m, l);
					} else {
						aai = ((StructuralFeatureFactory) this.factory)
								.createAtomAtomInteraction(this, "N6", "N7",
										'H', m, l);
						aai = ((StructuralFeatureFactory) this.factory)
								.createAtomAtomInteraction(this, "N3", "N6",
										'H', m, l);
						aai = ((StructuralFeatureFactory) this.factory)
								.createAtomAtomInteraction(this, "O2P", "N6",
										'H', m, l);
					}
					break;
				case 'C':
					aai = ((StructuralFeatureFactory) this.factory)
							.createAtomAtomInteraction(this, "N7", "N4", 'H', m,
									l);
					break;
				case 'G':
					aai = ((StructuralFeatureFactory) this.factory)
							.createAtomAtomInteraction(this, "N6", "O6", 'H', m,
									l);
					break;
				case 'U':
					aai = ((StructuralFeatureFactory) this.factory)
							.createAtomAtomInteraction(this, "N6", "O4", 'H', m,
									l);
					break;
				}
				break;
			case 'C':
				switch (s) {
				case 'A':
					aai = ((StructuralFeatureFactory) this.factory)
							.createAtomAtomInteraction(this, "N4", "N7", 'H', m,
									l);
					break;
				case 'G':
					aai = ((StructuralFeatureFactory) this.factory)
							.createAtomAtomInteraction(this, "N4", "N7", 'H', m,
									l);
					break;
				case 'U':
					aai = ((StructuralFeatureFactory) this.factory)
							.createAtomAtomInteraction(this, "N4", "O4", 'H', m,
									l);
					break;
				}
				break;
			case 'G':
				switch (s) {
				case 'A':
					aai = ((StructuralFeatureFactory) this.factory)
							.createAtomAtomInteraction(this, "O6", "N6", 'H', m,
									l);
					break;
				case 'C':
					aai = ((StructuralFeatureFactory) this.factory)
							.createAtomAtomInteraction(this, "N7", "N4", 'H', m,
									l);
					break;
				case 'G':
					// G-G gives a single contact of type 'C' rather than 'H': O6 to C8 when the
					// dominant value is 1, and C8 to O6 otherwise.
					if (this.getDominant() == -1)
						throw new ArchitectureException(
								"This interaction is ambiguous, you must specify the dominant residue");
					if (this.getDominant() == 1)
						aai = ((StructuralFeatureFactory) this.factory)
								.createAtomAtomInteraction(this, "O6", "C8",
										'C', m, l);
					else
						aai = ((StructuralFeatureFactory) this.factory)
								.createAtomAtomInteraction(this, "C8", "O6",
										'C', m, l);
					break;
				}
				break;
			case 'U':
				switch (s) {
				case 'A':
					aai = ((StructuralFeatureFactory) this.factory)
							.createAtomAtomInteraction(this, "O4", "N6", 'H', m,
									l);
					break;
				}
				break;
			}
		}
		// With two annotations the first letter is read at the start of the first location and the
		// second at the end of the second location. The same table as the one-annotation branch is
		// then applied, passing both molecule and location pairs to the factory. Any annotation
		// count other than one or two generates nothing.
		if (this.getAnnotations().size() == 2) {
			Molecule m1 = this.getAnnotations().get(0).getMolecule();
			Molecule m2 = this.getAnnotations().get(1).getMolecule();
			Location l1 = this.getAnnotations().get(0).getLocation();
			Location l2 = this.getAnnotations().get(1).getLocation();
			char f = m1.getResidueAt(l1.getStart()).charAt(0);
			char s = m2.getResidueAt(l2.getEnd()).charAt(0);
			AtomAtomInteraction aai;
			switch (f) {
			case 'A':
				switch (s) {
				case 'A':
					if (this.getDominant() == -1)
						throw new ArchitectureException(
								"This interaction is ambiguous, you must specify the dominant residue");
					if (this.getDominant() == 1) {
						aai = ((StructuralFeatureFactory) this.factory)
								.createAtomAtomInteraction(this, "N7", "N6",
										'H', m1, l1, m2, l2);
						aai = ((StructuralFeatureFactory) this.factory)
								.createAtomAtomInteraction(this, "N6", "N3",
										'H', m1, l1, m2, l2);
						aai = ((StructuralFeatureFactory) this.factory)
								.createAtomAtomInteraction(this, "N6", "O2P",
										'H', m1, l1, m2, l2);
					} else {
						aai = ((StructuralFeatureFactory) this.factory)
								.createAtomAtomInteraction(this, "N6", "N7",
										'H', m1, l1, m2, l2);
						aai = ((StructuralFeatureFactory) this.factory)
								.createAtomAtomInteraction(this, "N3", "N6",
										'H', m1, l1, m2, l2);
						aai = ((StructuralFeatureFactory) this.factory)
								.createAtomAtomInteraction(this, "O2P", "N6",
										'H', m1, l1, m2, l2);
					}
					break;
				case 'C':
					aai = ((StructuralFeatureFactory) this.factory)
							.createAtomAtomInteraction(this, "N7", "N4", 'H',
									m1, l1, m2, l2);
					break;
				case 'G':
					aai = ((StructuralFeatureFactory) this.factory)
							.createAtomAtomInteraction(this, "N6", "O6", 'H',
									m1, l1, m2, l2);
					break;
				case 'U':
					aai = ((StructuralFeatureFactory) this.factory)
							.createAtomAtomInteraction(this, "N6", "O4", 'H',
									m1, l1, m2, l2);
					break;
				}
				break;
			case 'C':
				switch (s) {
				case 'A':
					aai = ((StructuralFeatureFactory) this.factory)
							.createAtomAtomInteraction(this, "N4", "N7", 'H',
									m1, l1, m2, l2);
					break;
				case 'G':
					aai = ((StructuralFeatureFactory) this.factory)
							.createAtomAtomInteraction(this, "N4", "N7", 'H',
									m1, l1, m2, l2);
					break;
				case 'U':
					aai = ((StructuralFeatureFactory) this.factory)
							.createAtomAtomInteraction(this, "N4", "O4", 'H',
									m1, l1, m2, l2);
					break;
				}
				break;
			case 'G':
				switch (s) {
				case 'A':
					aai = ((StructuralFeatureFactory) this.factory)
							.createAtomAtomInteraction(this, "O6", "N6", 'H',
									m1, l1, m2, l2);
					break;
				case 'C':
					aai = ((StructuralFeatureFactory) this.factory)
							.createAtomAtomInteraction(this, "N7", "N4", 'H',
									m1, l1, m2, l2);
					break;
				case 'G':
					if (this.getDominant() == -1)
						throw new ArchitectureException(
								"This interaction is ambiguous, you must specify the dominant residue");
					if (this.getDominant() == 1)
						aai = ((StructuralFeatureFactory) this.factory)
								.createAtomAtomInteraction(this, "O6", "C8",
										'C', m1, l1, m2, l2);
					else
						aai = ((StructuralFeatureFactory) this.factory)
								.createAtomAtomInteraction(this, "C8", "O6",
										'C', m1, l1, m2, l2);
					break;
				}
				break;
			case 'U':
				switch (s) {
				case 'A':
					aai = ((StructuralFeatureFactory) this.factory)
							.createAtomAtomInteraction(this, "O4", "N6", 'H',
									m1, l1, m2, l2);
					break;
				}
				break;
			}
		}
	}

}
