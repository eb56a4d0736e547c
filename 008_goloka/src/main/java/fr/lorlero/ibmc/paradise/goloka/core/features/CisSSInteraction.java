/*
 * Represents one pairwise interaction whose two edges are both reported as 'S' and whose
 * orientation is reported as 'C', and expands it into a fixed set of atom-to-atom interactions. A
 * caller builds it with one of two constructors, from one molecule and location or from two
 * molecule/location pairs, plus a dominant-residue value kept in the dominant field. When
 * generateAtomAtomInteractions runs, it reads the annotations held by the superclass and takes the
 * one-letter residue codes at the two ends. It then walks a nested switch on those letters and on
 * whether dominant equals 1. Each matching branch asks the StructuralFeatureFactory for two to
 * four atom pairs, each tagged with a one-character code; the one-annotation and two-annotation
 * paths carry the same table and differ only in the molecule and location data they pass on.
 */
package fr.lorlero.ibmc.paradise.goloka.core.features;

import fr.lorlero.ibmc.paradise.goloka.core.Location;
import fr.lorlero.ibmc.paradise.goloka.core.Molecule;
import fr.lorlero.ibmc.paradise.goloka.core.Molecule.Annotation;

/**
 * Edge and orientation letters are constants returned by the getters below, so only the dominant
 * value varies between instances. The constructors do not call generateAtomAtomInteractions; atom
 * pairs exist only after that method is called.
 */
public class CisSSInteraction extends BaseBaseInteraction {
	
	/**
	 * Selects between the two atom-pair lists in each residue branch. The value 1 chooses the
	 * first list, and every other value, including 0 and negative numbers, chooses the second. A
	 * constructor sets it once, and this class has no setter.
	 */
	private int dominant;
	
	/**
	 * Builds the interaction from a single molecule and location. If the superclass then holds
	 * exactly one annotation, generateAtomAtomInteractions reads both residues from this one
	 * molecule, at the start and at the end of the location.
	 */
	protected CisSSInteraction(StructuralFeatureFactory factory, int dominantResidue, Molecule m, Location l) {
		
		super(factory, m, l);
		// The assignment follows the mandatory superclass call, so any superclass code run during
		// construction sees dominant at its default of 0.
		this.dominant = dominantResidue;
	}
	
	/**
	 * Builds the interaction from two molecule/location pairs. On the two-annotation path the
	 * first residue comes from the start of l1 in m1 and the second from the end of l2 in m2, and
	 * both pairs are forwarded to every factory call.
	 */
	protected CisSSInteraction(StructuralFeatureFactory factory, int dominantResidue, Molecule m1, Location l1, Molecule m2, Location l2) {
		
		super(factory, m1, l1, m2, l2);
		this.dominant = dominantResidue;
	}
	
	/**
	 * Both edge getters return the same constant, so the reported edges do not change when the two
	 * residues are swapped; only the atom-pair lists chosen in generateAtomAtomInteractions depend
	 * on residue order.
	 */
	public char getEdge1() {
		
		return 'S';
	}

	public char getEdge2() {
		
		return 'S';
	}
	
	/**
	 * Constant for every instance; it depends neither on dominant nor on the residues.
	 */
	public char getOrientation() {
		
		return 'C';
	}
	
	/**
	 * generateAtomAtomInteractions compares with 1 through this getter in every branch, so a
	 * subclass that overrides it changes which list of atom pairs is chosen.
	 */
	public int getDominant() {
		
		return this.dominant;
	}
	
	
	/**
	 * Creates the atom-level interactions for this feature by table lookup. The annotation count
	 * picks the path, the first letters of the two residue names pick a branch, and dominant picks
	 * one of two call lists inside it. Each call passes this feature, two atom names, a
	 * one-character code and the molecule/location data. This method keeps no reference to the
	 * returned objects and returns nothing.
	 */
	public void generateAtomAtomInteractions() {
		
		// The two size checks are separate ifs, but a list cannot have both sizes, so at most one
		// path runs. With zero annotations, or three or more, no atom interaction is requested.
		if(this.getAnnotations().size() == 1 ) {
			
			// Cis (sugar-sugar) interactions described by a single annotation
			
			Molecule m = ((Annotation)this.getAnnotations().get(0)).getMolecule();
			// The single annotation supplies both residues. The molecule and location read here
			// are also forwarded unchanged to every factory call on this path.
			Location l = ((Annotation)this.getAnnotations().get(0)).getLocation();
			
			// Only the first character of each residue name is inspected, so the branch is chosen
			// by that letter alone. A name starting with any character other than A, C, G or U
			// matches no case, and the method then creates nothing.
			char first = m.getResidueAt(l.getStart()).charAt(0);
			// The second residue comes from the end of the same location. For a location spanning
			// positions 10 to 25, for example, the branch is chosen by the residues at 10 and 25
			// of molecule m.
			char second = m.getResidueAt(l.getEnd()).charAt(0);
			
			// The outer switch keys on the first residue and each inner switch on the second,
			// giving sixteen branches. The break after each inner switch stops fall-through into
			// the next outer case.
			switch(first) {
			
				// With A as the first residue, the dominant-1 lists put O2' first in their second
				// pair. The other lists start that pair from N3 instead.
				case 'A':
					switch(second) {
				
						case 'A':
							// A-A with dominant 1 makes three calls: O2'/O2' and O2'/N3 with code
							// 'H', then N3/C2 with code 'C'. The other list keeps the same codes
							// but reverses each residue-specific pair, giving N3/O2' and C2/N3.
							if(this.getDominant() == 1) {
							
								// Every branch starts with the same O2'/O2' pair coded 'H', so the
								// first atom interaction requested is identical for all sixteen
								// letter combinations and both dominant values.
								@SuppressWarnings("unused")
								AtomAtomInteraction atomInteraction =
									((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "O2'", 'H', m, l);
							
								// Each later call still goes to the factory; its result only
								// replaces the previous reference held in this local.
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "N3", 'H', m, l);
						
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "N3", "C2", 'C', m, l);
					
							} else {
							
								// Taken for any dominant value other than 1, such as 0 or 2.
								@SuppressWarnings("unused")
								AtomAtomInteraction atomInteraction =
									((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "O2'", 'H', m, l);
							
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "N3", "O2'", 'H', m, l);
						
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "C2", "N3", 'C', m, l);
								
							}
							break;
						
						// A-C with dominant 1 makes two calls (O2'/O2', O2'/O2), while the other
						// value makes three, ending with C2/O2 coded 'W'. Because the lists differ
						// in length, the number of interactions requested depends on dominant.
						case 'C':
							if(this.getDominant() == 1) {
							
								@SuppressWarnings("unused")
								AtomAtomInteraction atomInteraction =
									((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "O2'", 'H', m, l);
							
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "O2", 'H', m, l);
						
							} else {
							
								@SuppressWarnings("unused")
								AtomAtomInteraction atomInteraction =
									((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "O2'", 'H', m, l);
							
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "N3", "O2'", 'H', m, l);
						
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "C2", "O2", 'W', m, l);
								
							}
							break;
					
						// A-G is the one A branch where the non-1 list is longer. It makes four
						// calls, adding N1/N2 coded 'H' after C2/N3 coded 'C'.
						case 'G':
							if(this.getDominant() == 1) {
							
								@SuppressWarnings("unused")
								AtomAtomInteraction atomInteraction =
									((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "O2'", 'H', m, l);
							
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "N3", 'H', m, l);
						
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "N3", "N2", 'H', m, l);
					
							} else {
							
								@SuppressWarnings("unused")
								AtomAtomInteraction atomInteraction =
									((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "O2'", 'H', m, l);
							
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "N3", "O2'", 'H', m, l);
						
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "C2", "N3", 'C', m, l);
						
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "N1", "N2", 'H', m, l);
								
							}
					
							break;
						
						// A-U repeats A-C, except that the last pair of the non-1 list, C2/O2,
						// carries code 'C' instead of 'W'.
						case 'U':
							if(this.getDominant() == 1) {
							
								@SuppressWarnings("unused")
								AtomAtomInteraction atomInteraction =
									((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "O2'", 'H', m, l);
							
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "O2", 'H', m, l);
						
							} else {
							
								@SuppressWarnings("unused")
								AtomAtomInteraction atomInteraction =
									((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "O2'", 'H', m, l);
							
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "N3", "O2'", 'H', m, l);
						
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "C2", "O2", 'C', m, l);
								
							}
							break;
				}
				break;
			
				// With C as the first residue, every non-1 list uses O2/O2' as its second pair,
				// where the A and G branches use N3/O2'.
				case 'C':
					switch(second) {
					
						case 'A':
							// C-A with dominant 1 makes three calls: O2'/O2', O2'/N3, then O2/C2
							// coded 'W'. The other list stops after O2/O2', so it makes two.
							if(this.getDominant() == 1) {
							
								@SuppressWarnings("unused")
								AtomAtomInteraction atomInteraction =
									((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "O2'", 'H', m, l);
							
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "N3", 'H', m, l);
						
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2", "C2", 'W', m, l);
					
							} else {
							
								@SuppressWarnings("unused")
								AtomAtomInteraction atomInteraction =
									((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "O2'", 'H', m, l);
							
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2", "O2'", 'H', m, l);
								
							}
							break;
					
						// C-C has a two-call list for both values. The lists differ only in the
						// order of the second pair: O2'/O2 against O2/O2'.
						case 'C':
							if(this.getDominant() == 1) {
							
								@SuppressWarnings("unused")
								AtomAtomInteraction atomInteraction =
									((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "O2'", 'H', m, l);
							
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "O2", 'H', m, l);
						
							} else {
							
								@SuppressWarnings("unused")
								AtomAtomInteraction atomInteraction =
									((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "O2'", 'H', m, l);
							
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2", "O2'", 'H', m, l);
								
							}
							break;
					
						// C-G with dominant 1 ends with O2/N2 coded 'H'. The G-G dominant-1 list
						// ends with N3/N2 at the same place.
						case 'G':
							if(this.getDominant() == 1) {
							
								@SuppressWarnings("unused")
								AtomAtomInteraction atomInteraction =
									((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "O2'", 'H', m, l);
							
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "N3", 'H', m, l);
						
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2", "N2", 'H', m, l);
					
							} else {
							
								@SuppressWarnings("unused")
								AtomAtomInteraction atomInteraction =
									((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "O2'", 'H', m, l);
							
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2", "O2'", 'H', m, l);
								
							}
							break;
						
						// C-U is the C branch whose non-1 list is longer: after O2/O2' it adds
						// O2/O2 coded 'W'.
						case 'U':
							if(this.getDominant() == 1) {
							
								@SuppressWarnings("unused")
								AtomAtomInteraction atomInteraction =
									((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "O2'", 'H', m, l);
							
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "O2", 'H', m, l);
						
							} else {
							
								@SuppressWarnings("unused")
								AtomAtomInteraction atomInteraction =
									((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "O2'", 'H', m, l);
							
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2", "O2'", 'H', m, l);
						
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2", "O2", 'W', m, l);
								
							}
							break;
				}
				break;
			
				// With G as the first residue, each non-1 list begins its residue-specific part
				// with N3/O2' and follows it with a pair starting from N2.
				case 'G':
					switch(second) {
					
						case 'A':
							// G-A with dominant 1 gives one of the two four-call lists in this
							// table: O2'/O2', O2'/N3, N3/C2 coded 'C', then N2/N1 coded 'H'.
							// Traced through: residues G and A at the two ends with dominant 1
							// lead to four factory calls in that order, while dominant 0 leads to
							// three.
							if(this.getDominant() == 1) {
							
								@SuppressWarnings("unused")
								AtomAtomInteraction atomInteraction =
									((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "O2'", 'H', m, l);
							
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "N3", 'H', m, l);
						
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "N3", "C2", 'C', m, l);
					
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "N2", "N1", 'H', m, l);
					
							} else {
							
								@SuppressWarnings("unused")
								AtomAtomInteraction atomInteraction =
									((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "O2'", 'H', m, l);
							
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "N3", "O2'", 'H', m, l);
						
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "N2", "N3", 'H', m, l);
								
							}
							break;
					
						// G-C makes two calls for dominant 1 and three otherwise, the last being
						// N2/O2 coded 'H'.
						case 'C':
							if(this.getDominant() == 1) {
							
								@SuppressWarnings("unused")
								AtomAtomInteraction atomInteraction =
									((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "O2'", 'H', m, l);
							
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "O2", 'H', m, l);
						
							} else {
							
								@SuppressWarnings("unused")
								AtomAtomInteraction atomInteraction =
									((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "O2'", 'H', m, l);
							
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "N3", "O2'", 'H', m, l);
						
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "N2", "O2", 'H', m, l);
								
							}
							break;
					
						// G-G makes three calls for either value, all coded 'H'.
						case 'G':
							if(this.getDominant() == 1) {
							
								@SuppressWarnings("unused")
								AtomAtomInteraction atomInteraction =
									((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "O2'", 'H', m, l);
							
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "N3", 'H', m, l);
						
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "N3", "N2", 'H', m, l);
					
							} else {
							
								@SuppressWarnings("unused")
								AtomAtomInteraction atomInteraction =
									((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "O2'", 'H', m, l);
							
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "N3", "O2'", 'H', m, l);
						
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "N2", "N3", 'H', m, l);
								
							}
							break;
						
						// G-U uses exactly the same two lists as G-C, so for these two cases the
						// second residue letter does not change the atoms requested.
						case 'U':
							if(this.getDominant() == 1) {
							
								@SuppressWarnings("unused")
								AtomAtomInteraction atomInteraction =
									((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "O2'", 'H', m, l);
							
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "O2", 'H', m, l);
						
							} else {
							
								@SuppressWarnings("unused")
								AtomAtomInteraction atomInteraction =
									((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "O2'", 'H', m, l);
							
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "N3", "O2'", 'H', m, l);
						
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "N2", "O2", 'H', m, l);
								
							}
							break;
					}
					break;
				
				// With U as the first residue, the dominant-1 lists make three calls for an A, C
				// or G partner but two for U. Every non-1 list makes two calls, ending with
				// O2/O2'.
				case 'U':
					switch(second) {
			
						case 'A':
							// U-A with dominant 1 ends with O2/C2 coded 'C'. The C-A list ends
							// with the same pair coded 'W'.
							if(this.getDominant() == 1) {
							
								@SuppressWarnings("unused")
								AtomAtomInteraction atomInteraction =
									((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "O2'", 'H', m, l);
							
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "N3", 'H', m, l);
						
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2", "C2", 'C', m, l);
					
							} else {
							
								@SuppressWarnings("unused")
								AtomAtomInteraction atomInteraction =
									((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "O2'", 'H', m, l);
							
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2", "O2'", 'H', m, l);
								
							}
							break;
				
						// U-C places its extra O2/O2 pair coded 'W' in the dominant-1 list. C-U
						// places the same pair in its other list.
						case 'C':
							if(this.getDominant() == 1) {
							
								@SuppressWarnings("unused")
								AtomAtomInteraction atomInteraction =
									((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "O2'", 'H', m, l);
							
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "O2", 'H', m, l);
						
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2", "O2", 'W', m, l);
					
							} else {
							
								@SuppressWarnings("unused")
								AtomAtomInteraction atomInteraction =
									((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "O2'", 'H', m, l);
							
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2", "O2'", 'H', m, l);
								
							}
							break;
				
						// U-G matches C-G call for call, for both values of dominant.
						case 'G':
							if(this.getDominant() == 1) {
							
								@SuppressWarnings("unused")
								AtomAtomInteraction atomInteraction =
									((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "O2'", 'H', m, l);
							
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "N3", 'H', m, l);
						
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2", "N2", 'H', m, l);
					
							} else {
							
								@SuppressWarnings("unused")
								AtomAtomInteraction atomInteraction =
									((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "O2'", 'H', m, l);
							
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2", "O2'", 'H', m, l);
								
							}
							break;
					
						// U-U matches C-C: two calls for each value, with the atoms of the second
						// pair in opposite order.
						case 'U':
							if(this.getDominant() == 1) {
							
								@SuppressWarnings("unused")
								AtomAtomInteraction atomInteraction =
									((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "O2'", 'H', m, l);
							
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "O2", 'H', m, l);
						
							} else {
							
								@SuppressWarnings("unused")
								AtomAtomInteraction atomInteraction =
									((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "O2'", 'H', m, l);
							
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2", "O2'", 'H', m, l);
								
							}
							break;
					}
					break;
			}
		}
		
		// The branches below carry the same atom pairs and codes as the one-annotation branches.
		// Nothing shared ties the two copies together, so an edit to one table is not seen by the
		// other.
		if(this.getAnnotations().size() == 2 ) {
			
			// Cis (sugar-sugar) interactions described by two annotations
			
			Molecule m1 = ((Annotation)this.getAnnotations().get(0)).getMolecule();
			// Annotations are read by index: entry 0 supplies m1 and l1, and entry 1 supplies m2
			// and l2. The list's order therefore decides which residue is first.
			Molecule m2 = ((Annotation)this.getAnnotations().get(1)).getMolecule();
			Location l1 = ((Annotation)this.getAnnotations().get(0)).getLocation();
			Location l2 = ((Annotation)this.getAnnotations().get(1)).getLocation();
			
			// Here the first residue comes from the start of l1 in m1 and the second from the end
			// of l2 in m2. For example, if l1 starts at 5 and l2 ends at 40, the branch is chosen
			// by residue 5 of m1 and residue 40 of m2.
			char first = m1.getResidueAt(l1.getStart()).charAt(0);
			char second = m2.getResidueAt(l2.getEnd()).charAt(0);
			
			// Every factory call below takes both molecule/location pairs in the order m1, l1, m2,
			// l2, instead of the single pair used above.
			switch(first) {
			
				case 'A':
					switch(second) {
				
						case 'A':
							// As on the other path, A-A makes three calls for either dominant
							// value.
							if(this.getDominant() == 1) {
							
								@SuppressWarnings("unused")
								AtomAtomInteraction atomInteraction =
									((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "O2'", 'H', m1, l1, m2, l2);
							
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "N3", 'H', m1, l1, m2, l2);
						
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "N3", "C2", 'C', m1, l1, m2, l2);
					
							} else {
							
								@SuppressWarnings("unused")
								AtomAtomInteraction atomInteraction =
									((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "O2'", 'H', m1, l1, m2, l2);
							
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "N3", "O2'", 'H', m1, l1, m2, l2);
						
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "C2", "N3", 'C', m1, l1, m2, l2);
								
							}
							break;
						
						case 'C':
							if(this.getDominant() == 1) {
							
								@SuppressWarnings("unused")
								AtomAtomInteraction atomInteraction =
									((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "O2'", 'H', m1, l1, m2, l2);
							
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "O2", 'H', m1, l1, m2, l2);
						
							} else {
							
								@SuppressWarnings("unused")
								AtomAtomInteraction atomInteraction =
									((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "O2'", 'H', m1, l1, m2, l2);
							
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "N3", "O2'", 'H', m1, l1, m2, l2);
						
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "C2", "O2", 'W', m1, l1, m2, l2);
								
							}
							break;
					
						// A-G again has the four-call list on the non-1 side, ending with N1/N2
						// coded 'H'.
						case 'G':
							if(this.getDominant() == 1) {
							
								@SuppressWarnings("unused")
								AtomAtomInteraction atomInteraction =
									((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "O2'", 'H', m1, l1, m2, l2);
							
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "N3", 'H', m1, l1, m2, l2);
						
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "N3", "N2", 'H', m1, l1, m2, l2);
					
							} else {
							
								@SuppressWarnings("unused")
								AtomAtomInteraction atomInteraction =
									((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "O2'", 'H', m1, l1, m2, l2);
							
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "N3", "O2'", 'H', m1, l1, m2, l2);
						
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "C2", "N3", 'C', m1, l1, m2, l2);
						
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "N1", "N2", 'H', m1, l1, m2, l2);
								
							}
					
							break;
						
						case 'U':
							if(this.getDominant() == 1) {
							
								@SuppressWarnings("unused")
								AtomAtomInteraction atomInteraction =
									((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "O2'", 'H', m1, l1, m2, l2);
							
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "O2", 'H', m1, l1, m2, l2);
						
							} else {
							
								@SuppressWarnings("unused")
								AtomAtomInteraction atomInteraction =
									((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "O2'", 'H', m1, l1, m2, l2);
							
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "N3", "O2'", 'H', m1, l1, m2, l2);
						
								// This C2/O2 pair carries 'C' here but 'W' in the A-C branch,
								// matching the one-annotation table.
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "C2", "O2", 'C', m1, l1, m2, l2);
								
							}
							break;
				}
				break;
			
				// The C-first branches repeat their one-annotation counterparts, with O2/O2' as
				// the second pair of each non-1 list.
				case 'C':
					switch(second) {
					
						case 'A':
							if(this.getDominant() == 1) {
							
								@SuppressWarnings("unused")
								AtomAtomInteraction atomInteraction =
									((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "O2'", 'H', m1, l1, m2, l2);
							
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "N3", 'H', m1, l1, m2, l2);
						
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2", "C2", 'W', m1, l1, m2, l2);
					
							} else {
							
								@SuppressWarnings("unused")
								AtomAtomInteraction atomInteraction =
									((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "O2'", 'H', m1, l1, m2, l2);
							
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2", "O2'", 'H', m1, l1, m2, l2);
								
							}
							break;
					
						case 'C':
							if(this.getDominant() == 1) {
							
								@SuppressWarnings("unused")
								AtomAtomInteraction atomInteraction =
									((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "O2'", 'H', m1, l1, m2, l2);
							
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "O2", 'H', m1, l1, m2, l2);
						
							} else {
							
								@SuppressWarnings("unused")
								AtomAtomInteraction atomInteraction =
									((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "O2'", 'H', m1, l1, m2, l2);
							
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2", "O2'", 'H', m1, l1, m2, l2);
								
							}
							break;
					
						case 'G':
							if(this.getDominant() == 1) {
							
								@SuppressWarnings("unused")
								AtomAtomInteraction atomInteraction =
									((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "O2'", 'H', m1, l1, m2, l2);
							
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "N3", 'H', m1, l1, m2, l2);
						
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2", "N2", 'H', m1, l1, m2, l2);
					
							} else {
							
								@SuppressWarnings("unused")
								AtomAtomInteraction atomInteraction =
									((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "O2'", 'H', m1, l1, m2, l2);
							
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2", "O2'", 'H', m1, l1, m2, l2);
								
							}
							break;
						
						case 'U':
							if(this.getDominant() == 1) {
							
								@SuppressWarnings("unused")
								AtomAtomInteraction atomInteraction =
									((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "O2'", 'H', m1, l1, m2, l2);
							
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "O2", 'H', m1, l1, m2, l2);
						
							} else {
							
								@SuppressWarnings("unused")
								AtomAtomInteraction atomInteraction =
									((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "O2'", 'H', m1, l1, m2, l2);
							
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2", "O2'", 'H', m1, l1, m2, l2);
						
								// The O2/O2 pair coded 'W' appears only here, in the non-1 list
								// for C-U, and in the dominant-1 list for U-C.
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2", "O2", 'W', m1, l1, m2, l2);
								
							}
							break;
				}
				break;
			
				case 'G':
					switch(second) {
					
						case 'A':
							// G-A with dominant 1 again makes four calls, ending with N2/N1 coded
							// 'H'.
							if(this.getDominant() == 1) {
							
								@SuppressWarnings("unused")
								AtomAtomInteraction atomInteraction =
									((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "O2'", 'H', m1, l1, m2, l2);
							
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "N3", 'H', m1, l1, m2, l2);
						
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "N3", "C2", 'C', m1, l1, m2, l2);
					
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "N2", "N1", 'H', m1, l1, m2, l2);
					
							} else {
							
								@SuppressWarnings("unused")
								AtomAtomInteraction atomInteraction =
									((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "O2'", 'H', m1, l1, m2, l2);
							
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "N3", "O2'", 'H', m1, l1, m2, l2);
						
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "N2", "N3", 'H', m1, l1, m2, l2);
								
							}
							break;
					
						case 'C':
							if(this.getDominant() == 1) {
							
								@SuppressWarnings("unused")
								AtomAtomInteraction atomInteraction =
									((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "O2'", 'H', m1, l1, m2, l2);
							
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "O2", 'H', m1, l1, m2, l2);
						
							} else {
							
								@SuppressWarnings("unused")
								AtomAtomInteraction atomInteraction =
									((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "O2'", 'H', m1, l1, m2, l2);
							
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "N3", "O2'", 'H', m1, l1, m2, l2);
						
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "N2", "O2", 'H', m1, l1, m2, l2);
								
							}
							break;
					
						case 'G':
							if(this.getDominant() == 1) {
							
								@SuppressWarnings("unused")
								AtomAtomInteraction atomInteraction =
									((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "O2'", 'H', m1, l1, m2, l2);
							
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "N3", 'H', m1, l1, m2, l2);
						
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "N3", "N2", 'H', m1, l1, m2, l2);
					
							} else {
							
								@SuppressWarnings("unused")
								AtomAtomInteraction atomInteraction =
									((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "O2'", 'H', m1, l1, m2, l2);
							
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "N3", "O2'", 'H', m1, l1, m2, l2);
						
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "N2", "N3", 'H', m1, l1, m2, l2);
								
							}
							break;
						
						case 'U':
							if(this.getDominant() == 1) {
							
								@SuppressWarnings("unused")
								AtomAtomInteraction atomInteraction =
									((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "O2'", 'H', m1, l1, m2, l2);
							
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "O2", 'H', m1, l1, m2, l2);
						
							} else {
							
								@SuppressWarnings("unused")
								AtomAtomInteraction atomInteraction =
									((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "O2'", 'H', m1, l1, m2, l2);
							
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "N3", "O2'", 'H', m1, l1, m2, l2);
						
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "N2", "O2", 'H', m1, l1, m2, l2);
								
							}
							break;
					}
					break;
				
				// The U-first branches repeat their one-annotation counterparts: three dominant-1
				// calls for A, C and G partners, and two calls in each non-1 list.
				case 'U':
					switch(second) {
			
						case 'A':
							if(this.getDominant() == 1) {
							
								@SuppressWarnings("unused")
								AtomAtomInteraction atomInteraction =
									((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "O2'", 'H', m1, l1, m2, l2);
							
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "N3", 'H', m1, l1, m2, l2);
						
								// O2/C2 is coded 'C' for U-A but 'W' in the C-A branch.
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2", "C2", 'C', m1, l1, m2, l2);
					
							} else {
							
								@SuppressWarnings("unused")
								AtomAtomInteraction atomInteraction =
									((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "O2'", 'H', m1, l1, m2, l2);
							
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2", "O2'", 'H', m1, l1, m2, l2);
								
							}
							break;
				
						case 'C':
							if(this.getDominant() == 1) {
							
								@SuppressWarnings("unused")
								AtomAtomInteraction atomInteraction =
									((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "O2'", 'H', m1, l1, m2, l2);
							
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "O2", 'H', m1, l1, m2, l2);
						
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2", "O2", 'W', m1, l1, m2, l2);
					
							} else {
							
								@SuppressWarnings("unused")
								AtomAtomInteraction atomInteraction =
									((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "O2'", 'H', m1, l1, m2, l2);
							
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2", "O2'", 'H', m1, l1, m2, l2);
								
							}
							break;
				
						case 'G':
							if(this.getDominant() == 1) {
							
								@SuppressWarnings("unused")
								AtomAtomInteraction atomInteraction =
									((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "O2'", 'H', m1, l1, m2, l2);
							
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "N3", 'H', m1, l1, m2, l2);
						
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2", "N2", 'H', m1, l1, m2, l2);
					
							} else {
							
								@SuppressWarnings("unused")
								AtomAtomInteraction atomInteraction =
									((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "O2'", 'H', m1, l1, m2, l2);
							
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2", "O2'", 'H', m1, l1, m2, l2);
								
							}
							break;
					
						// U-U, like C-C, makes two calls for each value, so whenever a branch
						// matches at least two atom interactions are requested.
						case 'U':
							if(this.getDominant() == 1) {
							
								@SuppressWarnings("unused")
								AtomAtomInteraction atomInteraction =
									((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "O2'", 'H', m1, l1, m2, l2);
							
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "O2", 'H', m1, l1, m2, l2);
						
							} else {
							
								@SuppressWarnings("unused")
								AtomAtomInteraction atomInteraction =
									((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "O2'", 'H', m1, l1, m2, l2);
							
								atomInteraction = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2", "O2'", 'H', m1, l1, m2, l2);
								
							}
							break;
					}
					// Nothing follows the outer switch. The method returns without a value whether
					// or not a branch matched.
					break;
			}
		}
	}
}
