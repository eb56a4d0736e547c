/*
 * Base for PARADISE tools that run as a Swing application: it keeps the tool description, working
 * session and agent, and builds each feature factory from the session and description. Calling
 * launch queues work on the event dispatch thread that starts the application framework by hand on
 * this already built instance. That work binds the framework context to this object, stores the
 * framework's platform value as a resource, runs initialize and then startup, and waits until the
 * application is ready.
 */
package fr.lorlero.ibmc.paradise.tools;

import fr.lorlero.ibmc.paradise.core.ParadiseWorkingSession;
import fr.lorlero.ibmc.paradise.core.features.IdentityFeatureFactory;
import fr.lorlero.ibmc.paradise.core.features.ParadiseFeatureFactoryFactory;
import fr.lorlero.ibmc.paradise.core.features.SequenceFeatureFactory;
import fr.lorlero.ibmc.paradise.core.features.StructuralFeatureFactory;

import java.awt.Window;
import java.lang.reflect.Method;

import javax.swing.SwingUtilities;

import org.jdesktop.application.Application;
import org.jdesktop.application.ApplicationContext;
import org.jdesktop.application.ResourceMap;

public abstract class AbstractParadiseGUITool  extends Application 
	implements ParadiseTool, ParadiseFeatureFactoryFactory {
	
	// attributes
	
	protected Window window;
	protected String description;
	protected ParadiseToolAgent agent;
	protected ParadiseWorkingSession workingSession;
	protected boolean launchedTheParadisePlatform;
	
	
	// constructor
	
	protected AbstractParadiseGUITool(String description,
			ParadiseWorkingSession workingSession, boolean launchedTheParadisePlatform) {
		this.description = description;
		this.workingSession = workingSession;
		this.launchedTheParadisePlatform = launchedTheParadisePlatform;
	}
	
	
	// methods
	
	public void launch()
		{
		Runnable doCreateAndShowGUI = new Runnable()
			{
	        public void run()
	        	{
	        	try {
		            ApplicationContext ctx = getContext();
		            // The context must name the application class and instance before its resource
		            // map is read, since that map is built for the application class.
		            ctx.setApplicationClass(AbstractParadiseGUITool.class);
		            invoke(ApplicationContext.class, "setApplication", new Class<?>[] {Application.class}, ctx, AbstractParadiseGUITool.this);
		            ResourceMap appResourceMap = ctx.getResourceMap();
		            // The platform value comes from a static method, hence the null target, and is
		            // stored under the "platform" key.
		            invoke(ResourceMap.class, "putResource", new Class<?>[] {String.class, Object.class}, appResourceMap,
		            		"platform", invoke(Application.class, "platform", new Class<?>[0], null));
		            // Called with no arguments; initialize must come before startup, as the
		            // framework's own launch order does.
		            initialize(new String[0]);
		            startup();
		            // Blocks until the framework reports the application ready.
		            invoke(Application.class, "waitForReady", new Class<?>[0], AbstractParadiseGUITool.this);
	        	} catch (IllegalStateException e) {
	        		e.printStackTrace();
	        		
	        	} catch (ReflectiveOperationException e) {
	        		e.printStackTrace();
	        	}
	        	}
			};
		// Runs the setup later on the Swing event thread; launch itself returns at once.
		SwingUtilities.invokeLater(doCreateAndShowGUI);
		}
	
	/**
	 * Calls a method of the application framework that only its own launcher may call, as that
	 * launcher does.
	 */
	private static Object invoke(Class<?> c, String method, Class<?>[] types, Object target, Object... args) throws ReflectiveOperationException {
		// getDeclaredMethod finds only methods declared in c itself, so c must be the declaring
		// class, not a subclass.
		Method m = c.getDeclaredMethod(method, types);
		// Needed because the framework methods called here are not public.
		m.setAccessible(true);
		return m.invoke(target, args);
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
	 * Each call builds a new factory from the current working session and description.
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
}
