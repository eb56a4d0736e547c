/*
 * Pairs a precursor molecule with a product molecule and keeps, for each, a Location built from a
 * start and an end position.
 */
package fr.lorlero.ibmc.paradise.goloka.core;

public class Transformation {
	
	private Molecule precursor;
	
	private Molecule product;
	
	private Location precursorLocation;
	
	private Location productLocation;
	
	public Transformation(Molecule precursor,int precursorStart,int precursorEnd,Molecule product,int productStart,int productEnd) {
		this.precursor = precursor;
		this.product = product;
		// The constructor wraps the positions, and no setter exists, so both locations stay fixed
		// afterwards.
		this.precursorLocation = new Location(precursorStart,precursorEnd);
		this.productLocation = new Location(productStart,productEnd);
	}

	public Molecule getPrecursor() {
		return precursor;
	}

	public Molecule getProduct() {
		return product;
	}

	public Location getPrecursorLocation() {
		return precursorLocation;
	}

	public Location getProductLocation() {
		return productLocation;
	}
}
