package fr.lorlero.ibmc.paradise.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Class implementing a linear genomic DNA molecule
 */

public class LinearGenomicDNA extends GenomicDNA{

	/***** CONSTRUCTOR METHOD ************************************************************************************/
		
	/** Constructor for a linear genomic DNA
	 * @param paradiseID -> Molecule
	 * @param workingSession -> Molecule
	 * @param name -> Molecule
	 * @param source -> Molecule
	 * @param sequence -> Molecule
	 * @throws BiologicalSymbolException -> GenomicDNA
	 */
	
	LinearGenomicDNA(ParadiseID paradiseID, ParadiseWorkingSession workingSession, String name, Source source, String sequence) throws BiologicalSymbolException {
		// The sequence string is parsed by the GenomicDNA constructor before this returns.
		super(paradiseID, workingSession, name, source, sequence);
	}
	/** Get the intergenic regions within the molecule
	 * @return the intergenic regions
	 */
	
	@Override
	public List<Location> getIntergenicRegions() {
		// Always returns a new empty list, so changes made by callers have no effect.
		return new ArrayList<Location>();
	}
}
