/*
 * Generates the atom-level contacts for a cis Sugar-Hoogsteen base pair from the residue letters
 * of its two nucleotides. The class fixes the edge letters to S and H and the orientation to C.
 * Its one real method reads the stored annotations, takes the first letter of each paired residue,
 * and looks up the atom pair and type char in a nested switch on those two letters. It hands them
 * to the shared factory, in either a one-molecule or a two-molecule form.
 */
package fr.lorlero.ibmc.paradise.core.features;

import fr.lorlero.ibmc.paradise.core.Location;
import fr.lorlero.ibmc.paradise.core.Molecule;

/**
 * Base-base interaction: cis Sugar-Hoogsteen
 *
 */
public class CisSHInteraction extends BaseBaseInteraction {
	
	/**
	 * Constructor
	 * @param f the underlying factory
	 * @param m the underlying molecule
	 * @param l the underlying nucleotide location
	 */
	protected CisSHInteraction(
			StructuralFeatureFactory f,
			Molecule m,
			Location l) {
		// With this form both nucleotides lie in molecule m: generateAtomAtomInteractions reads
		// the first at the start of l and the second at the end of l.
		super(f, m, l);
	}

	/**
	 * Constructor
	 * @param f the underlying factory
	 * @param m1 the first underlying nucleotide molecule
	 * @param l1 the first underlying nucleotide location
	 * @param m2 the second underlying nucleotide molecule
	 * @param l2 the second underlying nucleotide location
	 */
	protected CisSHInteraction(
			StructuralFeatureFactory f,
			Molecule m1, Location l1,
			Molecule m2, Location l2) {
		// With this form there are two annotations: the first nucleotide is read at the start of
		// l1 in m1, and the second at the end of l2 in m2.
		super(f, m1, l1, m2, l2);
	}

	/** @see fr.lorlero.ibmc.paradise.core.features.BaseBaseInteraction#getEdge1() */
	public char getEdge1() {
		// The three letters returned here and below are constants, so every instance of this class
		// reports the same edges and orientation whatever residues it links.
		return 'S';
	}

	/** @see fr.lorlero.ibmc.paradise.core.features.BaseBaseInteraction#getEdge2() */
	public char getEdge2() {
		return 'H';
	}

	/** @see fr.lorlero.ibmc.paradise.core.features.BaseBaseInteraction#getOrientation() */
	public char getOrientation() {
		return 'C';
	}

	@Override
	/** @see fr.lorlero.ibmc.paradise.core.features.BaseBaseInteraction#generateAtomAtomInteractions() */
	public void generateAtomAtomInteractions() {
		// Each case overwrites this variable with the factory result, and the method never returns
		// or reads it afterwards.
		AtomAtomInteraction aai = null; //last created interaction
		
		// single annotation: both nucleotides in the same molecule
		if(this.getAnnotations().size()==1) {
			
			// retrieve info
			Molecule m = this.getAnnotations().get(0).getMolecule();
			Location l = this.getAnnotations().get(0).getLocation();
			// Only the first char of each residue string is used, so an empty residue string makes
			// charAt(0) throw StringIndexOutOfBoundsException.
			final char f = m.getResidueAt(l.getStart()).charAt(0);
			final char s = m.getResidueAt(l.getEnd()).charAt(0);
			
			// generate interactions depending on the pairing
			switch(f) {
			
			// Example: a start residue G and an end residue U reach the G then U branch and create
			// one interaction between N2 and O4 with type 'H'. A letter pair with no case, such as
			// C then G, or U then G, creates nothing.
			case 'A':
				switch(s) {
				case 'A':
					 aai = factory.createAtomAtomInteraction(this,
							"N3", "N6", 'H',
							m, l);
					break;
				case 'C':
					 aai = factory.createAtomAtomInteraction(this,
							"N3", "N4", 'H',
							m, l);
					break;
				case 'G':
					 aai = factory.createAtomAtomInteraction(this,
							"C2", "O6", 'C',
							m, l);
					break;
				case 'U':
					 aai = factory.createAtomAtomInteraction(this,
							"C2", "O4", 'C',
							m, l);
					break;
				}
				break;
				
			case 'C':
				switch(s) {
				case 'A':
					 aai = factory.createAtomAtomInteraction(this,
							"O2", "N6", 'H',
							m, l);
					break;
				case 'C':
					 // C paired with C is the only pairing that makes two factory calls. The first
					 // links O2' to C6 with type 'C', then the second links O2 to N4 with type 'H'
					 // and replaces aai.
					 aai = factory.createAtomAtomInteraction(this,
							"O2'", "C6", 'C',
							m, l);
					 aai = factory.createAtomAtomInteraction(this,
							"O2", "N4", 'H',
							m, l);
					break;
				case 'U':
					 aai = factory.createAtomAtomInteraction(this,
							"O2", "C5", 'C',
							m, l);
					break;
				}
				break;
				
			case 'G':
				switch(s) {
				case 'A':
					 aai = factory.createAtomAtomInteraction(this,
							"N2", "N7", 'H',
							m, l);
					break;
				case 'C':
					 aai = factory.createAtomAtomInteraction(this,
							"N3", "N4", 'H',
							m, l);
					break;
				case 'G':
					 aai = factory.createAtomAtomInteraction(this,
							"N2", "O6", 'H',
							m, l);
					break;
				case 'U':
					 aai = factory.createAtomAtomInteraction(this,
							"N2", "O4", 'H',
							m, l);
					break;
				}
				break;
				
			case 'U':
				switch(s) {
				case 'A':
					 aai = factory.createAtomAtomInteraction(this,
							"O2", "N6", 'H', 
							m, l);
					break;
				case 'C':
					 aai = factory.createAtomAtomInteraction(this,
							"O2", "N4", 'H',
							m, l);
					break;
				case 'U':
					 aai = factory.createAtomAtomInteraction(this,
							"O2", "C5", 'C',
							m, l);
					break;
				}
				break;
			}
		}
		
		// two annotations: nucleotides in two molecules
		if(this.getAnnotations().size()==2) {
			
			// retrieve info
			Molecule m1 = this.getAnnotations().get(0).getMolecule();
			// The size checks are exact, so an annotation list of any size other than 1 or 2 makes
			// the method return without creating anything.
			Molecule m2 = this.getAnnotations().get(1).getMolecule();
			Location l1 = this.getAnnotations().get(0).getLocation();
			Location l2 = this.getAnnotations().get(1).getLocation();
			final char f = m1.getResidueAt(l1.getStart()).charAt(0);
			// As in the one-molecule case, the first letter comes from a start position and the
			// second from an end position, here taken from two different locations.
			final char s = m2.getResidueAt(l2.getEnd()).charAt(0);
			
			// generate interactions depending on the pairing
			switch(f) {
			
			// This switch repeats the one-molecule table pair for pair and passes both molecule
			// and location pairs to the factory, so a change to one table must be mirrored in the
			// other.
			case 'A':
				switch(s) {
				case 'A':
					aai = factory.createAtomAtomInteraction(this,
							"N3", "N6", 'H',
							m1, l1,
							m2, l2);
					break;
				case 'C':
					 aai = factory.createAtomAtomInteraction(this,
							"N3", "N4", 'H',
							m1, l1,
							m2, l2);
					break;
				case 'G':
					 aai = factory.createAtomAtomInteraction(this,
							"C2", "O6", 'C',
							m1, l1,
							m2, l2);
					break;
				case 'U':
					 aai = factory.createAtomAtomInteraction(this,
							"C2", "O4", 'C',
							m1, l1,
							m2, l2);
					break;
				}
				break;
				
			case 'C':
				switch(s) {
				case 'A':
					 aai = factory.createAtomAtomInteraction(this,
							"O2", "N6", 'H',
							m1, l1,
							m2, l2);
					break;
				case 'C':
					 aai = factory.createAtomAtomInteraction(this,
							"O2'", "C6", 'C',
							m1, l1,
							m2, l2);
					 aai = factory.createAtomAtomInteraction(this,
							"O2", "N4", 'H',
							m1, l1,
							m2, l2);
					break;
				case 'U':
					 aai = factory.createAtomAtomInteraction(this,
							"O2", "C5", 'C',
							m1, l1,
							m2, l2);
					break;
				}
				break;
				
			case 'G':
				switch(s) {
				case 'A':
					 aai = factory.createAtomAtomInteraction(this,
							"N2", "N7", 'H',
							m1, l1,
							m2, l2);
					break;
				case 'C':
					 aai = factory.createAtomAtomInteraction(this,
							"N3", "N4", 'H',
							m1, l1,
							m2, l2);
					break;
				case 'G':
					 aai = factory.createAtomAtomInteraction(this,
							"N2", "O6", 'H',
							m1, l1,
							m2, l2);
					break;
				case 'U':
					 aai = factory.createAtomAtomInteraction(this,
							"N2", "O4", 'H',
							m1, l1,
							m2, l2);
					break;
				}
				break;
				
			case 'U':
				switch(s) {
				case 'A':
					 aai = factory.createAtomAtomInteraction(this,
							"O2", "N6", 'H', 
							m1, l1,
							m2, l2);
					break;
				case 'C':
					 aai = factory.createAtomAtomInteraction(this,
							"O2", "N4", 'H',
							m1, l1,
							m2, l2);
					break;
				case 'U':
					 aai = factory.createAtomAtomInteraction(this,
							"O2", "C5", 'C',
							m1, l1,
							m2, l2);
					break;
				}
				// A first letter outside A, C, G and U matches no case, so nothing is created for
				// it.
				break;
			}
		}
		
	}

}
