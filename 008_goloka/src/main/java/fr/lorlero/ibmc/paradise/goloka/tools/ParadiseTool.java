package fr.lorlero.ibmc.paradise.goloka.tools;

import fr.lorlero.ibmc.paradise.goloka.core.features.ParadiseFeatureFactoryFactory;
import fr.lorlero.ibmc.paradise.goloka.tools.component.ProgressMonitor;

/**
 * <p/>
 * Interface for all tools with PARADISE features.
 */
public interface ParadiseTool extends ParadiseFeatureFactoryFactory {

    void launch();

    void setAgent(ParadiseToolAgent agent);

    ParadiseToolAgent getAgent();

    String getDescription();

    ParadiseWorkingSession getWorkingSession();

    /**
     * Returns the tool's progress monitor.
     *
     * @return the progress monitor of this tool.
     */
    ProgressMonitor getProgressMonitor();
}
