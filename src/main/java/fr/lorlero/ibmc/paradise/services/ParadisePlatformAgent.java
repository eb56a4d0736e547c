package fr.lorlero.ibmc.paradise.services;

import jade.core.Agent;
import jade.domain.DFService;
import jade.domain.FIPAAgentManagement.DFAgentDescription;
import jade.domain.FIPAAgentManagement.ServiceDescription;
import jade.domain.FIPAException;
import jade.wrapper.AgentController;
import jade.wrapper.StaleProxyException;

import java.net.URL;

import org.apache.log4j.Priority;

/**
 * Modified version of {@link Agent} to implement a PARADISE-based agent.
 */
public abstract class ParadisePlatformAgent extends Agent {
	protected String name;
	protected String[] categories;
	protected ParadisePlatform platform;

	/**
	 * PARADISE-based agent constructor.
	 * @param platform a {@link ParadisePlatform}
	 * @param name the <code>String</code> Name of the service
	 * @param categories array of categories linked to the service
	 */
	protected ParadisePlatformAgent(ParadisePlatform platform, String name,
			String[] categories) throws StaleProxyException {
		// The agent is accepted and started before the subclass constructor body runs, so setup()
		// may see subclass fields not yet assigned.
		super();
		this.platform = platform;
		this.name = name;
		this.categories = categories;
		AgentController ac = platform.getAgentContainer().acceptNewAgent(
				getParadiseAgentName() + "[at]" + platform.getAddress(), this);
		ac.start();
	}
	
	/**
	 * Returns the PARADISE name of the agent
	 * @return the <code>String</code> PARADISE name of the agent
	 */
	public String getParadiseAgentName(){
		return name;
	}
	
	/**
	 * Returns the PARADISE categories of the service
	 * @return the <code>String[]</code> PARADISE categories of the service
	 */
	public String[] getParadiseAgentCategories() {
		return categories;
	}
	
	/**
	 * Returns the {@link ParadisePlatform} on which the agent is running
	 * @return the {@link ParadisePlatform}
	 */
	public ParadisePlatform getParadisePlatform() {
		return platform;
	}

	protected void setup() {
		DFAgentDescription dfd = new DFAgentDescription();
		dfd.setName(getAID());

		// One service per category, all sharing the service name. An empty array registers the
		// agent with no services, and null throws.
		for (String type : categories) {
			ServiceDescription sd = new ServiceDescription();
			sd.setName(name);
			sd.setType(type);
			dfd.addServices(sd);
		}

		try {
			// A registration failure is only printed; the agent keeps running without a directory
			// entry.
			DFService.register(this, dfd);
		} catch (FIPAException ex) {
			ex.printStackTrace();
		}
	}

	protected void takeDown() {
		try {
			DFService.deregister(this);
		} catch (FIPAException ex) {
			ex.printStackTrace();
		}

		// Requires the platform singleton to be set.
		ParadisePlatform.getPlatform().writeLogMessage(getClass(), Priority.INFO, "Agent terminated", "", getName(), null);
	}

	/**
	 * Returns the directory containing the agent's jar
	 * @return agent's directory
	 */
	public String getAgentDirectory() {
		return getJarLocation(this.getClass(), getJarName(this.getClass()));
	}

	private String getJarName(Class clazz) {
		String clsfile = clazz.getName().replace('.', '/') + ".class";
        ClassLoader loader = clazz.getClassLoader();
        URL res = null;
        if (loader == null) {
            // bootstrap loader
            res = ClassLoader.getSystemResource(clsfile);
        }
        else {
            res = loader.getResource(clsfile);
        }
		// A class in a jar resolves to e.g. "jar:file:/opt/p/a.jar!/x/Y.class". The text before
		// '!' ends in "a.jar". A class outside a jar yields "Y.class". A missing resource throws
		// NullPointerException.
		String[] urlSegments = res.toString().split("!")[0].split("/");
		return urlSegments[urlSegments.length - 1];
	}

	private String getJarLocation(Class clazz, String jarName) {
		// The jar name is used as a regular expression, so '.' matches any character. For example
		// "/opt/p/a.jar" split on "a.jar" gives "/opt/p/".
		return clazz.getProtectionDomain().getCodeSource().getLocation()
				.getPath().split(jarName)[0];
	}

	/**
	 * Writes a message in the log system.
	 * @param message the message content
	 * @param priority the {@link Priority} of the message
	 * @param conversationId the <code>String</code> related conversation ID, if any, <code>null</code> otherwise
	 * @param agent the <code>String</code> agent's name who is logging the information
	 * @param exception the exception to be logged, if any, <code>null</code> otherwise
	 */
	public void writeLogMessage(String message, Priority priority, String conversationId, String agent, Exception exception) {
		// The log entry carries this agent's concrete class.
		ParadisePlatform.getPlatform().writeLogMessage(getClass(), priority, message, conversationId, agent, exception);
	}
}
