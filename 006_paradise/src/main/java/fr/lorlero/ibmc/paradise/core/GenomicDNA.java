/*
 * Base for genomic DNA molecules. The constructor trims and upper-cases the sequence, then feeds
 * it to addResidue one character at a time. Recognised bases are stored as single letters and
 * anything else becomes "?", so input is never rejected. Subclasses supply getIntergenicRegions.
 */
package fr.lorlero.ibmc.paradise.core;

import fr.lorlero.ibmc.paradise.BiologicalSymbolException;

import java.util.List;

public abstract class GenomicDNA extends AbstractMolecule {
	GenomicDNA(ParadiseID paradiseID, MoleculeFactory moleculeFactory, String name, Source source, String sequence) throws BiologicalSymbolException {
		super(paradiseID, moleculeFactory, name, source);
		// This reassigns the parameter, which hides the inherited StringBuffer field. addResidue
		// still appends to that field.
		sequence = sequence.trim().toUpperCase();
		// A step of 1 splits the input into single characters, so "acgn" is stored as "ACG?".
		int step = 1; for(int i=0; i<sequence.length(); i+=step) addResidue(sequence.substring(i, i+step));
	}
	public void addResidue(String residue) throws BiologicalSymbolException {
		// Accepts a one-letter or three-letter code for each base and stores the one-letter form.
		if("A".equals(residue) || "ADE".equals(residue)) residue = "A";
		else if("G".equals(residue) || "GUA".equals(residue)) residue = "G";
		else if("C".equals(residue) || "CYT".equals(residue)) residue = "C";
		else if("T".equals(residue) || "THY".equals(residue)) residue = "T";
		else residue = "?";
		sequence.append(residue);
	}
	public abstract List<Location> getIntergenicRegions();
}
