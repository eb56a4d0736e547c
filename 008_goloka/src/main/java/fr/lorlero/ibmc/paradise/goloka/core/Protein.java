/*
 * Builds a protein sequence by normalising each residue to a one-letter symbol. The constructor
 * passes each character to addResidue, which also accepts three-letter names when called directly,
 * and appends to the sequence inherited from AbstractMolecule.
 */
package fr.lorlero.ibmc.paradise.goloka.core;

import fr.lorlero.ibmc.paradise.goloka.BiologicalSymbolException;

public final class Protein extends AbstractMolecule {

	Protein(ParadiseID paradiseID, MoleculeFactory moleculeFactory, String name, Source source, String sequence)
			throws BiologicalSymbolException {
		super(paradiseID, moleculeFactory, name, source);
		// Here sequence is the String parameter, which hides the inherited field that addResidue
		// appends to; an empty or blank input adds no residues.
		sequence = sequence.trim().toUpperCase();
		int step = 1;
		for (int i = 0; i < sequence.length(); i += step)
			addResidue(sequence.substring(i, i + step));
	}

	public void addResidue(String residue) throws BiologicalSymbolException {
		// Matching ignores case because the input is upper-cased first. Unrecognised symbols
		// become ? rather than raising the declared exception, and only UNK gives X:
		// addResidue("x") appends ?, and addResidue("trp") appends W.
		residue = residue.toUpperCase();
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
		sequence.append(residue);
	}

}
