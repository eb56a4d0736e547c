/*
 * Describes a cis W/W interaction between two residues and turns it into atom-atom interactions
 * through the factory it was built with. The getters report the fixed edge codes W and W and
 * orientation C, plus a dominant value that stays -1 unless a constructor supplies one.
 * generateAtomAtomInteractions reads the one or two Molecule.Annotation entries from
 * getAnnotations(), takes the first letter of each paired residue, and picks a fixed list of
 * atom-name pairs from a nested switch on those two letters. A/A, C/C and U/U pairs need dominant
 * set first, or the method throws ArchitectureException.
 */
package fr.lorlero.ibmc.paradise.goloka.core.features;

import fr.lorlero.ibmc.paradise.goloka.ArchitectureException;
import fr.lorlero.ibmc.paradise.goloka.core.Location;
import fr.lorlero.ibmc.paradise.goloka.core.Molecule;

/**
 * This class represents cis W/W interactions.
 */
public class CisWWInteraction extends BaseBaseInteraction {
	/**
	 * Selects the atom ordering for A/A, C/C and U/U pairs: -1 means unset and makes those pairs
	 * throw, 1 picks one ordering, and every other value, such as 0 or 2, picks the mirrored
	 * ordering. Other letter pairs ignore it.
	 */
	private int dominant;
	
	/**
	 * Takes an explicit dominant value; m and l go unchanged to the base class constructor.
	 */
	protected CisWWInteraction(StructuralFeatureFactory factory, 
		int dominantResidue, Molecule m, Location l) {
		super(factory, m, l);
		this.dominant = dominantResidue;
	}
	
	/**
	 * Leaves dominant at -1, so an A/A, C/C or U/U pair built this way throws when its atom
	 * interactions are generated.
	 */
	protected CisWWInteraction(StructuralFeatureFactory factory, 
			Molecule m, Location l) {
			super(factory, m, l);
			this.dominant = -1;
		}
	
	/**
	 * Two-molecule form: each residue has its own molecule and location, passed to the base class
	 * in the order m1, l1, m2, l2.
	 */
	protected CisWWInteraction(StructuralFeatureFactory factory, 
			int dominantResidue, Molecule m1, Location l1, Molecule m2, Location l2) {
			super(factory, m1, l1, m2, l2);
			this.dominant = dominantResidue;
		}
	
	/**
	 * Two-molecule form without a dominant value, so dominant is -1 as in the single-molecule
	 * variant.
	 */
	protected CisWWInteraction(StructuralFeatureFactory factory, 
			Molecule m1, Location l1, Molecule m2, Location l2) {
			super(factory, m1, l1, m2, l2);
			this.dominant = -1;
		}
	
	/**
	 * The edge and orientation getters return constants, so every instance reports edges W and W
	 * with orientation C whatever residues it joins.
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
		return 'C';
	}

	@Override
	public int getDominant() {
		return dominant;
	}
	
	/**
	 * Generates the hydrogen bonds that characterize a W/W interaction "Cis" configuration.
	 * If the dominant residue is not set the method will not set the H-bonds unless the second 
	 * base is of a different type than the first (the dominant residue can be infered this way)
	 * we need the field "dominant" in this case. If the dominant residue is needed for infering 
	 * hydrogen bonds and it is not set, the method will throw an {@link ArchitectureException}
	 */
	@Override
	public void generateAtomAtomInteractions() {
		// Single-annotation case: both residues come from the same molecule m, the first at the
		// start of l and the second at its end, and every factory call receives that one m and l.
		if(this.getAnnotations().size()==1){	
			// Each annotation is cast to Molecule.Annotation, so a list holding another annotation
			// type fails here with ClassCastException.
			Molecule m=((Molecule.Annotation)this.getAnnotations().get(0)).getMolecule();
			Location l=((Molecule.Annotation)this.getAnnotations().get(0)).getLocation();
			
			// Only the first character of each residue string is used; a letter other than A, C, G
			// or U matches no case and the method returns without creating anything.
			char f=m.getResidueAt(l.getStart()).charAt(0);
			char s=m.getResidueAt(l.getEnd()).charAt(0);		
			// In every call the first atom name belongs to the first residue and the second to the
			// second: A then C gives N6 to N3, while C then A gives the swapped N3 to N6. There is
			// no case for G followed by G, so that pair creates no interactions and throws
			// nothing.
			switch(f){
				case('A'):
					switch(s){
						case('A'):
							// Identical letters make the atom roles ambiguous, so dominant
							// decides: with 1 the first residue's N6 pairs with the second's N1
							// and N1 with C2; with any other value except -1 the names are
							// mirrored, N1 to N6 and C2 to N1. The check runs before any factory
							// call, so a throw leaves nothing created by this call.
							if(this.getDominant() == -1){
								throw new ArchitectureException("This interaction is ambiguous, you must specify the dominant residue");
							} else if( this.getDominant() == 1 ){
								((StructuralFeatureFactory)this.factory).createAtomAtomInteraction(this,"N6","N1",'H',m,l);
								((StructuralFeatureFactory)this.factory).createAtomAtomInteraction(this,"N1","C2",'C',m,l);
							} else {
								((StructuralFeatureFactory)this.factory).createAtomAtomInteraction(this,"N1","N6",'H',m,l);
								((StructuralFeatureFactory)this.factory).createAtomAtomInteraction(this,"C2","N1",'C',m,l);
							}
						  break;
						case('C'):
							((StructuralFeatureFactory)this.factory).createAtomAtomInteraction(this,"N6","N3",'H',m,l);
							((StructuralFeatureFactory)this.factory).createAtomAtomInteraction(this,"N1","O2",'H',m,l);
						  break;
						case('G'):
							((StructuralFeatureFactory)this.factory).createAtomAtomInteraction(this,"N6","O6",'H',m,l);
							((StructuralFeatureFactory)this.factory).createAtomAtomInteraction(this,"N1","N1",'H',m,l);
						  break;
						// Worked example: a start residue A and end residue U yield three factory
						// calls in this order, N6 to O4 and N1 to N3 with kind H, then C2 to O2
						// with kind C.
						case('U'):
							((StructuralFeatureFactory)this.factory).createAtomAtomInteraction(this,"N6","O4",'H',m,l);
							((StructuralFeatureFactory)this.factory).createAtomAtomInteraction(this,"N1","N3",'H',m,l);
							((StructuralFeatureFactory)this.factory).createAtomAtomInteraction(this,"C2","O2",'C',m,l);
						  break;
					}
				  break;
				case('C'):
					switch(s){
						case('A'):
							((StructuralFeatureFactory)this.factory).createAtomAtomInteraction(this,"N3","N6",'H',m,l);
							((StructuralFeatureFactory)this.factory).createAtomAtomInteraction(this,"O2","N1",'H',m,l);
						  break;
						case('C'):
							if(this.getDominant() == -1){
								throw new ArchitectureException("This interaction is ambiguous, you must specify the dominant residue");
							} else if(this.getDominant() == 1){
								((StructuralFeatureFactory)this.factory).createAtomAtomInteraction(this,"N3","N4",'H',m,l);
								((StructuralFeatureFactory)this.factory).createAtomAtomInteraction(this,"O2","N3",'H',m,l);
							} else {
								((StructuralFeatureFactory)this.factory).createAtomAtomInteraction(this,"N4","N3",'H',m,l);
								((StructuralFeatureFactory)this.factory).createAtomAtomInteraction(this,"N3","O2",'H',m,l);
							}
						  break;
						case('G'):
							((StructuralFeatureFactory)this.factory).createAtomAtomInteraction(this,"N4","O6",'H',m,l);
							((StructuralFeatureFactory)this.factory).createAtomAtomInteraction(this,"N3","N1",'H',m,l);
							((StructuralFeatureFactory)this.factory).createAtomAtomInteraction(this,"O2","N2",'H',m,l);
						  break;
						case('U'):
							((StructuralFeatureFactory)this.factory).createAtomAtomInteraction(this,"N4","O4",'H',m,l);
							((StructuralFeatureFactory)this.factory).createAtomAtomInteraction(this,"N3","N3",'W',m,l);
						  break;
					}
				  break;
				case('G'):
					switch(s){
						case('A'):
							((StructuralFeatureFactory)this.factory).createAtomAtomInteraction(this,"O6","N6",'H',m,l);
							((StructuralFeatureFactory)this.factory).createAtomAtomInteraction(this,"N1","N1",'H',m,l);
						  break;
						case('C'):
							((StructuralFeatureFactory)this.factory).createAtomAtomInteraction(this,"O6","N4",'H',m,l);
							((StructuralFeatureFactory)this.factory).createAtomAtomInteraction(this,"N1","N3",'H',m,l);
							((StructuralFeatureFactory)this.factory).createAtomAtomInteraction(this,"N2","O2",'H',m,l);
						  break;
						case('U'):
							((StructuralFeatureFactory)this.factory).createAtomAtomInteraction(this,"O6","N3",'H',m,l);
							((StructuralFeatureFactory)this.factory).createAtomAtomInteraction(this,"N1","O2",'H',m,l);
							((StructuralFeatureFactory)this.factory).createAtomAtomInteraction(this,"N2","O2'",'W',m,l);
						  break;
					}
				  break;
					
				case('U'):
					switch(s){
						case('A'):
							((StructuralFeatureFactory)this.factory).createAtomAtomInteraction(this,"O4","N6",'H',m,l); 
							((StructuralFeatureFactory)this.factory).createAtomAtomInteraction(this,"N3","N1",'H',m,l);
							((StructuralFeatureFactory)this.factory).createAtomAtomInteraction(this,"O2","C2",'C',m,l);
						  break;
						case('C'):
							((StructuralFeatureFactory)this.factory).createAtomAtomInteraction(this,"O4","N4",'H',m,l);
							((StructuralFeatureFactory)this.factory).createAtomAtomInteraction(this,"N3","N3",'W',m,l);
						  break;
						case('G'):
							((StructuralFeatureFactory)this.factory).createAtomAtomInteraction(this,"N3","O6",'H',m,l);
							((StructuralFeatureFactory)this.factory).createAtomAtomInteraction(this,"O2","N1",'H',m,l);
							((StructuralFeatureFactory)this.factory).createAtomAtomInteraction(this,"O2'","N2",'W',m,l);
						  break;
						case('U'):
							// U/U follows the same dominant rule with three calls per ordering:
							// with 1, O4 to N3, N3 to O2 and O2 to O2'; otherwise the mirror N3 to
							// O4, O2 to N3 and O2' to O2.
							if(this.getDominant() == -1){
								 throw new ArchitectureException("This interaction is ambiguous, you must specify the dominant residue");
							} else if(this.getDominant() == 1){
								((StructuralFeatureFactory)this.factory).createAtomAtomInteraction(this,"O4","N3",'H',m,l);
								((StructuralFeatureFactory)this.factory).createAtomAtomInteraction(this,"N3","O2",'H',m,l);
								((StructuralFeatureFactory)this.factory).createAtomAtomInteraction(this,"O2","O2'",'W',m,l);
							} else {
								((StructuralFeatureFactory)this.factory).createAtomAtomInteraction(this,"N3","O4",'H',m,l);
								((StructuralFeatureFactory)this.factory).createAtomAtomInteraction(this,"O2","N3",'H',m,l);
								((StructuralFeatureFactory)this.factory).createAtomAtomInteraction(this,"O2'","O2",'W',m,l);
							}
						  break;
					}
				  break;
			}
		}
		// Two-annotation case: the first residue comes from the first annotation and the second
		// from the second, and each factory call gets both molecule/location pairs. A list of any
		// size other than 1 or 2 makes the method do nothing.
		if(this.getAnnotations().size()==2){		
			Molecule m1=((Molecule.Annotation)this.getAnnotations().get(0)).getMolecule();
			Molecule m2=((Molecule.Annotation)this.getAnnotations().get(1)).getMolecule();				
			Location l1=((Molecule.Annotation)this.getAnnotations().get(0)).getLocation();
			Location l2=((Molecule.Annotation)this.getAnnotations().get(1)).getLocation();			
	
			// f is read from m1 at the start of l1 and s from m2 at the end of l2; the switch
			// below repeats the single-molecule letter table using the factory overload that takes
			// m1, l1, m2, l2.
			char f=m1.getResidueAt(l1.getStart()).charAt(0);
			char s=m2.getResidueAt(l2.getEnd()).charAt(0);		
			switch(f){
				case('A'):
					switch(s){
						case('A'):
							// Same dominant rule as the single-molecule branch: -1 throws before
							// any factory call, 1 keeps the listed order, and other values mirror
							// it.
							if(this.getDominant() == -1){
								throw new ArchitectureException("This interaction is ambiguous, you must specify the dominant residue");
							} else if(this.getDominant() == 1){
								((StructuralFeatureFactory)this.factory).createAtomAtomInteraction(this,"N6","N1",'H',m1,l1,m2,l2);
								((StructuralFeatureFactory)this.factory).createAtomAtomInteraction(this,"N1","C2",'C',m1,l1,m2,l2);
							} else {
								((StructuralFeatureFactory)this.factory).createAtomAtomInteraction(this,"N1","N6",'H',m1,l1,m2,l2);
								((StructuralFeatureFactory)this.factory).createAtomAtomInteraction(this,"C2","N1",'C',m1,l1,m2,l2);
							}
						  break;
						case('C'):
							((StructuralFeatureFactory)this.factory).createAtomAtomInteraction(this,"N6","N3",'H',m1,l1,m2,l2);
							((StructuralFeatureFactory)this.factory).createAtomAtomInteraction(this,"N1","O2",'H',m1,l1,m2,l2);
						  break;
						case('G'):
							((StructuralFeatureFactory)this.factory).createAtomAtomInteraction(this,"N6","O6",'H',m1,l1,m2,l2);
							((StructuralFeatureFactory)this.factory).createAtomAtomInteraction(this,"N1","N1",'H',m1,l1,m2,l2);
						  break;
						case('U'):
							((StructuralFeatureFactory)this.factory).createAtomAtomInteraction(this,"N6","O4",'H',m1,l1,m2,l2);
							((StructuralFeatureFactory)this.factory).createAtomAtomInteraction(this,"N1","N3",'H',m1,l1,m2,l2);
							((StructuralFeatureFactory)this.factory).createAtomAtomInteraction(this,"C2","O2",'C',m1,l1,m2,l2);
						  break;
					}
				  break;
				case('C'):
					switch(s){
						case('A'):
							((StructuralFeatureFactory)this.factory).createAtomAtomInteraction(this,"N3","N6",'H',m1,l1,m2,l2);
							((StructuralFeatureFactory)this.factory).createAtomAtomInteraction(this,"O2","N1",'H',m1,l1,m2,l2);
						  break;
						case('C'):
							if(this.getDominant() == -1){
								throw new ArchitectureException("This interaction is ambiguous, you must specify the dominant residue");
							} else if(this.getDominant() == 1){
								((StructuralFeatureFactory)this.factory).createAtomAtomInteraction(this,"N3","N4",'H',m1,l1,m2,l2);
								((StructuralFeatureFactory)this.factory).createAtomAtomInteraction(this,"O2","N3",'H',m1,l1,m2,l2);
							} else {
								((StructuralFeatureFactory)this.factory).createAtomAtomInteraction(this,"N4","N3",'H',m1,l1,m2,l2);
								((StructuralFeatureFactory)this.factory).createAtomAtomInteraction(this,"N3","O2",'H',m1,l1,m2,l2);
							}
						  break;
						case('G'):
							((StructuralFeatureFactory)this.factory).createAtomAtomInteraction(this,"N4","O6",'H',m1,l1,m2,l2);
							((StructuralFeatureFactory)this.factory).createAtomAtomInteraction(this,"N3","N1",'H',m1,l1,m2,l2);
							((StructuralFeatureFactory)this.factory).createAtomAtomInteraction(this,"O2","N2",'H',m1,l1,m2,l2);
						  break;
						case('U'):
							((StructuralFeatureFactory)this.factory).createAtomAtomInteraction(this,"N4","O4",'H',m1,l1,m2,l2);
							((StructuralFeatureFactory)this.factory).createAtomAtomInteraction(this,"N3","N3",'W',m1,l1,m2,l2);
						  break;
					}
				  break;
				case('G'):
					switch(s){
						case('A'):
							((StructuralFeatureFactory)this.factory).createAtomAtomInteraction(this,"O6","N6",'H',m1,l1,m2,l2);
							((StructuralFeatureFactory)this.factory).createAtomAtomInteraction(this,"N1","N1",'H',m1,l1,m2,l2);
						  break;
						case('C'):
							((StructuralFeatureFactory)this.factory).createAtomAtomInteraction(this,"O6","N4",'H',m1,l1,m2,l2);
							((StructuralFeatureFactory)this.factory).createAtomAtomInteraction(this,"N1","N3",'H',m1,l1,m2,l2);
							((StructuralFeatureFactory)this.factory).createAtomAtomInteraction(this,"N2","O2",'H',m1,l1,m2,l2);
						  break;
						case('U'):
							((StructuralFeatureFactory)this.factory).createAtomAtomInteraction(this,"O6","N3",'H',m1,l1,m2,l2);
							((StructuralFeatureFactory)this.factory).createAtomAtomInteraction(this,"N1","O2",'H',m1,l1,m2,l2);
							((StructuralFeatureFactory)this.factory).createAtomAtomInteraction(this,"N2","O2'",'W',m1,l1,m2,l2);
						  break;
					}
				  break;
					
				case('U'):
					switch(s){
						case('A'):
							((StructuralFeatureFactory)this.factory).createAtomAtomInteraction(this,"O4","N6",'H',m1,l1,m2,l2); 
							((StructuralFeatureFactory)this.factory).createAtomAtomInteraction(this,"N3","N1",'H',m1,l1,m2,l2);
							((StructuralFeatureFactory)this.factory).createAtomAtomInteraction(this,"O2","C2",'C',m1,l1,m2,l2);
						  break;
						case('C'):
							((StructuralFeatureFactory)this.factory).createAtomAtomInteraction(this,"O4","N4",'H',m1,l1,m2,l2);
							((StructuralFeatureFactory)this.factory).createAtomAtomInteraction(this,"N3","N3",'W',m1,l1,m2,l2);
						  break;
						case('G'):
							((StructuralFeatureFactory)this.factory).createAtomAtomInteraction(this,"N3","O6",'H',m1,l1,m2,l2);
							((StructuralFeatureFactory)this.factory).createAtomAtomInteraction(this,"O2","N1",'H',m1,l1,m2,l2);
							((StructuralFeatureFactory)this.factory).createAtomAtomInteraction(this,"O2'","N2",'W',m1,l1,m2,l2);
						  break;
						case('U'):
							if(this.getDominant() == -1){
								throw new ArchitectureException("This interaction is ambiguous, you must specify the dominant residue");
							} else if(this.getDominant() == 1){
								((StructuralFeatureFactory)this.factory).createAtomAtomInteraction(this,"O4","N3",'H',m1,l1,m2,l2);
								((StructuralFeatureFactory)this.factory).createAtomAtomInteraction(this,"N3","O2",'H',m1,l1,m2,l2);
								((StructuralFeatureFactory)this.factory).createAtomAtomInteraction(this,"O2","O2'",'W',m1,l1,m2,l2);
							} else {
								((StructuralFeatureFactory)this.factory).createAtomAtomInteraction(this,"N3","O4",'H',m1,l1,m2,l2);
								((StructuralFeatureFactory)this.factory).createAtomAtomInteraction(this,"O2","N3",'H',m1,l1,m2,l2);
								((StructuralFeatureFactory)this.factory).createAtomAtomInteraction(this,"O2'","O2",'W',m1,l1,m2,l2);
							}
						  break;
					}
				  break;
			}
		}
	}
}
