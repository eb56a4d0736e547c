/*
 * Turns one annotated residue pair into atom-level interactions, using a fixed table keyed by the
 * first and second residue letters. The table gives one, two or three atom pairs per residue pair.
 * With one annotation, both residues come from one molecule, at the start and at the end of its
 * location. With two annotations, the first residue comes from the first annotation's start and
 * the second from the second annotation's end. Each listed atom pair becomes one factory call;
 * pairs not in the table produce nothing.
 */
package fr.lorlero.ibmc.paradise.core.features;

import fr.lorlero.ibmc.paradise.core.Location;
import fr.lorlero.ibmc.paradise.core.Molecule;

/**
 * Tagged by constant getters as edge 'S', edge 'H' and orientation 'T'. The residue letters alone
 * decide how many atom pairs are generated.
 */
public class TransSHInteraction
    extends BaseBaseInteraction
{
    /**
     * Single-molecule form: the location's start and end must point at the two residues, since
     * generateAtomAtomInteractions reads exactly those positions.
     */
    protected TransSHInteraction(final StructuralFeatureFactory factory, final Molecule m, final Location l)
    {
        super(factory, m, l);
    }

    /**
     * Two-molecule form: the first residue comes from l1's start in m1, the second from l2's end
     * in m2.
     */
    protected TransSHInteraction(final StructuralFeatureFactory factory, final Molecule m1, final Location l1, final Molecule m2, final Location l2)
    {
        super(factory, m1, l1, m2, l2);
    }

    /**
     * First edge letter, tied to the residue read first in generateAtomAtomInteractions.
     */
    public char getEdge1()
    {
        return 'S';
    }

    /**
     * Second edge letter, tied to the residue read second.
     */
    public char getEdge2()
    {
        return 'H';
    }

    public char getOrientation()
    {
        return 'T';
    }

    /**
     * Produces its result only as factory calls; the returned objects are not kept and nothing is
     * returned. Atom names are plain strings, including the primed "O2'", and are passed exactly
     * as written. Calling it again issues the same calls again.
     */
    public void generateAtomAtomInteractions()
    {
        // Only annotation counts of 1 or 2 do anything; any other count leaves the method without
        // a call.
        if (getAnnotations().size() == 1) // intramolecular
        {
            final Molecule m = getAnnotations().get(0).getMolecule();
            final Location l = getAnnotations().get(0).getLocation();
            // Each residue is reduced to its first character, so each must be a non-empty string,
            // or charAt(0) throws StringIndexOutOfBoundsException.
            final char f = m.getResidueAt(l.getStart()).charAt(0);
            final char s = m.getResidueAt(l.getEnd()).charAt(0);
            // Eleven ordered pairs are listed, and matching is case-sensitive. G then C, A then G
            // and any lowercase letter fall through with no calls, and the table is not symmetric:
            // A then C is listed, C then G is not.
            switch (f)
            {
                case 'A':
                    switch (s)
                    {
                        case 'A':
                            // A then A is one of the two three-call cases: C2 with N7 of kind 'C',
                            // then N3 with N6 and O2' with N6, both 'H'.
                            AtomAtomInteraction aai = factory.createAtomAtomInteraction(this, "C2", "N7", 'C', m, l);
                            aai = factory.createAtomAtomInteraction(this, "N3", "N6", 'H', m, l);
                            aai = factory.createAtomAtomInteraction(this, "O2'", "N6", 'H', m, l);
                            break;
                        case 'C':
                            aai = factory.createAtomAtomInteraction(this, "N3", "N4", 'H', m, l);
                            aai = factory.createAtomAtomInteraction(this, "O2'", "N4", 'H', m, l);
                            break;
                        case 'U':
                            // A then U yields only a single 'C'-kind pair, C2 with O4.
                            aai = factory.createAtomAtomInteraction(this, "C2", "O4", 'C', m, l);
                            break;
                    }
                    break;
                case 'C':
                    switch (s)
                    {
                        case 'A':
                            // Every C and U first-residue case pairs O2 and then O2' with the same
                            // atom of the second residue: N6 for A, N4 for C.
                            AtomAtomInteraction aai = factory.createAtomAtomInteraction(this, "O2", "N6", 'H', m, l);
                            aai = factory.createAtomAtomInteraction(this, "O2'", "N6", 'H', m, l);
                            break;
                        case 'C':
                            aai = factory.createAtomAtomInteraction(this, "O2", "N4", 'H', m, l);
                            aai = factory.createAtomAtomInteraction(this, "O2'", "N4", 'H', m, l);
                            break;
                    }
                    break;
                case 'G':
                    switch (s)
                    {
                        case 'A':
                            // G then A is the other three-call case, all of kind 'H': N2 with N7,
                            // N3 with N6, then O2' with N6.
                            AtomAtomInteraction aai = factory.createAtomAtomInteraction(this, "N2", "N7", 'H', m, l);
                            aai = factory.createAtomAtomInteraction(this, "N3", "N6", 'H', m, l);
                            aai = factory.createAtomAtomInteraction(this, "O2'", "N6", 'H', m, l);
                            break;
                        case 'G':
                            // G then G and G then U each give one 'H' pair from N2, to O6 and O4
                            // respectively.
                            aai = factory.createAtomAtomInteraction(this, "N2", "O6", 'H', m, l);
                            break;
                        case 'U':
                            aai = factory.createAtomAtomInteraction(this, "N2", "O4", 'H', m, l);
                            break;
                    }
                    break;
                case 'U':
                    switch (s)
                    {
                        case 'A':
                            AtomAtomInteraction aai = factory.createAtomAtomInteraction(this, "O2", "N6", 'H', m, l);
                            aai = factory.createAtomAtomInteraction(this, "O2'", "N6", 'H', m, l);
                            break;
                        case 'C':
                            aai = factory.createAtomAtomInteraction(this, "O2", "N4", 'H', m, l);
                            aai = factory.createAtomAtomInteraction(this, "O2'", "N4", 'H', m, l);
                            break;
                    }
                    break;
            }
        }
        // Two-annotation case: same table, but calls go to the 8-argument factory overload with
        // both molecules and locations.
        if (getAnnotations().size() == 2) // intermolecular
        {
            final Molecule m1 = getAnnotations().get(0).getMolecule();
            final Molecule m2 = getAnnotations().get(1).getMolecule();
            final Location l1 = getAnnotations().get(0).getLocation();
            final Location l2 = getAnnotations().get(1).getLocation();
            // Residue letters come from the start of l1 in m1 and the end of l2 in m2.
            final char f = m1.getResidueAt(l1.getStart()).charAt(0);
            final char s = m2.getResidueAt(l2.getEnd()).charAt(0);
            // This table must stay identical to the single-molecule one above, or the same residue
            // pair would yield different interactions depending on how it was annotated.
            switch (f)
            {
                case 'A':
                    switch (s)
                    {
                        case 'A':
                            // Trace of A then A across molecules: three calls, C2 with N7 as 'C',
                            // then N3 with N6 and O2' with N6 as 'H'.
                            AtomAtomInteraction aai = factory.createAtomAtomInteraction(this, "C2", "N7", 'C', m1, l1, m2, l2);
                            aai = factory.createAtomAtomInteraction(this, "N3", "N6", 'H', m1, l1, m2, l2);
                            aai = factory.createAtomAtomInteraction(this, "O2'", "N6", 'H', m1, l1, m2, l2);
                            break;
                        case 'C':
                            aai = factory.createAtomAtomInteraction(this, "N3", "N4", 'H', m1, l1, m2, l2);
                            aai = factory.createAtomAtomInteraction(this, "O2'", "N4", 'H', m1, l1, m2, l2);
                            break;
                        case 'U':
                            aai = factory.createAtomAtomInteraction(this, "C2", "O4", 'C', m1, l1, m2, l2);
                            break;
                    }
                    break;
                case 'C':
                    switch (s)
                    {
                        case 'A':
                            AtomAtomInteraction aai = factory.createAtomAtomInteraction(this, "O2", "N6", 'H', m1, l1, m2, l2);
                            aai = factory.createAtomAtomInteraction(this, "O2'", "N6", 'H', m1, l1, m2, l2);
                            break;
                        case 'C':
                            aai = factory.createAtomAtomInteraction(this, "O2", "N4", 'H', m1, l1, m2, l2);
                            aai = factory.createAtomAtomInteraction(this, "O2'", "N4", 'H', m1, l1, m2, l2);
                            break;
                    }
                    break;
                case 'G':
                    switch (s)
                    {
                        case 'A':
                            // G then A across molecules: N2 with N7, N3 with N6 and O2' with N6,
                            // each of kind 'H'.
                            AtomAtomInteraction aai = factory.createAtomAtomInteraction(this, "N2", "N7", 'H', m1, l1, m2, l2);
                            aai = factory.createAtomAtomInteraction(this, "N3", "N6", 'H', m1, l1, m2, l2);
                            aai = factory.createAtomAtomInteraction(this, "O2'", "N6", 'H', m1, l1, m2, l2);
                            break;
                        case 'G':
                            aai = factory.createAtomAtomInteraction(this, "N2", "O6", 'H', m1, l1, m2, l2);
                            break;
                        case 'U':
                            aai = factory.createAtomAtomInteraction(this, "N2", "O4", 'H', m1, l1, m2, l2);
                            break;
                    }
                    break;
                case 'U':
                    switch (s)
                    {
                        case 'A':
                            // The U cases end the table; a first letter outside A, C, G and U
                            // makes no call.
                            AtomAtomInteraction aai = factory.createAtomAtomInteraction(this, "O2", "N6", 'H', m1, l1, m2, l2);
                            aai = factory.createAtomAtomInteraction(this, "O2'", "N6", 'H', m1, l1, m2, l2);
                            break;
                        case 'C':
                            aai = factory.createAtomAtomInteraction(this, "O2", "N4", 'H', m1, l1, m2, l2);
                            aai = factory.createAtomAtomInteraction(this, "O2'", "N4", 'H', m1, l1, m2, l2);
                            break;
                    }
                    break;
            }
        }
    }
}
