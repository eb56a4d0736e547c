/*
 * Represents a cis interaction whose two edges are both reported as 'H', and expands it into
 * atom-atom contacts through the factory. generateAtomAtomInteractions reads a one-letter residue
 * code at each end of the annotated location or locations, then picks two atom names and a type
 * character to pass to factory.createAtomAtomInteraction. A G-G pair cannot be ordered from the
 * residues alone, so it needs a dominant residue given at construction; without one, generation
 * throws ArchitectureException.
 */
package fr.lorlero.ibmc.paradise.goloka.core.features;

import fr.lorlero.ibmc.paradise.goloka.ArchitectureException;
import fr.lorlero.ibmc.paradise.goloka.core.Location;
import fr.lorlero.ibmc.paradise.goloka.core.Molecule;

public class CisHHInteraction extends BaseBaseInteraction {
	
	/**
	 * Holds -1 when no dominant residue was given; the only value read is 1, in the G-G branches.
	 */
	private int dominant;
	
	protected CisHHInteraction(StructuralFeatureFactory factory, int dominantResidue, Molecule m,
			Location l) {
		super(factory, m, l);
		dominant = dominantResidue;
	}
	
	protected CisHHInteraction(StructuralFeatureFactory factory, int dominantResidue, Molecule m1,
			Location l1, Molecule m2, Location l2) {
		super(factory, m1, l1, m2, l2);
		dominant = dominantResidue;
	}
	
	/**
	 * Leaves dominant at -1, so a later G-G pair makes generateAtomAtomInteractions throw.
	 */
	protected CisHHInteraction(StructuralFeatureFactory factory, Molecule m,
			Location l) {
		super(factory, m, l);
		dominant = -1;
	}

	protected CisHHInteraction(StructuralFeatureFactory factory, Molecule m1,
			Location l1, Molecule m2, Location l2) {
		super(factory, m1, l1, m2, l2);
		dominant = -1;
	}


	/**
	 * Handles exactly one or two annotations; any other count adds no contacts. Residue pairs with
	 * no case in the table are skipped silently.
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
			// Example: start residue 'A' and end residue 'G' give a contact from N6 to O6 with
			// type 'H'.
			switch (f) {
			case 'G':
				switch (s) {
				case 'G':
					if (getDominant() == -1){
						throw new ArchitectureException("This interaction is ambiguous, you must specify the dominant residue");
					}
					// A dominant value of 1 puts O6 on the first residue and C8 on the second; any
					// other value except -1 reverses them.
					if (getDominant() == 1){
						factory.createAtomAtomInteraction(this, "O6", "C8", 'C', m, l);
					}
					else{
						factory.createAtomAtomInteraction(this, "C8", "O6", 'C', m, l);
					}
					break;
				case 'C':
					aai = factory.createAtomAtomInteraction(this, "O6", "C6", 'C', m, l);
					break;
				case 'A':
					aai = factory.createAtomAtomInteraction(this, "O6", "N6", 'H', m, l);
					break;
				}
				break;
			case 'C':
				switch (s) {
				case 'G':
					aai = factory.createAtomAtomInteraction(this, "C6", "O6", 'C', m, l);
					break;
				}
				break;
			case 'A':
				switch (s) {
				case 'G':
					aai = factory.createAtomAtomInteraction(this, "N6", "O6", 'H', m, l);
					break;
				}
				break;
			case 'U':
				switch (s) {
				}
				break;
			}
		}
		// With two annotations, the first residue is read at the start of the first location and
		// the second at the end of the second location.
		if (getAnnotations().size() == 2){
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
					if (getDominant() == -1){
						throw new ArchitectureException("This interaction is ambiguous, you must specify the dominant residue");
					}
					if (getDominant() == 1){
						aai = factory.createAtomAtomInteraction(this, "O6", "C8", 'C', m1, l1, m2, l2);
					}
					else{
						aai = factory.createAtomAtomInteraction(this, "C8", "O6", 'C', m1, l1, m2, l2);
					}
					break;
				case 'C':
					aai = factory.createAtomAtomInteraction(this, "O6", "C6", 'C', m1, l1, m2, l2);
					break;
				case 'A':
					aai = factory.createAtomAtomInteraction(this, "O6", "N6", 'H', m1, l1, m2, l2);
					break;
				}
				break;
			case 'C':
				switch (s) {
				case 'G':
					aai = factory.createAtomAtomInteraction(this, "C6", "O6", 'C', m1, l1, m2, l2);
					break;
				}
				break;
			case 'A':
				switch (s) {
				case 'G':
					aai = factory.createAtomAtomInteraction(this, "N6", "O6", 'H', m1, l1, m2, l2);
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
	public char getEdge1() {
		return 'H';
	}

	@Override
	public char getEdge2() {
		return 'H';
	}

	@Override
	public char getOrientation() {
		return 'C';
	}
	
	/**
	 * Returns -1 unless a constructor taking dominantResidue was used.
	 */
	@Override
	public int getDominant(){
		return this.dominant;
	}

}
