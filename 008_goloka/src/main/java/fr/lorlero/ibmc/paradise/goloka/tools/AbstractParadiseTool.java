/*
 * Base for tools without their own application frame: description and working session go to the
 * feature factory superclass, and getWorkingSession casts the inherited moleculeFactory field back
 * to a ParadiseWorkingSession.
 */
package fr.lorlero.ibmc.paradise.goloka.tools;

import fr.lorlero.ibmc.paradise.goloka.core.features.AbstractParadiseFeatureFactoryFactory;

public abstract class AbstractParadiseTool extends AbstractParadiseFeatureFactoryFactory implements ParadiseTool {

    protected ParadiseToolAgent agent;

    protected AbstractParadiseTool(String description, ParadiseWorkingSession workingSession) {
        super(workingSession, description);
    }

    public void setAgent(ParadiseToolAgent agent) {
        this.agent = agent;
    }

    public ParadiseToolAgent getAgent() {
        return agent;
    }

    public ParadiseWorkingSession getWorkingSession() {
        return (ParadiseWorkingSession) moleculeFactory;
    }
}
