/*
 * Sequence feature naming a modified residue by its symbol; the "?" default is always overwritten
 * by the constructor's argument.
 */
package fr.lorlero.ibmc.paradise.goloka.core.features;

public class ModifiedResidue extends AbstractParadiseFeature {

	/*
	 * symbol designating the modified residue
	 */
	protected String symbol = "?";
	
	protected ModifiedResidue(SequenceFeatureFactory factory,String symbol) {
		super(factory);
		this.symbol = symbol;
	}
	
	public String getSymbol() {
		return symbol;
	}
	
	@Override
	public SequenceFeatureFactory getFactory() {
		return (SequenceFeatureFactory) super.getFactory();
	}

}
