/*
 * Expands one base-base interaction, reported by its accessors as edges 'W' and 'S' with
 * orientation 'C', into atom-atom interactions. generateAtomAtomInteractions reads the first
 * letter of the residue at each end of the pairing. It looks the two letters up in a fixed table
 * of atom-name pairs and calls the shared factory once per pair. The one-annotation and
 * two-annotation branches use the same table. They differ only in where the two residues are read
 * from and in which createAtomAtomInteraction overload receives the molecule and location
 * arguments.
 */
package fr.lorlero.ibmc.paradise.core.features;

import fr.lorlero.ibmc.paradise.core.Location;
import fr.lorlero.ibmc.paradise.core.Molecule;

public class CisWSInteraction extends BaseBaseInteraction
{
  /**
   * Single-site form: one molecule and one location, whose start and end residues are read as the
   * two paired bases in the one-annotation branch of generateAtomAtomInteractions.
   */
  protected CisWSInteraction(StructuralFeatureFactory factory, Molecule m, Location l)
  {
    super(factory, m, l);
  }

  /**
   * Two-site form: each residue has its own molecule and location, which the two-annotation branch
   * reads separately.
   */
  protected CisWSInteraction(StructuralFeatureFactory factory, Molecule m1, Location l1, Molecule m2, Location l2)
  {
    super(factory, m1, l1, m2, l2);
  }

  /**
   * These three fixed characters are the only data that set this class apart from
   * BaseBaseInteraction besides the atom table below.
   */
  @Override
  public char getEdge1()
  {
    return 'W';
  }

  @Override
  public char getEdge2()
  {
    return 'S';
  }

  @Override
  public char getOrientation()
  {
    return 'C';
  }

  /**
   * Builds atom-atom interactions from the current annotations and returns nothing. Its output is
   * whatever the factory does with each createAtomAtomInteraction call, made in table order for
   * the matched residue pair.
   */
  @Override
  public void generateAtomAtomInteractions()
  {
    AtomAtomInteraction aai;
    // One annotation means both residues come from a single molecule and location: the first at
    // l.getStart(), the second at l.getEnd().
    if (getAnnotations().size() == 1)
    {
      Molecule m = getAnnotations().get(0).getMolecule();
      Location l = getAnnotations().get(0).getLocation();
      // Only the first character of each residue name is used. An empty residue string makes
      // charAt(0) throw StringIndexOutOfBoundsException.
      char f = m.getResidueAt(l.getStart()).charAt(0);
      char s = m.getResidueAt(l.getEnd()).charAt(0);
      // Local alias of the inherited factory field, used for every create call in this branch.
      StructuralFeatureFactory sff = factory;
      // Only 'A', 'C', 'G' and 'U' are matched at either level. Any other letter, such as 'T' or a
      // lowercase base, falls through both switches and creates nothing.
      switch (f)
      {
      case 'A':
        switch (s)
        {
        case 'A':
          // The char argument is 'H' for most pairs. The exceptions are 'C' on the O6–C2 and O4–C2
          // pairs and 'W' on the G–G N1–N3 pair.
          aai = sff.createAtomAtomInteraction(this, "N6", "N3", 'H', m, l);
          aai = sff.createAtomAtomInteraction(this, "N1", "O2'", 'H', m, l);
          break;
          
        case 'C':
          aai = sff.createAtomAtomInteraction(this, "N6", "O2", 'H', m, l);
          aai = sff.createAtomAtomInteraction(this, "N1", "O2'", 'H', m, l);
          break;

        case 'G':
          aai = sff.createAtomAtomInteraction(this, "N6", "N3", 'H', m, l);
          aai = sff.createAtomAtomInteraction(this, "N1", "O2'", 'H', m, l);
          break;
          
        case 'U':
          aai = sff.createAtomAtomInteraction(this, "N6", "O2", 'H', m, l);
          aai = sff.createAtomAtomInteraction(this, "N1", "O2'", 'H', m, l);
          break;
        }
        break;
        
      case 'C':
        switch (s)
        {
        case 'A':
          aai = sff.createAtomAtomInteraction(this, "N4", "N3", 'H', m, l);
          aai = sff.createAtomAtomInteraction(this, "N3", "O2'", 'H', m, l);
          break;
          
        case 'C':
          aai = sff.createAtomAtomInteraction(this, "N4", "O2", 'H', m, l);
          aai = sff.createAtomAtomInteraction(this, "N3", "O2'", 'H', m, l);
          break;

        case 'G':
          aai = sff.createAtomAtomInteraction(this, "N4", "N3", 'H', m, l);
          aai = sff.createAtomAtomInteraction(this, "N3", "O2'", 'H', m, l);
          break;
          
        case 'U':
          aai = sff.createAtomAtomInteraction(this, "N4", "O2", 'H', m, l);
          aai = sff.createAtomAtomInteraction(this, "N3", "O2'", 'H', m, l);
          break;
        }
        break;
        
      // Example: start residue G and end residue A run the 'A' case below, giving three calls:
      // O6–C2 tagged 'C', N1–N3 tagged 'H' and N2–O2' tagged 'H'.
      case 'G':
        switch (s)
        {
        case 'A':
          aai = sff.createAtomAtomInteraction(this, "O6", "C2", 'C', m, l);
          aai = sff.createAtomAtomInteraction(this, "N1", "N3", 'H', m, l);
          aai = sff.createAtomAtomInteraction(this, "N2", "O2'", 'H', m, l);
          break;
          
        case 'C':
          aai = sff.createAtomAtomInteraction(this, "N1", "O2", 'H', m, l);
          aai = sff.createAtomAtomInteraction(this, "N2", "O2'", 'H', m, l);
          break;

        // G–G is the only combination that creates a pair tagged 'W'.
        case 'G':
          aai = sff.createAtomAtomInteraction(this, "O6", "N2", 'H', m, l);
          aai = sff.createAtomAtomInteraction(this, "N2", "O2'", 'H', m, l);
          // Call order follows the table rows, so this 'W' pair is created last for G–G.
          aai = sff.createAtomAtomInteraction(this, "N1", "N3", 'W', m, l);
          break;
          
        case 'U':
          aai = sff.createAtomAtomInteraction(this, "N1", "O2", 'H', m, l);
          aai = sff.createAtomAtomInteraction(this, "N2", "O2'", 'H', m, l);
          break;
        }
        break;
        
      case 'U':
        switch (s)
        {
        case 'A':
          aai = sff.createAtomAtomInteraction(this, "O4", "C2", 'C', m, l);
          aai = sff.createAtomAtomInteraction(this, "N3", "N3", 'H', m, l);
          aai = sff.createAtomAtomInteraction(this, "O2", "O2'", 'H', m, l);
          break;
          
        case 'C':
          aai = sff.createAtomAtomInteraction(this, "N3", "O2", 'H', m, l);
          aai = sff.createAtomAtomInteraction(this, "O2", "O2'", 'H', m, l);
          break;

        // U–G creates no pair with O2', unlike the other three U cases.
        case 'G':
          aai = sff.createAtomAtomInteraction(this, "O4", "N2", 'H', m, l);
          aai = sff.createAtomAtomInteraction(this, "N3", "N3", 'H', m, l);
          break;
          
        case 'U':
          aai = sff.createAtomAtomInteraction(this, "N3", "O2", 'H', m, l);
          aai = sff.createAtomAtomInteraction(this, "O2", "O2'", 'H', m, l);
          break;
        }
        break;
      }
    }
    
    // A separate if rather than else-if, but both size tests cannot hold at once. Sizes 0, 3 or
    // more create no interactions at all.
    if (getAnnotations().size() == 2)
    {
      Molecule m1 = getAnnotations().get(0).getMolecule();
      Molecule m2 = getAnnotations().get(1).getMolecule();
      Location l1 = getAnnotations().get(0).getLocation();
      Location l2 = getAnnotations().get(1).getLocation();
      // The first residue comes from annotation 0 at its start, and the second from annotation 1
      // at its end, not at its start.
      char f = m1.getResidueAt(l1.getStart()).charAt(0);
      char s = m2.getResidueAt(l2.getEnd()).charAt(0);
      // Same alias as in the single-site branch. Each call here passes both molecule/location
      // pairs to the eight-argument factory overload.
      StructuralFeatureFactory sff = factory;
      // This table is identical letter-for-letter to the single-site table above, so an edit to
      // one branch must be repeated in the other.
      switch (f)
      {
      case 'A':
        switch (s)
        {
        case 'A':
          aai = sff.createAtomAtomInteraction(this, "N6", "N3", 'H', m1, l1, m2, l2);
          aai = sff.createAtomAtomInteraction(this, "N1", "O2'", 'H', m1, l1, m2, l2);
          break;
          
        case 'C':
          aai = sff.createAtomAtomInteraction(this, "N6", "O2", 'H', m1, l1, m2, l2);
          aai = sff.createAtomAtomInteraction(this, "N1", "O2'", 'H', m1, l1, m2, l2);
          break;

        case 'G':
          aai = sff.createAtomAtomInteraction(this, "N6", "N3", 'H', m1, l1, m2, l2);
          aai = sff.createAtomAtomInteraction(this, "N1", "O2'", 'H', m1, l1, m2, l2);
          break;
          
        case 'U':
          aai = sff.createAtomAtomInteraction(this, "N6", "O2", 'H', m1, l1, m2, l2);
          aai = sff.createAtomAtomInteraction(this, "N1", "O2'", 'H', m1, l1, m2, l2);
          break;
        }
        break;
        
      case 'C':
        switch (s)
        {
        case 'A':
          aai = sff.createAtomAtomInteraction(this, "N4", "N3", 'H', m1, l1, m2, l2);
          aai = sff.createAtomAtomInteraction(this, "N3", "O2'", 'H', m1, l1, m2, l2);
          break;
          
        case 'C':
          aai = sff.createAtomAtomInteraction(this, "N4", "O2", 'H', m1, l1, m2, l2);
          aai = sff.createAtomAtomInteraction(this, "N3", "O2'", 'H', m1, l1, m2, l2);
          break;

        case 'G':
          aai = sff.createAtomAtomInteraction(this, "N4", "N3", 'H', m1, l1, m2, l2);
          aai = sff.createAtomAtomInteraction(this, "N3", "O2'", 'H', m1, l1, m2, l2);
          break;
          
        case 'U':
          aai = sff.createAtomAtomInteraction(this, "N4", "O2", 'H', m1, l1, m2, l2);
          aai = sff.createAtomAtomInteraction(this, "N3", "O2'", 'H', m1, l1, m2, l2);
          break;
        }
        break;
        
      case 'G':
        switch (s)
        {
        case 'A':
          // Example: annotation 0 starting on G and annotation 1 ending on A give the same three
          // atom pairs as the single-site G–A case, each tagged with both sites.
          aai = sff.createAtomAtomInteraction(this, "O6", "C2", 'C', m1, l1, m2, l2);
          aai = sff.createAtomAtomInteraction(this, "N1", "N3", 'H', m1, l1, m2, l2);
          aai = sff.createAtomAtomInteraction(this, "N2", "O2'", 'H', m1, l1, m2, l2);
          break;
          
        case 'C':
          aai = sff.createAtomAtomInteraction(this, "N1", "O2", 'H', m1, l1, m2, l2);
          aai = sff.createAtomAtomInteraction(this, "N2", "O2'", 'H', m1, l1, m2, l2);
          break;

        case 'G':
          // The G–G row again ends with the N1–N3 pair tagged 'W'.
          aai = sff.createAtomAtomInteraction(this, "O6", "N2", 'H', m1, l1, m2, l2);
          aai = sff.createAtomAtomInteraction(this, "N2", "O2'", 'H', m1, l1, m2, l2);
          aai = sff.createAtomAtomInteraction(this, "N1", "N3", 'W', m1, l1, m2, l2);
          break;
          
        case 'U':
          aai = sff.createAtomAtomInteraction(this, "N1", "O2", 'H', m1, l1, m2, l2);
          aai = sff.createAtomAtomInteraction(this, "N2", "O2'", 'H', m1, l1, m2, l2);
          break;
        }
        break;
        
      case 'U':
        switch (s)
        {
        // U–A is, with G–A, one of only two rows that create a pair tagged 'C' alongside two 'H'
        // pairs.
        case 'A':
          aai = sff.createAtomAtomInteraction(this, "O4", "C2", 'C', m1, l1, m2, l2);
          aai = sff.createAtomAtomInteraction(this, "N3", "N3", 'H', m1, l1, m2, l2);
          aai = sff.createAtomAtomInteraction(this, "O2", "O2'", 'H', m1, l1, m2, l2);
          break;
          
        case 'C':
          aai = sff.createAtomAtomInteraction(this, "N3", "O2", 'H', m1, l1, m2, l2);
          aai = sff.createAtomAtomInteraction(this, "O2", "O2'", 'H', m1, l1, m2, l2);
          break;

        case 'G':
          aai = sff.createAtomAtomInteraction(this, "O4", "N2", 'H', m1, l1, m2, l2);
          aai = sff.createAtomAtomInteraction(this, "N3", "N3", 'H', m1, l1, m2, l2);
          break;
          
        case 'U':
          aai = sff.createAtomAtomInteraction(this, "N3", "O2", 'H', m1, l1, m2, l2);
          aai = sff.createAtomAtomInteraction(this, "O2", "O2'", 'H', m1, l1, m2, l2);
          break;
        }
        break;
      }
    }
  }
}
