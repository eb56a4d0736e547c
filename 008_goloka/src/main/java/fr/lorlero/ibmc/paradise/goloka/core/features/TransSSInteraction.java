package fr.lorlero.ibmc.paradise.goloka.core.features;

import fr.lorlero.ibmc.paradise.goloka.ArchitectureException;
import fr.lorlero.ibmc.paradise.goloka.core.Location;
import fr.lorlero.ibmc.paradise.goloka.core.Molecule;

/**
 * A trans Sugar-sugar interaction.
 * 
 */
public class TransSSInteraction extends BaseBaseInteraction
{
	/** Dominant residue 1 if first, 2 if second -1 if no */
	private int dominant;
	
	/**
	 * Constructs a {@link TransSSInteraction} for a given {@link StructuralFeatureFactory},
	 * an {@link Molecule} and a {@link Location}.
	 * @param factory the {@link StructuralFeatureFactory} that creates the feature
	 * @param m the {@link Molecule} of the feature
	 * @param l the {@link Location} of the feature
	 */
	protected TransSSInteraction(StructuralFeatureFactory factory, int dominantResidue, Molecule m, Location l)
	{
		super(factory, m, l);
		// The value is stored as given without any range check. Only 1 and -1 change behaviour in
		// generateAtomAtomInteractions.
		this.dominant = dominantResidue;
	}
	
	/**
	 * Constructs a {@link TransSSInteraction} for a given {@link StructuralFeatureFactory},
	 * an {@link Molecule} and a {@link Location}. The dominant residue is not specified.
	 * @param factory the {@link StructuralFeatureFactory} that creates the feature
	 * @param m the {@link Molecule} of the feature
	 * @param l the {@link Location} of the feature
	 */
	protected TransSSInteraction(StructuralFeatureFactory factory, Molecule m, Location l)
	{
		super(factory, m, l);
		// -1 marks "no dominant residue". It is accepted for every pair except A-A, A-G and G-A,
		// where generateAtomAtomInteractions throws ArchitectureException.
		dominant = -1;
	}
	
	/**
	 * Constructs a {@link TransSSInteraction} for a given {@link StructuralFeatureFactory},
	 * two {@link Molecule}s and two {@link Location}s.
	 * @param factory the {@link StructuralFeatureFactory} that creates the feature
	 * @param m1 the first {@link Molecule} of the feature
	 * @param l1 the first {@link Location} of the feature
	 * @param m2 the second {@link Molecule} of the feature
	 * @param l2 the second {@link Location} of the feature
	 */
	protected TransSSInteraction(StructuralFeatureFactory factory, int dominantResidue, Molecule m1, Location l1, Molecule m2, Location l2)
	{
		super(factory, m1, l1, m2, l2);
		// The value is stored unchecked, as in the single-location constructor.
		this.dominant = dominantResidue;
	}
	
	/**
	 * Constructs a {@link TransSSInteraction} for a given {@link StructuralFeatureFactory},
	 * two {@link Molecule}s and two {@link Location}s. The dominant residue is not specified.
	 * @param factory the {@link StructuralFeatureFactory} that creates the feature
	 * @param m1 the first {@link Molecule} of the feature
	 * @param l1 the first {@link Location} of the feature
	 * @param m2 the second {@link Molecule} of the feature
	 * @param l2 the second {@link Location} of the feature
	 */
	protected TransSSInteraction(StructuralFeatureFactory factory, Molecule m1, Location l1, Molecule m2, Location l2)
	{
		super(factory, m1, l1, m2, l2);
		// As in the single-location form, -1 makes A-A, A-G and G-A fail when interactions are
		// generated.
		dominant = -1;
	}
	
	/**
	 * Returns the edge of the first base, i.e. the sugar edge 'S'.
	 * @return the edge of the first base, i.e. 'S'.
	 */
	public char getEdge1()
	{
		// The edge is fixed for this class, so no stored state affects it.
		return 'S';
	}

	/**
	 * Returns the edge of the second base, i.e. the sugar edge 'S'.
	 * @return the edge of the second base, i.e. 'S'.
	 */
	public char getEdge2()
	{
		return 'S';
	}
	
	/**
	 * Returns the glycosidic bond orientation, 'T'.
	 * @return the glycosidic bond orientation, 'T'.
	 */
	public char getOrientation()
	{
		// The orientation is always trans for this class.
		return 'T';
	}
	
	/**
	 * Return the dominant residue
	 * 1 if first, 2 if second, -1 if there is no dominant residue
	 * @return The dominant residue
	 */
	public int getDominant() {
		// The value is 1, 2 or -1 when set through the constructors as documented, but any int
		// passed in is returned unchanged.
		return dominant;
	}

	/**
	 * Generates the atom-atom interactions that constitute this feature
	 * given the current conformation.
	 */
	public void generateAtomAtomInteractions()
	{
		// With one annotation, both residues come from the same molecule and location: the first
		// at its start, the second at its end. Annotation counts other than 1 or 2 create no
		// interactions and raise no error.
		if(getAnnotations().size() == 1) {
			Molecule m = ((Molecule.Annotation)getAnnotations().get(0)).getMolecule();
			Location l = ((Molecule.Annotation)getAnnotations().get(0)).getLocation();
			// Only the first character of the residue name is used. An empty name makes charAt
			// throw StringIndexOutOfBoundsException.
			char f = m.getResidueAt(l.getStart()).charAt(0);
			char s = m.getResidueAt(l.getEnd()).charAt(0);
			AtomAtomInteraction aai;
			// Residue letters other than upper-case A, C, G and U match no case, so such pairs
			// produce no interactions and no error. The same holds for the second letter in each
			// inner switch.
			switch(f) {
				case 'A':
					switch(s) {
						// A-A is one of the three pairs, with A-G and G-A, whose atom pairs depend
						// on which residue dominates. It throws before any interaction is created,
						// so an unspecified dominant residue never leaves a partial set behind for
						// these pairs.
						case 'A':	if (getDominant() == -1) throw new ArchitectureException("This interaction is ambiguous, you must specify the dominant residue");
									// Only the value 1 selects the first-residue set. Any other
									// value except -1 falls to the second-residue branch, 2 or
									// otherwise.
									if (getDominant() == 1) {
										aai = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "N3", "C2", 'C', m, l);
										aai = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "C2", "N3", 'C', m, l);
										aai = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "N1", "O2'", 'H', m, l);
									}
									else {
										aai = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "C2", "N3", 'C', m, l);
										aai = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "N3", "C2", 'C', m, l);
										aai = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "N1", 'H', m, l);
									}
									break;
						case 'C':	aai = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "C2", "O2", 'C', m, l);
									aai = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "N1", "O2'", 'H', m, l);
									break;
						// A-G needs the dominant residue for the same reason as A-A.
						case 'G':	if (getDominant() == -1) throw new ArchitectureException("This interaction is ambiguous, you must specify the dominant residue");
									if (getDominant() == 1) {
										aai = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "N3", "N2", 'H', m, l);
										aai = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "C2", "N3", 'C', m, l);
										aai = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "N1", "O2'", 'H', m, l);
									}
									else {
										aai = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "C2", "N3", 'C', m, l);
										aai = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "N3", "N2", 'H', m, l);
										aai = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "N2", 'H', m, l);
									}
									break;
						case 'U':	aai = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "C2", "O2", 'C', m, l);
									aai = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "N1", "O2'", 'H', m, l);
									break;
					}
					break;
				case 'C':	
					switch(s) {
						case 'A':	aai = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2", "C2", 'C', m, l);
									aai = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "N1", 'H', m, l);
									break;
						// C-C, U-C and U-U are listed but create no atom-atom interactions.
						case 'C':	break;
						case 'G':	aai = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2", "N2", 'H', m, l);
									aai = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "N2", 'H', m, l);
									break;
						case 'U':	aai = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "O2'", 'H', m, l);
									aai = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "O2", 'H', m, l);
									break;
					}
					break;
				case 'G':	
					switch(s) {
						// G-A needs the dominant residue. Its branches are not the A-G sets with
						// the atoms swapped, so each orientation has to be kept separately.
						case 'A':	if (getDominant() == -1) throw new ArchitectureException("This interaction is ambiguous, you must specify the dominant residue");
									if (getDominant() == 1) {
										aai = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "N3", "C2",	 'C', m, l);
										aai = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "N2", "N3",	 'H', m, l);
										aai = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "N2", "O2'", 'H', m, l);
									}
									else {
										aai = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "N2", "N3",	 'H', m, l);
										aai = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "N3",	"C2",	 'C', m, l);
										aai = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "N1",	 'H', m, l);
									}
									break;
						case 'C':	aai = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "N2", "O2", 'H', m, l);
									aai = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "N2", "O2'", 'H', m, l);
									break;
						// G-G needs no dominant residue. It creates four interactions, covering
						// both directions of the N3/N2 and N2/O2' contacts.
						case 'G':	aai = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "N2", 'H', m, l);
									aai = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "N3", "N2", 'H', m, l);
									aai = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "N2", "N3", 'H', m, l);
									aai = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "N2", "O2'", 'H', m, l);
									break;
						case 'U':	aai = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "N2", "O2", 'H', m, l);
									aai = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "N2", "O2'", 'H', m, l);
									break;
					}
					break;
				case 'U':	
					switch(s) {
						case 'A':	aai = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2", "C2", 'C', m, l);
									aai = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "N1", 'H', m, l);
									break;
						case 'C':	break;
						case 'G':	aai = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2", "N2", 'H', m, l);
									aai = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "N2", 'H', m, l);
									break;
						case 'U':	break;
					}
					break;
			}
		}
		
		// With two annotations, the first residue comes from the first annotation's start and the
		// second from the second annotation's end. This table mirrors the single-annotation one
		// atom for atom, so any change to a case must be made in both.
		if(getAnnotations().size() == 2) {	
			Molecule m1 = ((Molecule.Annotation)getAnnotations().get(0)).getMolecule();
			Molecule m2 = ((Molecule.Annotation)getAnnotations().get(1)).getMolecule();
			Location l1 = ((Molecule.Annotation)getAnnotations().get(0)).getLocation();
			Location l2 = ((Molecule.Annotation)getAnnotations().get(1)).getLocation();
			char f = m1.getResidueAt(l1.getStart()).charAt(0);
			// The second residue is read from the second molecule using the second location's end,
			// not its start.
			char s = m2.getResidueAt(l2.getEnd()).charAt(0);
			AtomAtomInteraction aai;
			switch(f) {
				case 'A':
					switch(s) {	
						// The ambiguity check matches the single-annotation A-A case.
						case 'A':	if (getDominant() == -1) throw new ArchitectureException("This interaction is ambiguous, you must specify the dominant residue");
									if (getDominant() == 1) {
										aai = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "N3", "C2", 'C', m1, l1, m2, l2);
										aai = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "C2", "N3", 'C', m1, l1, m2, l2);
										aai = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "N1", "O2'", 'H', m1, l1, m2, l2);
									}
									else {
										aai = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "C2", "N3", 'C', m1, l1, m2, l2);
										aai = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "N3", "C2", 'C', m1, l1, m2, l2);
										aai = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "N1", 'H', m1, l1, m2, l2);
									}
									break;
						case 'C':	aai = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "C2", "O2", 'C', m1, l1, m2, l2);
									aai = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "N1", "O2'", 'H', m1, l1, m2, l2);
									break;
						// The ambiguity check matches the single-annotation A-G case.
						case 'G':	if (getDominant() == -1) throw new ArchitectureException("This interaction is ambiguous, you must specify the dominant residue");
									if (getDominant() == 1) {
										aai = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "N3", "N2", 'H', m1, l1, m2, l2);
										aai = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "C2", "N3", 'C', m1, l1, m2, l2);
										aai = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "N1", "O2'", 'H', m1, l1, m2, l2);
									}
									else {
										aai = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "C2", "N3", 'C', m1, l1, m2, l2);
										aai = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "N3", "N2", 'H', m1, l1, m2, l2);
										aai = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "N2", 'H', m1, l1, m2, l2);
									}
									break;
						case 'U':	aai = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "C2", "O2", 'C', m1, l1, m2, l2);
									aai = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "N1", "O2'", 'H', m1, l1, m2, l2);
									break;
					}
					break;
				case 'C':	
					switch(s) {
						case 'A':	aai = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2", "C2", 'C', m1, l1, m2, l2);
									aai = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "N1", 'H', m1, l1, m2, l2);
									break;
						// Like the single-annotation table, C-C, U-C and U-U create nothing here.
						case 'C':	break;
						case 'G':	aai = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2", "N2", 'H', m1, l1, m2, l2);
									aai = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "N2", 'H', m1, l1, m2, l2);
									break;
						case 'U':	aai = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "O2'", 'H', m1, l1, m2, l2);
									aai = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "O2", 'H', m1, l1, m2, l2);
									break;
					}
					break;
				case 'G':	
					switch(s) {
						// The ambiguity check matches the single-annotation G-A case.
						case 'A':	if (getDominant() == -1) throw new ArchitectureException("This interaction is ambiguous, you must specify the dominant residue");
									if (getDominant() == 1) {
										aai = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "N3", "C2",	 'C', m1, l1, m2, l2);
										aai = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "N2", "N3",	 'H', m1, l1, m2, l2);
										aai = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "N2", "O2'", 'H', m1, l1, m2, l2);
									}
									else {
										aai = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "N2", "N3",	 'H', m1, l1, m2, l2);
										aai = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "N3",	"C2",	 'C', m1, l1, m2, l2);
										aai = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "N1",	 'H', m1, l1, m2, l2);
									}
									break;
						case 'C':	aai = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "N2", "O2", 'H', m1, l1, m2, l2);
									aai = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "N2", "O2'", 'H', m1, l1, m2, l2);
									break;
						case 'G':	aai = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "N2", 'H', m1, l1, m2, l2);
									aai = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "N3", "N2", 'H', m1, l1, m2, l2);
									aai = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "N2", "N3", 'H', m1, l1, m2, l2);
									aai = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "N2", "O2'", 'H', m1, l1, m2, l2);
									break;
						case 'U':	aai = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "N2", "O2", 'H', m1, l1, m2, l2);
									aai = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "N2", "O2'", 'H', m1, l1, m2, l2);
									break;
					}
					break;
				case 'U':	
					switch(s) {
						case 'A':	aai = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2", "C2", 'C', m1, l1, m2, l2);
									aai = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "N1", 'H', m1, l1, m2, l2);
									break;
						case 'C':	break;
						case 'G':	aai = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2", "N2", 'H', m1, l1, m2, l2);
									aai = ((StructuralFeatureFactory)factory).createAtomAtomInteraction(this, "O2'", "N2", 'H', m1, l1, m2, l2);
									break;
						case 'U':	break;
					}
					break;
			}
		}
	}
}
