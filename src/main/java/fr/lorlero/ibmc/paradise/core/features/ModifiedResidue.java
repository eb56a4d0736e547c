/*
 * A sequence feature marking a modified residue by a symbol; the "?" initializer is always
 * replaced by the constructor argument, even when that argument is null.
 */
package fr.lorlero.ibmc.paradise.core.features;

public class ModifiedResidue extends AbstractParadiseFeature {

	protected String symbol = "?";

	protected ModifiedResidue(SequenceFeatureFactory factory,String symbol) {
		super(factory);
		this.symbol  = symbol;
	}

	public String getSymbol(){
		return symbol;
	}
	
	@Override
	public SequenceFeatureFactory getFactory() {
		return (SequenceFeatureFactory) super.getFactory();
	}

}
