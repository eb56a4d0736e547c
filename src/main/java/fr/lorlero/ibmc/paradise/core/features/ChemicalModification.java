/*
 * Holds a compound name and a ratio for a sequence feature, with inhibitFunction true when the
 * ratio is below 1.
 */
package fr.lorlero.ibmc.paradise.core.features;

public class ChemicalModification extends AbstractParadiseFeature {

	private float ratio;
	private String compoundName;

	protected ChemicalModification(SequenceFeatureFactory factory, String compoundName) {
		super(factory);
		this.compoundName=compoundName;
	}

	@Override
	public SequenceFeatureFactory getFactory() {
		return (SequenceFeatureFactory)super.getFactory();
	}

	

	public void setRatio(float ratio) {
		this.ratio = ratio;
	}



	/**
	 * The ratio defaults to 0 until setRatio is called, so an unset modification counts as
	 * inhibiting.
	 */
	public boolean inhibitFunction(){
		return ratio<1;
	}
	
	public String getName(){
		return this.compoundName;
	}
}
