/*
 * Base for PARADISE tools without a GUI: the parent class holds the working session and
 * description used to build feature factories, and this class adds the tool agent, set through
 * setAgent and read back through getAgent.
 */
package fr.lorlero.ibmc.paradise.tools;

import fr.lorlero.ibmc.paradise.core.ParadiseWorkingSession;
import fr.lorlero.ibmc.paradise.core.features.AbstractParadiseFeatureFactoryFactory;

public abstract class AbstractParadiseTool extends AbstractParadiseFeatureFactoryFactory
	implements ParadiseTool{
	
	// attributes
	
	protected ParadiseToolAgent agent;
	
	
	// constructor
	
	protected AbstractParadiseTool(String description,
			ParadiseWorkingSession workingSession) {
		super(workingSession, description);
	}
	
	
	// methods
	
	public void setAgent(ParadiseToolAgent agent) {
		this.agent = agent;
	}
	
	public ParadiseToolAgent getAgent() {
		return agent;
	}
	
	public ParadiseWorkingSession getWorkingSession() {
		// Returns the session field inherited from the parent class.
		return workingSession;
	}
}
