/*
 * A base-base interaction whose two edges both report 'W' and whose orientation reports 'C'.
 * generateAtomAtomInteractions reads the one-letter codes of the two paired bases from the
 * attached annotations. A nested switch, on the first letter and then the second, picks a fixed
 * list of atom-name pairs, and each pair goes to the shared factory with this interaction as
 * owner. The one-annotation path takes both bases from one molecule and location; the
 * two-annotation path takes each base from its own. Annotations must be attached before generation
 * runs, or nothing is created.
 */
package fr.lorlero.ibmc.paradise.core.features;

import fr.lorlero.ibmc.paradise.core.Location;
import fr.lorlero.ibmc.paradise.core.Molecule;

public class CisWWInteraction extends BaseBaseInteraction
{
	/**
	 * Both constructors only forward their arguments to the base class: one form takes a single
	 * molecule and location, the other takes a molecule and location for each side.
	 */
	protected CisWWInteraction(StructuralFeatureFactory factory,Molecule m,Location l)
	{
		super(factory,m,l);
	}
	protected CisWWInteraction(StructuralFeatureFactory factory,Molecule m1,Location l1,Molecule m2,Location l2)
	{
		super(factory,m1,l1,m2,l2);
	}
	/**
	 * The edge and orientation codes are constants for this type and never depend on which
	 * residues are paired.
	 */
	public char getEdge1()
	{
		return 'W';
	}
	public char getEdge2()
	{
		return 'W';
	}

	public char getOrientation()
	{
		return 'C';
	}
	
	/**
	 * Each matched case makes two or three factory calls with fixed atom names. The first name
	 * always belongs to the first base and the second name to the second base, so a swapped pair
	 * lists mirrored atoms. For example, A-C gives N6-N3 and N1-O2, while C-A gives N3-N6 and
	 * O2-N1. The char argument is a per-pair type code taken from 'H', 'C' and 'W'.
	 */
	public void generateAtomAtomInteractions()
	{
		// With exactly one annotation, both bases come from the same molecule. An annotation count
		// of zero or of three or more fails both ifs, so no interactions are created.
		if(getAnnotations().size()==1)
		{
			Molecule m = this.getAnnotations().get(0).getMolecule();
			Location l = this.getAnnotations().get(0).getLocation();
			AtomAtomInteraction aai;
			// The first character of the residue string at the location start selects the outer
			// case. An empty residue string makes charAt(0) throw StringIndexOutOfBoundsException.
			// Letters other than uppercase A, C, G and U match no case and yield nothing.
			char f = m.getResidueAt(l.getStart()).charAt(0);
			// The residue at the location end is the second base, so l must span the pair from the
			// first base to the second.
			char s = m.getResidueAt(l.getEnd()).charAt(0);
                        switch(f)
			{
				// Each outer case ends with its own break, so one base letter never runs into the
				// next letter's table.
				case 'A' :
                                    switch(s)
                                    {
                                        // Example: 'A' at the start and 'A' at the end give two
                                        // calls, N6 to N1 typed 'H' and N1 to C2 typed 'C'.
                                        case 'A' :
                                            aai = this.factory.createAtomAtomInteraction(this,"N6","N1",'H',m,l); 
                                            aai = this.factory.createAtomAtomInteraction(this,"N1","C2",'C',m,l);
                                        // This break is needed: without it, control would fall
                                        // into the next pair and also issue that pair's calls.
                                        break;
                                        case 'C' : 
                                            aai = this.factory.createAtomAtomInteraction(this,"N6","N3",'H',m,l);
                                            aai = this.factory.createAtomAtomInteraction(this,"N1","O2",'H',m,l);  
                                        break;  
                                        case 'G' :
                                            aai = this.factory.createAtomAtomInteraction(this,"N6","O6",'H',m,l);
                                            aai = this.factory.createAtomAtomInteraction(this,"N1","N1",'H',m,l);
                                        break;
                                        // A-A, A-U and U-A are the only pairs that use the 'C'
                                        // type code. A-U makes three calls: N6-O4 'H', N1-N3 'H'
                                        // and C2-O2 'C'.
                                        case 'U': 
                                            aai = this.factory.createAtomAtomInteraction(this,"N6","O4",'H',m,l);
                                            aai = this.factory.createAtomAtomInteraction(this,"N1","N3",'H',m,l);
                                            aai = this.factory.createAtomAtomInteraction(this,"C2","O2",'C',m,l);
                                        break;
                                    }
                                break;
                                // Outer case for a first base of C.
                                case 'C' : 
                                    switch(s)
                                    {
                                        case 'A' : 
                                            aai = this.factory.createAtomAtomInteraction(this,"N3","N6",'H',m,l);                              
                                            aai = this.factory.createAtomAtomInteraction(this,"O2","N1",'H',m,l);   
                                        break;
                                        case 'C' : 
                                            aai = this.factory.createAtomAtomInteraction(this,"N3","N4",'H',m,l);
                                            aai = this.factory.createAtomAtomInteraction(this,"O2","N3",'H',m,l);             
                                        break;
                                        case 'G' : 
                                            aai = this.factory.createAtomAtomInteraction(this,"N4","O6",'H',m,l);
                                            aai = this.factory.createAtomAtomInteraction(this,"N3","N1",'H',m,l); 
                                            aai = this.factory.createAtomAtomInteraction(this,"O2","N2",'H',m,l);     
                                        break;
                                        case 'U' : 
                                            aai = this.factory.createAtomAtomInteraction(this,"N4","O4",'H',m,l);
                                            // The 'W' type code appears only in C-U, U-C, G-U, U-G
                                            // and U-U. Here it marks the N3-N3 pair.
                                            aai = this.factory.createAtomAtomInteraction(this,"N3","N3",'W',m,l);             
                                        break;
                                    }
                                break;
                                // Outer case for a first base of G.
                                case 'G' : 
                                    switch(s)
                                    {
                                            case 'A' : 
                                                aai = this.factory.createAtomAtomInteraction(this,"O6","N6",'H',m,l);
                                                aai = this.factory.createAtomAtomInteraction(this,"N1","N1",'H',m,l);
                                            break;
                                            case 'C' : 
                                                aai = this.factory.createAtomAtomInteraction(this,"O6","N4",'H',m,l);
                                                aai = this.factory.createAtomAtomInteraction(this,"N1","N3",'H',m,l); 
                                                aai = this.factory.createAtomAtomInteraction(this,"N2","O2",'H',m,l);                               
                                            break;
                                            // G-G is listed with no calls, so a G-G pair creates
                                            // nothing. The two-annotation branch gets the same
                                            // result by leaving the case out.
                                            case 'G' : break;
                                            case 'U' : 
                                                aai = this.factory.createAtomAtomInteraction(this,"O6","N3",'H',m,l);
                                                aai = this.factory.createAtomAtomInteraction(this,"N1","O2",'H',m,l);
                                                aai = this.factory.createAtomAtomInteraction(this,"N2","O2'",'W',m,l);                              
                                            break;
                                    }
                                break;
                                // Outer case for a first base of U.
                                case 'U' : 
                                    switch(s)
                                    {
                                            case 'A' :
                                                aai = this.factory.createAtomAtomInteraction(this,"O4","N6",'H',m,l);
                                                aai = this.factory.createAtomAtomInteraction(this,"N3","N1",'H',m,l);
                                                aai = this.factory.createAtomAtomInteraction(this,"O2","C2",'C',m,l);
                                            break;
                                            case 'C' : 
                                                aai = this.factory.createAtomAtomInteraction(this,"O4","N4",'H',m,l);
                                                aai = this.factory.createAtomAtomInteraction(this,"N3","N3",'W',m,l);
                                            break;
                                            case 'G' :
                                                aai = this.factory.createAtomAtomInteraction(this,"N3","O6",'H',m,l);
                                                aai = this.factory.createAtomAtomInteraction(this,"O2","N1",'H',m,l); 
                                                aai = this.factory.createAtomAtomInteraction(this,"O2'","N2",'W',m,l);
                                            break;
                                            // Example: U-U gives O4-N3 'H', N3-O2 'H' and O2-O2'
                                            // 'W', three calls in that order.
                                            case 'U' : 
                                                aai = this.factory.createAtomAtomInteraction(this,"O4","N3",'H',m,l); 
                                                aai = this.factory.createAtomAtomInteraction(this,"N3","O2",'H',m,l);
                                                aai = this.factory.createAtomAtomInteraction(this,"O2","O2'",'W',m,l);
                                            break;
                                    }
                                break;
                        }
		}
                // With exactly two annotations, annotation 0 supplies the first base and
                // annotation 1 the second, each with its own molecule and location. This is a
                // separate if rather than an else, but the two size tests exclude each other, so
                // at most one branch runs.
                if(getAnnotations().size()==2)
		{
			Molecule m1 = this.getAnnotations().get(0).getMolecule();
			Molecule m2 = this.getAnnotations().get(1).getMolecule();
			Location l1 = this.getAnnotations().get(0).getLocation();
			Location l2 = this.getAnnotations().get(1).getLocation();
			AtomAtomInteraction aai;
			// The start of l1 gives the first base and the end of l2 gives the second, mirroring
			// the single-location branch, where both came from one location.
			char f = m1.getResidueAt(l1.getStart()).charAt(0);
			char s = m2.getResidueAt(l2.getEnd()).charAt(0);
                        // This table repeats the one-annotation table pair for pair. It uses the
                        // factory overload that carries both molecule and location pairs.
                        switch(f)
			{
				case 'A' :
                                    switch(s)
                                    {
                                        case 'A' :
                                            aai = this.factory.createAtomAtomInteraction(this,"N6","N1",'H',m1,l1,m2,l2); 
                                            aai = this.factory.createAtomAtomInteraction(this,"N1","C2",'C',m1,l1,m2,l2);
                                        break;
                                        case 'C' : 
                                            aai = this.factory.createAtomAtomInteraction(this,"N6","N3",'H',m1,l1,m2,l2);
                                            aai = this.factory.createAtomAtomInteraction(this,"N1","O2",'H',m1,l1,m2,l2);  
                                        break;  
                                        case 'G' :
                                            aai = this.factory.createAtomAtomInteraction(this,"N6","O6",'H',m1,l1,m2,l2);
                                            aai = this.factory.createAtomAtomInteraction(this,"N1","N1",'H',m1,l1,m2,l2);
                                        break;
                                        case 'U': 
                                            aai = this.factory.createAtomAtomInteraction(this,"N6","O4",'H',m1,l1,m2,l2);
                                            aai = this.factory.createAtomAtomInteraction(this,"N1","N3",'H',m1,l1,m2,l2);
                                            aai = this.factory.createAtomAtomInteraction(this,"C2","O2",'C',m1,l1,m2,l2);
                                        break;
                                    }
                                break;
                                case 'C' : 
                                    switch(s)
                                    {
                                        case 'A' : 
                                            aai = this.factory.createAtomAtomInteraction(this,"N3","N6",'H',m1,l1,m2,l2);                              
                                            aai = this.factory.createAtomAtomInteraction(this,"O2","N1",'H',m1,l1,m2,l2);   
                                        break;
                                        case 'C' : 
                                            aai = this.factory.createAtomAtomInteraction(this,"N3","N4",'H',m1,l1,m2,l2);
                                            aai = this.factory.createAtomAtomInteraction(this,"O2","N3",'H',m1,l1,m2,l2);             
                                        break;
                                        case 'G' : 
                                            aai = this.factory.createAtomAtomInteraction(this,"N4","O6",'H',m1,l1,m2,l2);
                                            aai = this.factory.createAtomAtomInteraction(this,"N3","N1",'H',m1,l1,m2,l2); 
                                            aai = this.factory.createAtomAtomInteraction(this,"O2","N2",'H',m1,l1,m2,l2);                               
                                        break;
                                        case 'U' : 
                                            aai = this.factory.createAtomAtomInteraction(this,"N4","O4",'H',m1,l1,m2,l2);
                                            aai = this.factory.createAtomAtomInteraction(this,"N3","N3",'W',m1,l1,m2,l2);             
                                        break;
                                    }
                                break;
                                // There is no G-G case here, so the inner switch matches nothing
                                // and a G-G pair creates no interactions.
                                case 'G' : 
                                    switch(s)
                                    {
                                            case 'A' : 
                                                aai = this.factory.createAtomAtomInteraction(this,"O6","N6",'H',m1,l1,m2,l2);
                                                aai = this.factory.createAtomAtomInteraction(this,"N1","N1",'H',m1,l1,m2,l2);
                                            break;
                                            case 'C' : 
                                                aai = this.factory.createAtomAtomInteraction(this,"O6","N4",'H',m1,l1,m2,l2);
                                                aai = this.factory.createAtomAtomInteraction(this,"N1","N3",'H',m1,l1,m2,l2); 
                                                aai = this.factory.createAtomAtomInteraction(this,"N2","O2",'H',m1,l1,m2,l2);                               
                                            break;
                                            case 'U' : 
                                                aai = this.factory.createAtomAtomInteraction(this,"O6","N3",'H',m1,l1,m2,l2);
                                                aai = this.factory.createAtomAtomInteraction(this,"N1","O2",'H',m1,l1,m2,l2);
                                                aai = this.factory.createAtomAtomInteraction(this,"N2","O2'",'W',m1,l1,m2,l2);                              
                                            break;
                                    }
                                break;
                                // As above, U-A, U-G and U-U each make three calls; U-C makes two.
                                case 'U' : 
                                    switch(s)
                                    {
                                            case 'A' :
                                                aai = this.factory.createAtomAtomInteraction(this,"O4","N6",'H',m1,l1,m2,l2);
                                                aai = this.factory.createAtomAtomInteraction(this,"N3","N1",'H',m1,l1,m2,l2);
                                                aai = this.factory.createAtomAtomInteraction(this,"O2","C2",'C',m1,l1,m2,l2);
                                            break;
                                            case 'C' : 
                                                aai = this.factory.createAtomAtomInteraction(this,"O4","N4",'H',m1,l1,m2,l2);
                                                aai = this.factory.createAtomAtomInteraction(this,"N3","N3",'W',m1,l1,m2,l2);
                                            break;
                                            case 'G' :
                                                aai = this.factory.createAtomAtomInteraction(this,"N3","O6",'H',m1,l1,m2,l2);
                                                aai = this.factory.createAtomAtomInteraction(this,"O2","N1",'H',m1,l1,m2,l2); 
                                                aai = this.factory.createAtomAtomInteraction(this,"O2'","N2",'W',m1,l1,m2,l2);
                                            break;
                                            case 'U' : 
                                                aai = this.factory.createAtomAtomInteraction(this,"O4","N3",'H',m1,l1,m2,l2); 
                                                aai = this.factory.createAtomAtomInteraction(this,"N3","O2",'H',m1,l1,m2,l2);
                                                aai = this.factory.createAtomAtomInteraction(this,"O2","O2'",'W',m1,l1,m2,l2);
                                            break;
                                    }
                                break;
                        }
		}
		
		
	}
	
}
