package fr.lorlero.ibmc.paradise.core;

import fr.lorlero.ibmc.paradise.tools.Paradise;

import javax.swing.JOptionPane;

/**
 * RNA class.
 *
 */
public final class RNA extends NucleicAcid {

    /**
     * The default constructor.
     * Unknown residues are resolved by asking the user for the matching unmodified residue.
     */
    RNA(ParadiseID paradiseID, ParadiseWorkingSession workingSession, String name, Source source, String sequence) throws BiologicalSymbolException {
        super(paradiseID, workingSession, name, source);
        // Each character is passed on its own, so three-letter codes such as "ADE" only arrive
        // through direct calls to addResidue.
        sequence = sequence.trim().toUpperCase();
        int step = 1;
        for (int i = 0; i < sequence.length(); i = i + step) {
            String res = sequence.substring(i, i + step);
            try {
                this.addResidue(res);
            } catch (BiologicalSymbolException e) {
                // Only the unknown-residue case is handled here, by asking the user for a
                // replacement.
                if (BiologicalSymbolException.UNKNOWN_RESIDUE.equals(e.getMessage())) {
                    // let the user map the unknown residue to an unmodified one and remember the mapping
                    System.out.println("New unknown residue " + res + " in " + source.getId());
                    String choice = null;
                    // showInputDialog returns null when the dialog is cancelled, so the user is
                    // asked again until a letter is picked.
                    while (choice == null || choice.length() == 0) {
                        choice = (String) JOptionPane.showInputDialog(null, "Please choose an unmodified residue", "Unknown Residue " + res, JOptionPane.WARNING_MESSAGE, null, new String[]{"A", "U", "G", "C"}, "A");
                        Paradise.addModifiedResidue(res, choice);
                    }
                    // The chosen unmodified letter is appended in place of the unknown symbol,
                    // which keeps the sequence length equal to the input length.
                    this.addResidue(res);
                }
            }
        }
    }

    /**
     * Adds an existing Residue at the end of the molecule.
     *
     * @param residueSymbol The symbol of the residue.
     * @throws BiologicalSymbolException Raised if a residue is unknown.
     */
    public void addResidue(String residueSymbol) throws BiologicalSymbolException {

        // The modified-nucleotide table is checked before the standard codes, so a mapping found
        // there takes priority.
        String unModifiedNucleotide = Paradise.getModifiedNucleotides().get(residueSymbol);

        if (unModifiedNucleotide != null) {
            this.sequence.append(unModifiedNucleotide);
            // The position is the sequence length after the append, which is the 1-based position
            // of the residue just added. The third residue gets 3.
            this.workingSession.getSequenceFeatureFactory().createModifiedResidue(residueSymbol, this, sequence.length());
        } else if ("ADE".equals(residueSymbol) || "A".equals(residueSymbol))
            this.sequence.append("A");
        else if ("URA".equals(residueSymbol) || "URI".equals(residueSymbol) || "U".equals(residueSymbol))
            this.sequence.append("U");
        else if ("GUA".equals(residueSymbol) || "G".equals(residueSymbol))
            this.sequence.append("G");
        else if ("CYT".equals(residueSymbol) || "C".equals(residueSymbol))
            this.sequence.append("C");
        else if ("M".equals(residueSymbol))
            this.sequence.append("M");
        else if ("R".equals(residueSymbol)) // A or G
            this.sequence.append("R");
        else if ("W".equals(residueSymbol)) // A or T
            this.sequence.append("W");
        else if ("S".equals(residueSymbol)) // C or G
            this.sequence.append("S");
        else if ("Y".equals(residueSymbol)) // C or T
            this.sequence.append("Y");
        else if ("K".equals(residueSymbol)) // G or T
            this.sequence.append("K");
        else if ("V".equals(residueSymbol)) // A or C or G
            this.sequence.append("V");
        else if ("H".equals(residueSymbol)) // A or C or T
            this.sequence.append("H");
        else if ("D".equals(residueSymbol)) // A or G or T
            this.sequence.append("D");
        else if ("B".equals(residueSymbol)) // C or G or T
            this.sequence.append("B");
        else if ("X".equals(residueSymbol)) // G, A, T or C
            this.sequence.append("X");
        else if ("N".equals(residueSymbol)) // unknown
            this.sequence.append("N");
        else throw new BiologicalSymbolException(BiologicalSymbolException.UNKNOWN_RESIDUE, residueSymbol, this);
    }

}
