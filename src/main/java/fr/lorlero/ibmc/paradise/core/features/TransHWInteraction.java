/*
 * Turns one annotated residue pair into atom-level interactions, using a fixed table keyed by the
 * first and second residue letters. generateAtomAtomInteractions reads this feature's annotations.
 * A single annotation means both residues sit in one molecule at the start and end of one
 * location. Two annotations mean the first residue comes from the first one and the second residue
 * from the second one. For each pair the table knows, it asks the shared factory to create one
 * atom-atom interaction per listed atom pair; any other pair, or any other annotation count,
 * creates nothing.
 */
package fr.lorlero.ibmc.paradise.core.features;

import fr.lorlero.ibmc.paradise.core.Location;
import fr.lorlero.ibmc.paradise.core.Molecule;

/**
 * The three getters return constants, so each instance is tagged edge 'H', edge 'W' and
 * orientation 'T' whatever residues it holds. Only the residue letters read in
 * generateAtomAtomInteractions change which atom pairs are produced.
 */
public class TransHWInteraction
    extends BaseBaseInteraction
{
    /**
     * Single-molecule form: the location must reach from the first residue (its start) to the
     * second (its end), because generateAtomAtomInteractions reads exactly those two positions.
     */
    protected TransHWInteraction(final StructuralFeatureFactory factory, final Molecule m, final Location l)
    {
        super(factory, m, l);
    }

    /**
     * Two-molecule form: the first residue is later read at the start of l1 in m1, and the second
     * at the end of l2 in m2.
     */
    protected TransHWInteraction(final StructuralFeatureFactory factory, final Molecule m1, final Location l1, final Molecule m2, final Location l2)
    {
        super(factory, m1, l1, m2, l2);
    }

    /**
     * First edge letter of the pair, tied to the residue read first in
     * generateAtomAtomInteractions.
     */
    public char getEdge1()
    {
        return 'H';
    }

    /**
     * Second edge letter, tied to the residue read second.
     */
    public char getEdge2()
    {
        return 'W';
    }

    public char getOrientation()
    {
        return 'T';
    }

    /**
     * Gets its result only through factory side effects; nothing is returned. Each matched pair
     * issues two factory calls, each with this feature, a first and second atom name, a one-letter
     * kind ('H' or 'C') and the molecule and location data. The created objects are not kept here.
     * Calling it twice asks the factory for the same interactions twice.
     */
    public void generateAtomAtomInteractions()
    {
        // The two branches test the same size, so at most one runs; zero or three or more
        // annotations produce no interactions.
        if (getAnnotations().size() == 1) // intramolecular
        {
            final Molecule m = getAnnotations().get(0).getMolecule();
            final Location l = getAnnotations().get(0).getLocation();
            // Only the first character of each residue string is used, so the residue string must
            // be non-empty, or charAt(0) throws StringIndexOutOfBoundsException.
            final char f = m.getResidueAt(l.getStart()).charAt(0);
            final char s = m.getResidueAt(l.getEnd()).charAt(0);
            // Matching is case-sensitive and covers ten ordered pairs only. A first 'C' matches
            // only a second 'C', so C then G falls through both switches and creates nothing, and
            // so does a lowercase 'a'. Order matters: A then U is listed, but U then A is not.
            switch (f)
            {
                case 'A':
                    switch (s)
                    {
                        case 'A':
                            // For A then A the factory gets N7 with N6 and N6 with N1, both of
                            // kind 'H'.
                            AtomAtomInteraction aai = factory.createAtomAtomInteraction(this, "N7", "N6", 'H', m, l);
                            aai = factory.createAtomAtomInteraction(this, "N6", "N1", 'H', m, l);
                            break;
                        case 'C':
                            aai = factory.createAtomAtomInteraction(this, "N7", "N4", 'H', m, l);
                            aai = factory.createAtomAtomInteraction(this, "N6", "N3", 'H', m, l);
                            break;
                        case 'U':
                            aai = factory.createAtomAtomInteraction(this, "N7", "N3", 'H', m, l);
                            aai = factory.createAtomAtomInteraction(this, "N6", "O2", 'H', m, l);
                            break;
                    }
                    break;
                case 'C':
                    switch (s)
                    {
                        case 'C':
                            // This pair mixes kinds: C5 with N3 is passed as 'C', N4 with O2 as
                            // 'H'.
                            AtomAtomInteraction aai = factory.createAtomAtomInteraction(this, "C5", "N3", 'C', m, l);
                            aai = factory.createAtomAtomInteraction(this, "N4", "O2", 'H', m, l);
                            break;
                    }
                    break;
                case 'G':
                    switch (s)
                    {
                        case 'A':
                            AtomAtomInteraction aai = factory.createAtomAtomInteraction(this, "N7", "N6", 'H', m, l);
                            aai = factory.createAtomAtomInteraction(this, "O6", "N1", 'H', m, l);
                            break;
                        case 'C':
                            aai = factory.createAtomAtomInteraction(this, "N7", "N4", 'H', m, l);
                            aai = factory.createAtomAtomInteraction(this, "O6", "N3", 'H', m, l);
                            break;
                        case 'G':
                            aai = factory.createAtomAtomInteraction(this, "N7", "N1", 'H', m, l);
                            aai = factory.createAtomAtomInteraction(this, "O6", "N2", 'H', m, l);
                            break;
                        case 'U':
                            // Trace of G then U: the outer switch picks case 'G', the inner one
                            // case 'U', giving C8 with O4 of kind 'C', then N7 with N3 of kind
                            // 'H'.
                            aai = factory.createAtomAtomInteraction(this, "C8", "O4", 'C', m, l);
                            aai = factory.createAtomAtomInteraction(this, "N7", "N3", 'H', m, l);
                            break;
                    }
                    break;
                case 'U':
                    switch (s)
                    {
                        case 'G':
                            // U then G and U then U each begin with a 'C'-kind C5 pair, followed
                            // by an 'H'-kind pair on O4.
                            AtomAtomInteraction aai = factory.createAtomAtomInteraction(this, "C5", "O6", 'C', m, l);
                            aai = factory.createAtomAtomInteraction(this, "O4", "N1", 'H', m, l);
                            break;
                        case 'U':
                            aai = factory.createAtomAtomInteraction(this, "C5", "O4", 'C', m, l);
                            aai = factory.createAtomAtomInteraction(this, "O4", "N3", 'H', m, l);
                            break;
                    }
                    break;
            }
        }
        // Two-annotation case: the pair spans two molecule/location entries, and the 8-argument
        // factory overload receives both.
        if (getAnnotations().size() == 2) // intermolecular
        {
            final Molecule m1 = getAnnotations().get(0).getMolecule();
            final Molecule m2 = getAnnotations().get(1).getMolecule();
            final Location l1 = getAnnotations().get(0).getLocation();
            final Location l2 = getAnnotations().get(1).getLocation();
            // The first residue is read at the start of l1 in m1. The second is read at the end of
            // l2 in m2, not at its start, so a one-residue l2 needs start equal to end.
            final char f = m1.getResidueAt(l1.getStart()).charAt(0);
            final char s = m2.getResidueAt(l2.getEnd()).charAt(0);
            // Same pair table and atom names as the single-molecule branch; only the factory
            // overload differs. An edit to one table must be copied to the other, or the same
            // residues would give different interactions depending on annotation count.
            switch (f)
            {
                case 'A':
                    switch (s)
                    {
                        case 'A':
                            AtomAtomInteraction aai = factory.createAtomAtomInteraction(this, "N7", "N6", 'H', m1, l1, m2, l2);
                            aai = factory.createAtomAtomInteraction(this, "N6", "N1", 'H', m1, l1, m2, l2);
                            break;
                        case 'C':
                            aai = factory.createAtomAtomInteraction(this, "N7", "N4", 'H', m1, l1, m2, l2);
                            aai = factory.createAtomAtomInteraction(this, "N6", "N3", 'H', m1, l1, m2, l2);
                            break;
                        case 'U':
                            aai = factory.createAtomAtomInteraction(this, "N7", "N3", 'H', m1, l1, m2, l2);
                            aai = factory.createAtomAtomInteraction(this, "N6", "O2", 'H', m1, l1, m2, l2);
                            break;
                    }
                    break;
                case 'C':
                    switch (s)
                    {
                        case 'C':
                            AtomAtomInteraction aai = factory.createAtomAtomInteraction(this, "C5", "N3", 'C', m1, l1, m2, l2);
                            aai = factory.createAtomAtomInteraction(this, "N4", "O2", 'H', m1, l1, m2, l2);
                            break;
                    }
                    break;
                case 'G':
                    switch (s)
                    {
                        case 'A':
                            // G then A here matches the single-molecule case: N7 with N6, then O6
                            // with N1, both 'H'.
                            AtomAtomInteraction aai = factory.createAtomAtomInteraction(this, "N7", "N6", 'H', m1, l1, m2, l2);
                            aai = factory.createAtomAtomInteraction(this, "O6", "N1", 'H', m1, l1, m2, l2);
                            break;
                        case 'C':
                            aai = factory.createAtomAtomInteraction(this, "N7", "N4", 'H', m1, l1, m2, l2);
                            aai = factory.createAtomAtomInteraction(this, "O6", "N3", 'H', m1, l1, m2, l2);
                            break;
                        case 'G':
                            aai = factory.createAtomAtomInteraction(this, "N7", "N1", 'H', m1, l1, m2, l2);
                            aai = factory.createAtomAtomInteraction(this, "O6", "N2", 'H', m1, l1, m2, l2);
                            break;
                        case 'U':
                            aai = factory.createAtomAtomInteraction(this, "C8", "O4", 'C', m1, l1, m2, l2);
                            aai = factory.createAtomAtomInteraction(this, "N7", "N3", 'H', m1, l1, m2, l2);
                            break;
                    }
                    break;
                case 'U':
                    switch (s)
                    {
                        case 'G':
                            // The last listed pairs; any first letter other than A, C, G or U
                            // falls through the outer switch with no call.
                            AtomAtomInteraction aai = factory.createAtomAtomInteraction(this, "C5", "O6", 'C', m1, l1, m2, l2);
                            aai = factory.createAtomAtomInteraction(this, "O4", "N1", 'H', m1, l1, m2, l2);
                            break;
                        case 'U':
                            aai = factory.createAtomAtomInteraction(this, "C5", "O4", 'C', m1, l1, m2, l2);
                            aai = factory.createAtomAtomInteraction(this, "O4", "N3", 'H', m1, l1, m2, l2);
                            break;
                    }
                    break;
            }
        }
    }
}
