/*
 * Supplies the three feature factories (identity, structural and sequence) plus a description.
 */
package fr.lorlero.ibmc.paradise.core.features;

public interface ParadiseFeatureFactoryFactory {
	
	IdentityFeatureFactory createIdentityFeatureFactory();
	
	StructuralFeatureFactory createStructuralFeatureFactory();
	
	SequenceFeatureFactory createSequenceFeatureFactory();
	
	String getDescription();

}
