package fr.lorlero.ibmc.paradise.core;

import java.util.List;

/**
 * Abstract class implementing a genomic DNA molecule
 */

public abstract class GenomicDNA extends AbstractMolecule{

	/***** CONSTRUCTOR METHOD ************************************************************************************/
	
	/** Constructor for a genomic DNA
	 * @param paradiseID -> Molecule
	 * @param workingSession -> Molecule
	 * @param name -> Molecule
	 * @param s -> Molecule
	 * @param sequence -> Molecule
	 * @throws BiologicalSymbolException -> GenomicDNA#addResidue(String)
	 */
	
	GenomicDNA(ParadiseID paradiseID, ParadiseWorkingSession workingSession, String name, Source s, String sequence) throws BiologicalSymbolException {
		super(paradiseID, workingSession, name, s);
		// Input is trimmed and upper-cased, so "acgt " is read as ACGT.
		sequence = sequence.trim().toUpperCase();
		// A step of 1 makes each character one residue, so three-letter codes such as "ADE" are
		// recognised only when addResidue is called directly.
		int step = 1;
		for (int i=0;i<sequence.length();i+=step)
			addResidue(sequence.substring(i,i+step));
	}
	
	/***** PUBLIC METHODS ****************************************************************************************/
	/** Add a residue to the molecule; unknown residues are stored as ?
	 * @param residue -> Molecule
	 * @throws BiologicalSymbolException -> Molecule
	 */
	
	public void addResidue(String residue) throws BiologicalSymbolException {
		// Anything unrecognised is stored as "?" rather than rejected; "N" becomes "?". Each call
		// adds exactly one character, so the length grows by one.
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
		sequence.append(residue);
	}
	
	/** Get the intergenic regions within the molecule
	 * @return the intergenic regions
	 */
	
	public abstract List<Location> getIntergenicRegions();
}
