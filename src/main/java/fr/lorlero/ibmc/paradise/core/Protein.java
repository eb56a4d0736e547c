/*
 * Builds a protein's sequence one residue at a time, keeping one character per residue. The
 * constructor hands each character of its input string to addResidue. addResidue turns
 * three-letter or one-letter amino acid codes into one-letter codes and appends the result to the
 * inherited sequence buffer.
 */
package fr.lorlero.ibmc.paradise.core;

/**
 * Protein class.
 *
 */
public final class Protein extends AbstractMolecule {


    /**
     * The default constructor.
     * Builds the protein residue by residue from its one-letter sequence.
     */
    Protein(ParadiseID paradiseID, ParadiseWorkingSession workingSession, String name, Source source, String sequence) throws BiologicalSymbolException {
        // The superclass constructor runs first, and only after it are residues appended to the
        // inherited sequence buffer.
        super(paradiseID, workingSession, name, source);
        // A null sequence throws a NullPointerException here; leading and trailing whitespace is
        // dropped, but inner spaces are kept and later become "?".
        sequence = sequence.trim().toUpperCase();
        // With a step of 1, each character is passed on alone, so three-letter codes never reach
        // addResidue from this constructor; "acg" becomes "A", "C", "G".
        int step = 1;
        for (int i = 0; i < sequence.length(); i = i + step) {
            this.addResidue(sequence.substring(i, i + step));
        }
    }

    /**
     * Adds an existing Residue at the end of the molecule.
     * Unknown residues are stored as "?", and "UNK" as "X".
     *
     * @param residue The residue.
     * @throws BiologicalSymbolException Declared for subclasses of the molecule model.
     */
    public void addResidue(String residue) throws BiologicalSymbolException {

        // Upper-casing lets direct callers pass "Trp" or "trp" and still match "TRP".
        residue = residue.toUpperCase();

        // Traces: "TRP" or "W" gives "W", "UNK" gives "X", while "B", "Z", "XAA" and even a single
        // "X" fall through to "?".
        if ("CYS".equals(residue) || "C".equals(residue))
            residue = "C";
        else if ("HIS".equals(residue) || "H".equals(residue))
            residue = "H";
        else if ("ILE".equals(residue) || "I".equals(residue))
            residue = "I";
        else if ("MET".equals(residue) || "M".equals(residue))
            residue = "M";
        else if ("SER".equals(residue) || "S".equals(residue))
            residue = "S";
        else if ("VAL".equals(residue) || "V".equals(residue))
            residue = "V";
        else if ("ALA".equals(residue) || "A".equals(residue))
            residue = "A";
        else if ("GLY".equals(residue) || "G".equals(residue))
            residue = "G";
        else if ("LEU".equals(residue) || "L".equals(residue))
            residue = "L";
        else if ("PRO".equals(residue) || "P".equals(residue))
            residue = "P";
        else if ("THR".equals(residue) || "T".equals(residue))
            residue = "T";
        else if ("PHE".equals(residue) || "F".equals(residue))
            residue = "F";
        else if ("ARG".equals(residue) || "R".equals(residue))
            residue = "R";
        else if ("TYR".equals(residue) || "Y".equals(residue))
            residue = "Y";
        else if ("TRP".equals(residue) || "W".equals(residue))
            residue = "W";
        else if ("ASP".equals(residue) || "D".equals(residue))
            residue = "D";
        else if ("ASN".equals(residue) || "N".equals(residue))
            residue = "N";
        else if ("GLU".equals(residue) || "E".equals(residue))
            residue = "E";
        else if ("GLN".equals(residue) || "Q".equals(residue))
            residue = "Q";
        else if ("LYS".equals(residue) || "K".equals(residue))
            residue = "K";
        else if ("UNK".equals(residue))
            residue = "X";
        else
            residue = "?";

        // Exactly one character is appended per call, so the sequence length equals the number of
        // residues added.
        this.sequence.append(residue);
    }

}
