package fr.lorlero.ibmc.paradise.goloka.core.features;

import java.io.Serializable;

/**
 * Every implementation must be serializable, along with the fields it holds.
 */
public interface ParadiseFeatureFactory extends Serializable {

	/*
	 * type of the features constructed by this factory
	 */
	public String getFactoryType();
		
	/**
	 * returns a description of the features constructed using this factory
	 */
	public String getDescription();
	
}
