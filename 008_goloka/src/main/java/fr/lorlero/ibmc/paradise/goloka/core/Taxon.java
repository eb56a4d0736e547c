package fr.lorlero.ibmc.paradise.goloka.core;

import java.io.Serializable;

/**
 * Instances of this class are used to store the NCBI Taxonomy database identifiers of species in a class that can be passed to plugins objects.
 *
 */
public class Taxon implements Serializable {
	/**
	 * The identifier is kept exactly as passed, and its format is not checked here.
	 */
	private String ncbi_taxid;
	
	/**
	 * In order to construct a Taxon instance, one should pass in its parameter the NCBI identifier of a species.
	 * 
	 * @param ncbiTaxId the NCBI identifier of a species.
	 */
	public Taxon(String ncbiTaxId) {
		this.ncbi_taxid = ncbiTaxId;
	}
	
	/**
	 * Returns the NCBI identifier of a species.
	 * @return the NCBI identifier of a species
	 */
	public String getNcbiTaxId() {
		return ncbi_taxid;
	}

}
