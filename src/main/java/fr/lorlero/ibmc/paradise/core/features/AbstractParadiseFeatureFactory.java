package fr.lorlero.ibmc.paradise.core.features;

import fr.lorlero.ibmc.paradise.core.ParadiseWorkingSession;

/**
 * This is a default and basic implementation of the ParadiseFeatureFactory interface. 
 *
 */

public abstract class AbstractParadiseFeatureFactory implements ParadiseFeatureFactory {
    /**
     * The type of the ParadiseFeatureFactory
     */
    protected String factoryType = "?";
    /**
     * A description of the ParadiseFeatureFactory
     */
    protected String description = "?";
    /**
     * The working session
     */
    protected transient ParadiseWorkingSession workingSession;
    
    /**
     * The "?" field defaults are always overwritten here, even by null. If a factory is
     * serialized, workingSession is transient and comes back null.
     */
    protected AbstractParadiseFeatureFactory(ParadiseWorkingSession workingSession, String factoryType,String description){
	this.workingSession = workingSession;
	this.factoryType = factoryType;
	this.description = description;
    }
    @Override	
    public String getFactoryType() {
	return factoryType;
    }
    @Override
    public String getDescription() {
        return description;
    }
}
