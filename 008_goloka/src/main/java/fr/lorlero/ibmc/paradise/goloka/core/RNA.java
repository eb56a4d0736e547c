/*
 * Builds an RNA sequence one character at a time, translating each symbol either through the
 * shared modified-residue table or through a fixed set of letters. When a symbol matches neither,
 * the constructor asks the user in a modal Swing dialog to choose A, U, G or C. It stores that
 * choice in the shared table and adds the symbol again. Because the table is static, the choice
 * also applies to later RNA molecules.
 */
package fr.lorlero.ibmc.paradise.goloka.core;

import fr.lorlero.ibmc.paradise.goloka.BiologicalSymbolException;

import javax.swing.JOptionPane;

public final class RNA extends NucleicAcid {
	RNA(ParadiseID paradiseID, MoleculeFactory moleculeFactory, String name, Source source, String sequence)
			throws BiologicalSymbolException {
		super(paradiseID, moleculeFactory, name, source);
		sequence = sequence.trim().toUpperCase();
		int step = 1;
		for (int i = 0; i < sequence.length(); i += step) {
			String res = sequence.substring(i, i + step);
			try {
				addResidue(res);
			}
			catch (BiologicalSymbolException e) {
				// ask the user which unmodified nucleotide the unknown symbol stands for
				String choice = null;
				// The loop repeats until the dialog returns a non-empty choice; cancelling returns
				// null. In a headless JVM, JOptionPane throws HeadlessException instead of showing
				// the dialog.
				while (choice == null || choice.length() == 0) {
					choice = (String) JOptionPane.showInputDialog(null, "Please choose an unmodified residue",
							"Unknown Residue " + res, JOptionPane.WARNING_MESSAGE, null, new String[] { "A", "U", "G",
									"C" }, "A");
					// Later occurrences of the same symbol resolve from the shared map without
					// asking, and they get a modified-residue feature. This first occurrence is
					// resolved from the map too.
					addModifiedResidue(res, choice);
				}
				addResidue(res);
			}
		}
	}

	/**
	 * Single letters outside A, U, G and C that reach the later branches are appended unchanged.
	 * Anything else throws BiologicalSymbolException carrying the symbol and this molecule, and
	 * the constructor catches it.
	 */
	public void addResidue(String residueSymbol) throws BiologicalSymbolException {
		// The table is checked first, so its entries override the letter branches below it.
		String unModifiedNucleotide = modifiedNucleotides.get(residueSymbol);
		if (unModifiedNucleotide != null) {
			sequence.append(unModifiedNucleotide);
			// The position is the sequence length after appending, which is the 1-based index of
			// this residue: for "GT", T maps to U and createModifiedResidue("T", this, 2) is
			// called.
			moleculeFactory.getSequenceFeatureFactory().createModifiedResidue(residueSymbol, this, sequence.length());
		}
		else if ("ADE".equals(residueSymbol) || "A".equals(residueSymbol))
			sequence.append("A");
		else if ("URA".equals(residueSymbol) || "URI".equals(residueSymbol) || "U".equals(residueSymbol))
			sequence.append("U");
		else if ("GUA".equals(residueSymbol) || "G".equals(residueSymbol))
			sequence.append("G");
		else if ("CYT".equals(residueSymbol) || "C".equals(residueSymbol))
			sequence.append("C");
		else if ("M".equals(residueSymbol))
			sequence.append("M");
		else if ("R".equals(residueSymbol))
			sequence.append("R");
		else if ("W".equals(residueSymbol))
			sequence.append("W");
		else if ("S".equals(residueSymbol))
			sequence.append("S");
		else if ("Y".equals(residueSymbol))
			sequence.append("Y");
		else if ("K".equals(residueSymbol))
			sequence.append("K");
		else if ("V".equals(residueSymbol))
			sequence.append("V");
		else if ("H".equals(residueSymbol))
			sequence.append("H");
		else if ("D".equals(residueSymbol))
			sequence.append("D");
		else if ("B".equals(residueSymbol))
			sequence.append("B");
		else if ("X".equals(residueSymbol))
			sequence.append("X");
		else if ("N".equals(residueSymbol))
			sequence.append("N");
		else
			throw new BiologicalSymbolException("Unknown Residue", residueSymbol, this);
	}
}
