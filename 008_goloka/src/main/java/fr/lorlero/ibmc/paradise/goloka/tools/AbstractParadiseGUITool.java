/*
 * Base for tools with a Swing Application Framework interface: launch builds and starts the
 * application on the Swing event thread, while the agent, description and working session are held
 * for the platform side. The three feature factories are each built from the working session and
 * the description. The interaction callbacks do nothing unless a subclass overrides them.
 */
package fr.lorlero.ibmc.paradise.goloka.tools;

import fr.lorlero.ibmc.paradise.goloka.core.features.BaseBaseInteraction;
import fr.lorlero.ibmc.paradise.goloka.core.features.IdentityFeatureFactory;
import fr.lorlero.ibmc.paradise.goloka.core.features.ParadiseFeatureFactoryFactory;
import fr.lorlero.ibmc.paradise.goloka.core.features.SequenceFeatureFactory;
import fr.lorlero.ibmc.paradise.goloka.core.features.StructuralFeatureFactory;

import java.awt.Window;
import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import org.jdesktop.application.Application;
import org.jdesktop.application.ApplicationContext;
import org.jdesktop.application.ResourceMap;

public abstract class AbstractParadiseGUITool extends Application implements ParadiseTool, ParadiseFeatureFactoryFactory {

    protected Window window;

    protected String description;

    protected ParadiseToolAgent agent;

    protected ParadiseWorkingSession workingSession;

    protected AbstractParadiseGUITool(String description, ParadiseWorkingSession workingSession) {
        this.description = description;
        this.workingSession = workingSession;
    }

    public void launch() {
        // The whole start-up runs inside this task so that initialize and startup execute on the
        // event dispatch thread.
        Runnable doCreateAndShowGUI = new Runnable() {
            public void run() {
                try {
                    // Initialize ApplicationContext.
                    ApplicationContext ctx = getContext();
                    // The application class and instance are set before the resource map is read,
                    // because the context resolves its resource map from the application class and
                    // throws IllegalStateException while it is unset.
                    ctx.setApplicationClass(AbstractParadiseGUITool.class);
                    ctx.setApplication(AbstractParadiseGUITool.this);

                    ResourceMap appResourceMap = ctx.getResourceMap();

                    // Storage for the platform of the tool.
                    appResourceMap.putResource("platform", platform());

                    // Initialize our application.
                    AbstractParadiseGUITool.this.initialize(new String[0]);

                    // Launch the tool graphical interface.
                    AbstractParadiseGUITool.this.startup();

                    // Wait until the application is ready.
                    waitForReady();
                }
                catch (IllegalStateException e) {
                    // Initialization state problems are reported.
                    Logger.getLogger(AbstractParadiseGUITool.class.getName()).log(Level.SEVERE, "Unable to launch the tool graphical interface", e);
                }
            }
        };

        // invokeLater returns at once, so launch does not wait for the interface to appear;
        // start-up failures are only logged, never thrown to the caller.
        SwingUtilities.invokeLater(doCreateAndShowGUI);

    }

    public void setAgent(ParadiseToolAgent agent) {
        this.agent = agent;
    }

    public ParadiseToolAgent getAgent() {
        return agent;
    }

    public ParadiseWorkingSession getWorkingSession() {
        return workingSession;
    }

    /**
     * Each factory method builds a new factory on every call; none is cached.
     */
    public IdentityFeatureFactory createIdentityFeatureFactory() {
        return new IdentityFeatureFactory(workingSession, description);
    }

    public StructuralFeatureFactory createStructuralFeatureFactory() {
        return new StructuralFeatureFactory(workingSession, description);
    }

    public SequenceFeatureFactory createSequenceFeatureFactory() {
        return new SequenceFeatureFactory(workingSession, description);
    }

    public String getDescription() {
        return description;
    }

    /**
     * Both interaction callbacks are empty, so a tool that must react to interaction changes
     * overrides them.
     */
    public void interactionsRemoved(Collection<BaseBaseInteraction> interactions) {}

    public void interactionsAdded(Collection<BaseBaseInteraction> interactions) {}

}
