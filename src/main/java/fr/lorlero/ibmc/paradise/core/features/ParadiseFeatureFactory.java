package fr.lorlero.ibmc.paradise.core.features;

import java.io.Serializable;

/**
 * The <code>ParadiseFeatureFactory</code> interface describes a factory of
 * features by its type and its description.<br />
 * Implementations provide the methods to create their own features.
 * 
 */
public interface ParadiseFeatureFactory extends Serializable {

	/**
	 * Type name the factory reports, for example "Identity" for IdentityFeatureFactory.
	 */
	String getFactoryType();

	String getDescription();

}
