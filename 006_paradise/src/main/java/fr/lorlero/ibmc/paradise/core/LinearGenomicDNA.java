/*
 * Linear genomic DNA that parses its sequence like every GenomicDNA. It reports no intergenic
 * regions: each call returns a new empty list.
 */
package fr.lorlero.ibmc.paradise.core;

import fr.lorlero.ibmc.paradise.BiologicalSymbolException;

import java.util.ArrayList;
import java.util.List;

public class LinearGenomicDNA extends GenomicDNA {
	LinearGenomicDNA(ParadiseID paradiseID, MoleculeFactory moleculeFactory, String name, Source source, String sequence) throws BiologicalSymbolException {
		super(paradiseID, moleculeFactory, name, source, sequence);
	}
	@Override public List<Location> getIntergenicRegions() {
		return new ArrayList<>();
	}

}
