/*
 * Turns one base-base interaction, reported with orientation 'C' and 'H' for both edges, into
 * atom-level interactions built by the shared factory. generateAtomAtomInteractions takes the
 * first letter of the residue at the start and at the end of the annotated location and looks that
 * letter pair up in a fixed table, with one factory.createAtomAtomInteraction call per listed
 * pair.
 */
package fr.lorlero.ibmc.paradise.core.features;

import fr.lorlero.ibmc.paradise.core.Location;
import fr.lorlero.ibmc.paradise.core.Molecule;

/**
 * An H-H cis interaction.
 * 
 */
public class CisHHInteraction extends BaseBaseInteraction {

	protected CisHHInteraction(StructuralFeatureFactory factory, Molecule m,
			Location l) {
		super(factory, m, l);
	}

	protected CisHHInteraction(StructuralFeatureFactory factory, Molecule m1,
			Location l1, Molecule m2, Location l2) {
		super(factory, m1, l1, m2, l2);
	}

	/**
	 * At most one branch runs, since the annotation count cannot be both 1 and 2; any other count,
	 * zero included, returns without a factory call.
	 */
	@Override
	public void generateAtomAtomInteractions() {
		// Intramolecular case
		if (getAnnotations().size() == 1) {
			Molecule m = getAnnotations().get(0).getMolecule();
			Location l = getAnnotations().get(0).getLocation();
			// Only the first character of each residue string is read, so "GTP" would count as
			// 'G'; an empty residue string makes charAt(0) throw StringIndexOutOfBoundsException.
			char f = m.getResidueAt(l.getStart()).charAt(0);
			char s = m.getResidueAt(l.getEnd()).charAt(0);
			AtomAtomInteraction aai;
			// Unlisted pairs, such as A/A or any pair starting with U, create nothing; swapping
			// the letters swaps the atom names, e.g. A then G passes N6 and O6, G then A passes O6
			// and N6.
			switch (f) {
			case 'A':
				switch (s) {
				case 'G':
					aai = factory
							.createAtomAtomInteraction(this, "N6", "O6", 'H', m, l);
					break;
				}
				break;
			case 'C':
				switch (s) {
				case 'G':
					aai = factory
							.createAtomAtomInteraction(this, "C6", "O6", 'C', m, l);
					break;
				}
				break;
			case 'G':
				switch (s) {
				case 'A':
					aai = factory
							.createAtomAtomInteraction(this, "O6", "N6", 'H', m, l);
					break;
				case 'C':
					aai = factory
							.createAtomAtomInteraction(this, "O6", "C6", 'C', m, l);
					break;
				case 'G':
					aai = factory
							.createAtomAtomInteraction(this, "O6", "C8", 'C', m, l);
					break;
				}
				break;
			case 'U':
				switch (s) {
				}
				break;
			}
		}
		// Intermolecular case
		if (getAnnotations().size() == 2) {
			// The first letter comes from m1 at l1's start and the second from m2 at l2's end; the
			// table matches the one above, so edit both together.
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
				case 'G':
					aai = factory
							.createAtomAtomInteraction(this, "N6", "O6", 'H', m1, l1, m2, l2);
					break;
				}
				break;
			case 'C':
				switch (s) {
				case 'G':
					aai = factory
							.createAtomAtomInteraction(this, "C6", "O6", 'C', m1, l1, m2, l2);
					break;
				}
				break;
			case 'G':
				switch (s) {
				case 'A':
					aai = factory
							.createAtomAtomInteraction(this, "O6", "N6", 'H', m1, l1, m2, l2);
					break;
				case 'C':
					aai = factory
							.createAtomAtomInteraction(this, "O6", "C6", 'C', m1, l1, m2, l2);
					break;
				case 'G':
					aai = factory
							.createAtomAtomInteraction(this, "O6", "C8", 'C', m1, l1, m2, l2);
					break;
				}
				break;
			case 'U':
				switch (s) {
				}
				break;
			}
		}
	}

	@Override
	public char getOrientation() {
		return 'C';
	}

	@Override
	public char getEdge1() {
		return 'H';
	}

	@Override
	public char getEdge2() {
		return 'H';
	}

}
