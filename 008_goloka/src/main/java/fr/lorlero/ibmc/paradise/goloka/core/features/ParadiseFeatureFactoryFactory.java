package fr.lorlero.ibmc.paradise.goloka.core.features;

/**
 * Creates one factory for each feature family: identity, structural and sequence.
 */
public interface ParadiseFeatureFactoryFactory {
	
	/*
	 * an identity feature factory
	 */
	public IdentityFeatureFactory createIdentityFeatureFactory();

	/*
	 * a structural feature factory
	 */
	public StructuralFeatureFactory createStructuralFeatureFactory();

	/*
	 * a sequence feature factory
	 */
	public SequenceFeatureFactory createSequenceFeatureFactory();
	
	
	/*
	 * a textual description 
	 */
	public String getDescription();
	
	
}
