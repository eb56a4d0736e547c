package fr.lorlero.ibmc.paradise.goloka.core;

import fr.lorlero.ibmc.paradise.goloka.BiologicalSymbolException;

import java.util.List;

/**
 * A genomic DNA molecule. Residues other than A, C, G and T are stored as '?'.
 *
 */
public abstract class GenomicDNA extends AbstractMolecule {

    /**
     * A default constructor for this class to be used
     * when creating instances of it.
     *
     * @param paradiseID      The unique molecule identifier used throughout the system.
     * @param moleculeFactory The factory that created the molecule.
     * @param name            The source molecule's name.
     * @param source          The source that encompasses the molecule.
     * @param sequence        The sequence as a String; it is trimmed and upper-cased.
     * @throws BiologicalSymbolException
     */
    GenomicDNA(ParadiseID paradiseID, MoleculeFactory moleculeFactory, String name, Source source, String sequence) throws BiologicalSymbolException {
        super(paradiseID, moleculeFactory, name, source);
        // Upper-casing first lets lower-case input map to A, C, G or T; a null sequence throws
        // here, after the superclass constructor has run.
        sequence = sequence.trim().toUpperCase();
        int step = 1;
        // One character at a time, so the three-letter codes in addResidue never match here; an
        // empty sequence gives length 0.
        for (int i = 0; i < sequence.length(); i += step)
            this.addResidue(sequence.substring(i, (i + step)));
    }

    /**
     * {@inheritDoc}
     */
    public void addResidue(String residue) throws BiologicalSymbolException {
        // Codes are case-sensitive. Anything else, including lower case or null, is stored as '?',
        // so this method never actually throws.
        if ("A".equals(residue) || "ADE".equals(residue))
            residue = "A";
        else if ("G".equals(residue) || "GUA".equals(residue))
            residue = "G";
        else if ("C".equals(residue) || "CYT".equals(residue))
            residue = "C";
        else if ("T".equals(residue) || "THY".equals(residue))
            residue = "T";
        else
            residue = "?";

        this.sequence.append(residue);
    }

    /**
     * Get the in-source regions that are not annotated.
     *
     * @return The list of the intergenic {@link Location}s contained in the source.
     */
    public abstract List<Location> getIntergenicRegions();

}
