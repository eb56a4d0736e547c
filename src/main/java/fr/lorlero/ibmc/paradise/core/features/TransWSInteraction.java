/*
 * Describes a base-base interaction whose edge pair and orientation are fixed to the characters
 * 'W', 'S' and 'T', and expands it into atom-level contacts. generateAtomAtomInteractions reads
 * the one or two annotations held by the base class and takes the first character of each of the
 * two residues they point at. It looks that ordered pair up in a nested switch. Each match asks
 * the shared factory for two or three atom-atom interactions, passing this object plus the
 * molecule and location data unchanged, so the single- and two-annotation branches produce the
 * same atom pairs.
 */
package fr.lorlero.ibmc.paradise.core.features;

import fr.lorlero.ibmc.paradise.core.Location;
import fr.lorlero.ibmc.paradise.core.Molecule;

/**
 * Supplies only the three classifier characters and the per-residue-pair atom table; annotation
 * storage and the factory field come from BaseBaseInteraction.
 */
public class TransWSInteraction extends BaseBaseInteraction {

    /**
     * Used when both residues lie in one molecule, with one location spanning them.
     */
    protected TransWSInteraction(StructuralFeatureFactory factory,
				 Molecule m, Location l) {
	super(factory, m, l);
    }

    /**
     * Used when the two residues come from separate molecule/location annotations, taken in that
     * order.
     */
    protected TransWSInteraction(StructuralFeatureFactory factory,
				 Molecule m1, Location l1,
				 Molecule m2, Location l2) {
      super(factory, m1, l1, m2, l2);
    }

  /**
   * The three getters return constants, so every instance reports the same edge and orientation
   * characters whatever residues it holds.
   */
  public char getEdge1() {
    return 'W';
  }

  public char getEdge2() {
    return 'S';
  }

  public char getOrientation() {
    return 'T';
  }

  public void generateAtomAtomInteractions() {
    // Annotation counts other than one or two match neither branch, so no atom interactions are
    // created.
    if(getAnnotations().size() == 1) {
      Molecule m = getAnnotations().get(0).getMolecule();
      Location l = getAnnotations().get(0).getLocation();
      // The first residue is read at the location's start and the second at its end. The pair is
      // ordered, so A then C and C then A give different atom lists. charAt(0) on an empty residue
      // name would throw.
      char f = m.getResidueAt(l.getStart()).charAt(0);
      char s = m.getResidueAt(l.getEnd()).charAt(0);

      AtomAtomInteraction aai;
      // Only upper-case A, C, G and U are matched; any other first character, or an unlisted
      // second one, falls through with nothing created.
      switch(f) {
      case 'A':
	switch(s) {
	case 'A':

	  // Each call hands the factory this interaction, the two atom names (first residue's atom,
	  // then second's), a one-character type, and the shared molecule and location.
	  aai = factory.createAtomAtomInteraction(this, "N6", "N3", 'H', m, l);
	  aai = factory.createAtomAtomInteraction(this, "N1", "C2", 'C', m, l);
	  
	  break;
	case 'C':
	  
	  aai = factory.createAtomAtomInteraction(this, "N6", "O2'", 'H', m, l);
	  aai = factory.createAtomAtomInteraction(this, "N6", "O2", 'H', m, l);

	  break;
	case 'G':

	  aai = factory.createAtomAtomInteraction(this, "N6", "O2'", 'H', m, l);
	  aai = factory.createAtomAtomInteraction(this, "N6", "N3", 'H', m, l);
	  aai = factory.createAtomAtomInteraction(this, "N1", "N2", 'H', m, l);
	  
	  break;
	case 'U':

	  aai = factory.createAtomAtomInteraction(this, "N6", "O2'", 'H', m, l);
	  aai = factory.createAtomAtomInteraction(this, "N6", "O2", 'H', m, l);
	  
	  break;
	}
	break;
      case 'C':
	switch(s) {
	case 'A':

	  aai = factory.createAtomAtomInteraction(this, "N4", "O2'", 'H', m, l);
	  aai = factory.createAtomAtomInteraction(this, "N4", "N3", 'H', m, l);
	  
	  break;
	case 'C':

	  aai = factory.createAtomAtomInteraction(this, "N4", "O2'", 'H', m, l);
	  aai = factory.createAtomAtomInteraction(this, "N4", "O2", 'H', m, l);
	  
	  break;
	case 'G':

	  aai = factory.createAtomAtomInteraction(this, "N4", "O2'", 'H', m, l);
	  aai = factory.createAtomAtomInteraction(this, "N4", "N3", 'H', m, l);
	  aai = factory.createAtomAtomInteraction(this, "N3", "N2", 'H', m, l);
	  
	  break;
	case 'U':

	  aai = factory.createAtomAtomInteraction(this, "N4", "O2'", 'H', m, l);
	  aai = factory.createAtomAtomInteraction(this, "N4", "O2", 'H', m, l);
	  
	  break;
	}
	break;
      // For a first residue G only C and U are handled, so G followed by A or G creates no atom
      // interactions.
      case 'G':
	switch(s) {
	case 'C':

	  aai = factory.createAtomAtomInteraction(this, "O6", "O2'", 'H', m, l);
	  aai = factory.createAtomAtomInteraction(this, "N1", "O2", 'H', m, l);
	  
	  break;
	case 'U':
	  
	  aai = factory.createAtomAtomInteraction(this, "O6", "O2'", 'H', m, l);
	  aai = factory.createAtomAtomInteraction(this, "N1", "O2", 'H', m, l);
	  
	  break;
	}
	break;
      case 'U':
	switch(s) {
	case 'A':
	  
	  aai = factory.createAtomAtomInteraction(this, "N3", "N3", 'H', m, l);
	  aai = factory.createAtomAtomInteraction(this, "O2", "C2", 'C', m, l);
	  
	  break;
	case 'C':

	  aai = factory.createAtomAtomInteraction(this, "O4", "O2'", 'H', m, l);
	  aai = factory.createAtomAtomInteraction(this, "N3", "O2", 'H', m, l);

	  break;
	case 'G':

	  // This pair is the only one in the table using type 'W', here for the N3 to N3 contact.
	  aai = factory.createAtomAtomInteraction(this, "O2", "N2", 'H', m, l);
	  aai = factory.createAtomAtomInteraction(this, "N3", "N3", 'W', m, l);

	  break;
	case 'U':

	  aai = factory.createAtomAtomInteraction(this, "O4", "O2'", 'H', m, l);
	  aai = factory.createAtomAtomInteraction(this, "N3", "O2", 'H', m, l);

	  break;
	}
	break;
      }
    }

    // Checked after the one-annotation block rather than with else; a size cannot be both 1 and 2,
    // so at most one branch runs.
    if(getAnnotations().size() == 2) {
      Molecule m1 = getAnnotations().get(0).getMolecule();
      Molecule m2 = getAnnotations().get(1).getMolecule();
      Location l1 = getAnnotations().get(0).getLocation();
      Location l2 = getAnnotations().get(1).getLocation();
      // Example: with residue U at the start of l1 and G at the end of l2, the U/G case below
      // creates O2 to N2 and N3 to N3 contacts.
      char f = m1.getResidueAt(l1.getStart()).charAt(0);
      char s = (m2.getResidueAt(l2.getEnd()).charAt(0));

      AtomAtomInteraction aai;
      switch(f) {
      case 'A':
	switch(s) {
	case 'A':

	  // Same atom table as the one-annotation branch; only the factory overload differs, taking
	  // both molecule/location pairs.
	  aai = factory.createAtomAtomInteraction(this, "N6", "N3", 'H', 
						  m1, l1, m2, l2);
	  aai = factory.createAtomAtomInteraction(this, "N1", "C2", 'C',
						  m1, l1, m2, l2);

	  break;
	case 'C':

	  aai = factory.createAtomAtomInteraction(this, "N6", "O2'", 'H', 
						  m1, l1, m2, l2);
	  aai = factory.createAtomAtomInteraction(this, "N6", "O2", 'H', 
						  m1, l1, m2, l2);

	  break;
	case 'G':

	  aai = factory.createAtomAtomInteraction(this, "N6", "O2'", 'H', 
						  m1, l1, m2, l2);
	  aai = factory.createAtomAtomInteraction(this,"N6", "N3", 'H', 
						  m1, l1, m2, l2);
	  aai = factory.createAtomAtomInteraction(this,"N1", "N2", 'H', 
						  m1, l1, m2, l2);

	  break;
	case 'U':

	  aai = factory.createAtomAtomInteraction(this, "N6", "O2'", 'H',
						  m1, l1, m2, l2);
	  aai = factory.createAtomAtomInteraction(this, "N6", "O2", 'H',
						  m1, l1, m2, l2);

	  break;
	}
	break;
      case 'C':
	switch(s) {
	case 'A':

	  aai = factory.createAtomAtomInteraction(this, "N4", "O2'", 'H',
						  m1, l1, m2, l2);
	  aai = factory.createAtomAtomInteraction(this, "N4", "N3", 'H',
						  m1, l1, m2, l2);

	  break;
	case 'C':

	  aai = factory.createAtomAtomInteraction(this, "N4", "O2'", 'H',
						  m1, l1, m2, l2);
	  aai = factory.createAtomAtomInteraction(this, "N4", "O2", 'H',
						  m1, l1, m2, l2);

	  break;
	case 'G':

	  aai = factory.createAtomAtomInteraction(this, "N4", "O2'", 'H',
						  m1, l1, m2, l2);
	  aai = factory.createAtomAtomInteraction(this, "N4", "N3", 'H',
						  m1, l1, m2, l2);
	  aai = factory.createAtomAtomInteraction(this, "N3", "N2", 'H',
						  m1, l1, m2, l2);

	  break;
	case 'U':

	  aai = factory.createAtomAtomInteraction(this, "N4", "O2'", 'H',
						  m1, l1, m2, l2);
	  aai = factory.createAtomAtomInteraction(this, "N4", "O2", 'H',
						  m1, l1, m2, l2);

	  break;
	}
	break;
      case 'G':
	switch(s) {
	case 'C':

	  aai = factory.createAtomAtomInteraction(this, "O6", "O2'", 'H',
						  m1, l1, m2, l2);
	  aai = factory.createAtomAtomInteraction(this, "N1", "O2", 'H',
						  m1, l1, m2, l2);

	  break;
	case 'U':

	  aai = factory.createAtomAtomInteraction(this, "O6", "O2'", 'H',
						  m1, l1, m2, l2);
	  aai = factory.createAtomAtomInteraction(this, "N1", "O2", 'H',
						  m1, l1, m2, l2);

	  break;
	}
	break;
      case 'U':
	switch(s) {
	case 'A':
	  
	  aai = factory.createAtomAtomInteraction(this, "N3", "N3", 'H',
						  m1, l1, m2, l2);
	  aai = factory.createAtomAtomInteraction(this, "O2", "C2", 'C',
						  m1, l1, m2, l2);

	  break;
	case 'C':

	  aai = factory.createAtomAtomInteraction(this, "O4", "O2'", 'H',
						  m1, l1, m2, l2);
	  aai = factory.createAtomAtomInteraction(this, "N3", "O2", 'H',
						  m1, l1, m2, l2);

	  break;
	case 'G':

	  // Mirrors the single-molecule U/G case, including the 'W' type on the second contact.
	  aai = factory.createAtomAtomInteraction(this, "O2", "N2", 'H',
						  m1, l1, m2, l2);
	  aai = factory.createAtomAtomInteraction(this, "N3", "N3", 'W',
						  m1, l1, m2, l2);

	  break;
	case 'U':

	  aai = factory.createAtomAtomInteraction(this, "O4", "O2'", 'H',
						  m1, l1, m2, l2);
	  aai = factory.createAtomAtomInteraction(this, "N3", "O2", 'H',
						  m1, l1, m2, l2);

	  break;
	}
	break;
      }
    }
  }

}
