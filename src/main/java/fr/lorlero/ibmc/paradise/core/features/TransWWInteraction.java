/*
 * Models a base-base interaction with a fixed W edge on both sides and a T orientation, and
 * expands it into atom-atom interactions. An instance holds either one annotation (one molecule
 * and location covering both residues) or two (one per residue), matching the two constructors.
 * generateAtomAtomInteractions reads one letter for each residue and looks the pair up in a fixed
 * table of atom-name pairs. It then asks the shared factory to create one atom-atom interaction
 * per entry, passing this object as the owner.
 */
package fr.lorlero.ibmc.paradise.core.features;

import fr.lorlero.ibmc.paradise.core.Location;
import fr.lorlero.ibmc.paradise.core.Molecule;

/**
 * 
 * Trans Watson-Watson Interaction
 *
 */
public class TransWWInteraction extends BaseBaseInteraction {

	/**
	 * Both residues come from one molecule and location; the generator reads the first residue at
	 * l's start and the second at l's end.
	 */
	protected TransWWInteraction(StructuralFeatureFactory factory,Molecule m, Location l) {
		super(factory,m, l);
	}

	/**
	 * Each residue has its own molecule and location; the generator reads the first residue at
	 * l1's start and the second at l2's end.
	 */
	protected TransWWInteraction(StructuralFeatureFactory factory,Molecule m1, Location l1, Molecule m2, Location l2) {
		super(factory,m1, l1, m2, l2);
	}

	/**
	 * The edge and orientation codes are constants, so every instance reports W, W, T whatever its
	 * residues are.
	 */
	@Override
	public char getEdge1() {
		return 'W';
	}

	@Override
	public char getEdge2() {
		return 'W';
	}

	@Override
	public char getOrientation() {
		return 'T';
	}
	
	/**
	 * Only one or two annotations produce anything; with zero or more than two the method returns
	 * without creating interactions. Letters outside A, C, G and U, or pairs without a case such
	 * as A then G, fall through every switch and add nothing. In each entry the first atom name
	 * belongs to the first residue and the second to the second, so mirrored pairs like A-U and
	 * U-A list the same contacts with the names swapped.
	 */
	@Override
	public void generateAtomAtomInteractions() {
		// With one annotation, both letters come from the same molecule and location, one read at
		// its start and one at its end.
		if(getAnnotations().size()==1) {
			Molecule m = getAnnotations().get(0).getMolecule();
			Location l = getAnnotations().get(0).getLocation();
			// getResidueAt must return a non-empty string, since charAt(0) throws on an empty one;
			// only the first character picks the case, so a residue string starting with 'G' takes
			// the G branch.
			char f = m.getResidueAt(l.getStart()).charAt(0);
			char s = m.getResidueAt(l.getEnd()).charAt(0);
			AtomAtomInteraction aai;
			switch(f) {
			case 'A' :
				switch(s) {
				case 'A' :
					aai =  factory.createAtomAtomInteraction(this,"N6","N1",'H',m,l);
					aai =  factory.createAtomAtomInteraction(this,"N1","N6",'H',m,l);
					break;
				case 'C' :
					aai =  factory.createAtomAtomInteraction(this,"N6","N3",'H',m,l);
					aai =  factory.createAtomAtomInteraction(this,"N1","N4",'H',m,l);
					break;
				// A-U is the only A pair with three entries, and its third entry passes 'C' as the
				// type character rather than 'H'.
				case 'U' :
					aai =  factory.createAtomAtomInteraction(this,"N6","O2",'H',m,l);
					aai =  factory.createAtomAtomInteraction(this,"N1","N3",'H',m,l);
					aai =  factory.createAtomAtomInteraction(this,"C2","O4",'C',m,l);
					break;
				}
				break;
			case 'C' :
				switch(s) {
				case 'A' :
					aai =  factory.createAtomAtomInteraction(this,"N4","N1",'H',m,l);
					aai =  factory.createAtomAtomInteraction(this,"N3","N6",'H',m,l);
					break;
				// C-C lists both N4-O2 and O2-N4, so each residue's N4 is paired with the other's
				// O2, plus the shared N3-N3 contact.
				case 'C' :
					aai =  factory.createAtomAtomInteraction(this,"N4","O2",'H',m,l);
					aai =  factory.createAtomAtomInteraction(this,"N3","N3",'H',m,l);
					aai =  factory.createAtomAtomInteraction(this,"O2","N4",'H',m,l);
					break;
				case 'G' :
					aai =  factory.createAtomAtomInteraction(this,"N3","N2",'H',m,l);
					aai =  factory.createAtomAtomInteraction(this,"O2","N1",'H',m,l);
					break;
				case 'U' :
					aai =  factory.createAtomAtomInteraction(this,"N4","O2",'H',m,l);
					aai =  factory.createAtomAtomInteraction(this,"N3","N3",'H',m,l);
					// This third entry passes 'N' as the type character, unlike the 'H' of the
					// other two.
					aai =  factory.createAtomAtomInteraction(this,"O2","O4",'N',m,l);
					break;
				}
				break;
			case 'G' :
				switch(s) {
				case 'C' :
					aai =  factory.createAtomAtomInteraction(this,"N1","O2",'H',m,l);
					aai =  factory.createAtomAtomInteraction(this,"N2","N3",'H',m,l);
					break;
				case 'G' :
					aai =  factory.createAtomAtomInteraction(this,"O6","N1",'H',m,l);
					aai =  factory.createAtomAtomInteraction(this,"N1","O6",'H',m,l);
					break;
				case 'U' :
					aai =  factory.createAtomAtomInteraction(this,"O6","N3",'H',m,l);
					aai =  factory.createAtomAtomInteraction(this,"N1","O4",'H',m,l);
					break;
				}
				break;
			case 'U' :
				switch(s) {
				case 'A' :
					// U-A mirrors A-U: the same three contacts with atom names swapped, here with
					// the 'C' entry first.
					aai =  factory.createAtomAtomInteraction(this,"O4","C2",'C',m,l);
					aai =  factory.createAtomAtomInteraction(this,"N3","N1",'H',m,l);
					aai =  factory.createAtomAtomInteraction(this,"O2","N6",'H',m,l);
					break;
				case 'C' :
					aai =  factory.createAtomAtomInteraction(this,"N3","N3",'H',m,l);
					aai =  factory.createAtomAtomInteraction(this,"O2","N4",'H',m,l);
					aai =  factory.createAtomAtomInteraction(this,"O4","O2",'N',m,l);
					break;
				case 'G' :
					aai =  factory.createAtomAtomInteraction(this,"O4","N1",'H',m,l);
					aai =  factory.createAtomAtomInteraction(this,"N3","O6",'H',m,l);
					break;
				case 'U' :
					aai =  factory.createAtomAtomInteraction(this,"O4","N3",'H',m,l);
					aai =  factory.createAtomAtomInteraction(this,"N3","O4",'H',m,l);
					break;
				}
				break;
			}
		}
		// The two-annotation table repeats the one above entry for entry and differs only in
		// passing both molecule and location pairs, so an edit to one table must be copied to the
		// other.
		if(getAnnotations().size()==2) {
			Molecule m1 = getAnnotations().get(0).getMolecule();
			Molecule m2 = getAnnotations().get(1).getMolecule();
			Location l1 = getAnnotations().get(0).getLocation();
			Location l2 = getAnnotations().get(1).getLocation();
			char f = m1.getResidueAt(l1.getStart()).charAt(0);
			// Here the first letter comes from the start of l1 in m1 and the second from the end
			// of l2 in m2.
			char s = m2.getResidueAt(l2.getEnd()).charAt(0);
			AtomAtomInteraction aai;
			switch(f) {
			case 'A' :
				switch(s) {
				case 'A' :
					aai =  factory.createAtomAtomInteraction(this,"N6","N1",'H',m1,l1,m2,l2);
					aai =  factory.createAtomAtomInteraction(this,"N1","N6",'H',m1,l1,m2,l2);
					break;
				case 'C' :
					aai =  factory.createAtomAtomInteraction(this,"N6","N3",'H',m1,l1,m2,l2);
					aai =  factory.createAtomAtomInteraction(this,"N1","N4",'H',m1,l1,m2,l2);
					break;
				case 'U' :
					aai =  factory.createAtomAtomInteraction(this,"N6","O2",'H',m1,l1,m2,l2);
					aai =  factory.createAtomAtomInteraction(this,"N1","N3",'H',m1,l1,m2,l2);
					aai =  factory.createAtomAtomInteraction(this,"C2","O4",'C',m1,l1,m2,l2);
					break;
				}
				break;
			case 'C' :
				switch(s) {
				case 'A' :
					aai =  factory.createAtomAtomInteraction(this,"N4","N1",'H',m1,l1,m2,l2);
					aai =  factory.createAtomAtomInteraction(this,"N3","N6",'H',m1,l1,m2,l2);
					break;
				case 'C' :
					aai =  factory.createAtomAtomInteraction(this,"N4","O2",'H',m1,l1,m2,l2);
					aai =  factory.createAtomAtomInteraction(this,"N3","N3",'H',m1,l1,m2,l2);
					aai =  factory.createAtomAtomInteraction(this,"O2","N4",'H',m1,l1,m2,l2);
					break;
				case 'G' :
					aai =  factory.createAtomAtomInteraction(this,"N3","N2",'H',m1,l1,m2,l2);
					aai =  factory.createAtomAtomInteraction(this,"O2","N1",'H',m1,l1,m2,l2);
					break;
				case 'U' :
					aai =  factory.createAtomAtomInteraction(this,"N4","O2",'H',m1,l1,m2,l2);
					aai =  factory.createAtomAtomInteraction(this,"N3","N3",'H',m1,l1,m2,l2);
					aai =  factory.createAtomAtomInteraction(this,"O2","O4",'N',m1,l1,m2,l2);
					break;
				}
				break;
			case 'G' :
				switch(s) {
				case 'C' :
					aai =  factory.createAtomAtomInteraction(this,"N1","O2",'H',m1,l1,m2,l2);
					aai =  factory.createAtomAtomInteraction(this,"N2","N3",'H',m1,l1,m2,l2);
					break;
				case 'G' :
					aai =  factory.createAtomAtomInteraction(this,"O6","N1",'H',m1,l1,m2,l2);
					aai =  factory.createAtomAtomInteraction(this,"N1","O6",'H',m1,l1,m2,l2);
					break;
				case 'U' :
					aai =  factory.createAtomAtomInteraction(this,"O6","N3",'H',m1,l1,m2,l2);
					aai =  factory.createAtomAtomInteraction(this,"N1","O4",'H',m1,l1,m2,l2);
					break;
				}
				break;
			case 'U' :
				switch(s) {
				case 'A' :
					aai =  factory.createAtomAtomInteraction(this,"O4","C2",'C',m1,l1,m2,l2);
					aai =  factory.createAtomAtomInteraction(this,"N3","N1",'H',m1,l1,m2,l2);
					aai =  factory.createAtomAtomInteraction(this,"O2","N6",'H',m1,l1,m2,l2);
					break;
				case 'C' :
					aai =  factory.createAtomAtomInteraction(this,"N3","N3",'H',m1,l1,m2,l2);
					aai =  factory.createAtomAtomInteraction(this,"O2","N4",'H',m1,l1,m2,l2);
					aai =  factory.createAtomAtomInteraction(this,"O4","O2",'N',m1,l1,m2,l2);
					break;
				case 'G' :
					aai =  factory.createAtomAtomInteraction(this,"O4","N1",'H',m1,l1,m2,l2);
					aai =  factory.createAtomAtomInteraction(this,"N3","O6",'H',m1,l1,m2,l2);
					break;
				case 'U' :
					aai =  factory.createAtomAtomInteraction(this,"O4","N3",'H',m1,l1,m2,l2);
					aai =  factory.createAtomAtomInteraction(this,"N3","O4",'H',m1,l1,m2,l2);
					break;
				}
				break;
			}
		}
	}
}
