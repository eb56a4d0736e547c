/*
 * Starts one JADE main container on the local host's address and launches a fixed set of analysis
 * agents into it, recording each agent's local name and class. The platform also keeps, per agent,
 * its open conversations with client agents. When an agent dies, a listener sends each of that
 * agent's partners a FAILURE message through a one-shot cleaner agent, then relaunches the agent
 * by reflection from its recorded class. launchParadisePlatform must run before getPlatform
 * returns anything. writeLogMessage needs the logger, which is set only once the container has
 * started.
 */
package fr.lorlero.ibmc.paradise.services;

import fr.lorlero.ibmc.paradise.core.ParadiseWorkingSession;
import fr.lorlero.ibmc.paradise.core.utils.IOUtils;
import fr.lorlero.ibmc.paradise.services.analysis.ParadiseAnalysisAgent;
import fr.lorlero.ibmc.paradise.services.analysis.ebi.vrnadistance.EBIVrnadistanceAgent;
import fr.lorlero.ibmc.paradise.services.analysis.ebi.vrnafold.EBIVrnafoldAgent;
import fr.lorlero.ibmc.paradise.services.analysis.ebi.vrnaplot.EBIVrnaplotAgent;
import fr.lorlero.ibmc.paradise.services.analysis.ibmc.contrafold.IBMCContrafoldAgent;
import fr.lorlero.ibmc.paradise.services.analysis.ibmc.fragment.IBMCFragmentAgent;
import fr.lorlero.ibmc.paradise.services.analysis.ibmc.mcannotate.IBMCMCannotateAgent;
import fr.lorlero.ibmc.paradise.services.analysis.ibmc.nahelix.IBMCNahelixAgent;
import fr.lorlero.ibmc.paradise.services.analysis.ibmc.rnadistance.IBMCRnadistanceAgent;
import fr.lorlero.ibmc.paradise.services.analysis.ibmc.rnafold.IBMCRnafoldAgent;
import fr.lorlero.ibmc.paradise.services.analysis.ibmc.rnaplot.IBMCRnaplotAgent;
import fr.lorlero.ibmc.paradise.services.analysis.ibmc.rnart.IBMCRnartAgent;
import fr.lorlero.ibmc.paradise.services.analysis.ibmc.rnaview.IBMCRnaviewAgent;
import fr.lorlero.ibmc.paradise.services.analysis.rnamotif.RNAMotifAgent;
import fr.lorlero.ibmc.paradise.services.system.CheckCompatibilityAgent;
import fr.lorlero.ibmc.paradise.tools.ConnectionException;
import fr.lorlero.ibmc.paradise.tools.IncompatibilityException;
import fr.lorlero.ibmc.paradise.tools.Paradise;

import jade.core.AID;
import jade.core.Agent;
import jade.core.Profile;
import jade.core.ProfileImpl;
import jade.core.behaviours.OneShotBehaviour;
import jade.lang.acl.ACLMessage;
import jade.wrapper.AgentContainer;
import jade.wrapper.AgentController;
import jade.wrapper.ControllerException;
import jade.wrapper.PlatformController;
import jade.wrapper.PlatformEvent;
import jade.wrapper.StaleProxyException;

import java.awt.GraphicsEnvironment;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

/**
 * This class is the access point to PARADISE services. It extends {@link
 * ParadiseWorkingSession} and represents a working session running on the
 * server.
 */

public final class ParadisePlatform extends ParadiseWorkingSession {

	/**
	 * Singleton, null until the first launch. It stays set even when no container could be made,
	 * so later launches return false again without retrying.
	 */
	private static ParadisePlatform platform;
	private Logger logger;
	private PlatformManager platformManager;
	/**
	 * Key is the agent's JADE local name, the PARADISE name plus "[at]" plus address; value is the
	 * class used to relaunch it. Agents absent from this map are never relaunched.
	 */
	private Map<String, Class> agentsLaunched = new HashMap<String, Class>();
	/**
	 * Key is the agent name passed to registerConversation. deadAgent looks it up by local name,
	 * so callers must pass that same local name.
	 */
	private Map<String, List<Conversation>> currentConversations = new HashMap<String, List<Conversation>>();
	private AgentContainer container;
	private String address;

	/**
	 * Method called by the server to launch a PARADISE platform
	 * @return <code>true</code> if the platform was launch succesffully, <code>false</code> otherwise
	 */
	public static boolean launchParadisePlatform()
			throws UnknownHostException, ControllerException,
			IncompatibilityException, ConnectionException {
		String hostAddress;
		try {
			// An unresolvable host ends the launch with false before any singleton is created.
			hostAddress = InetAddress.getLocalHost().getHostAddress();
		} catch (UnknownHostException ex) {
			ex.printStackTrace();
			return false;
		}
		// Only the first successful call builds the platform; later calls just report whether its
		// container exists.
		if (platform == null) {
			// The temporary directory is emptied only here, as no analysis runs yet.
			IOUtils.clearDirectory(Paradise.getTmpDirectory());
			platform = new ParadisePlatform(hostAddress);
		}
		return platform.container != null;
	}
	
	/**
	 * Method called by any service to access to the platform parameters of the server
	 * @return the platform
	 */
	public static ParadisePlatform getPlatform() {
		return platform;
	}

	private ParadisePlatform(String address) throws UnknownHostException,
			IncompatibilityException, ControllerException, ConnectionException {

		this.address = address;
		// The runtime and main container are created here, and the listener is added before any
		// agent is launched, so every analysis agent's birth and death goes through the listener
		// below.
		jade.core.Runtime runtime = jade.core.Runtime.instance();
		Profile profile = new ProfileImpl();
		profile.setParameter(Profile.MAIN_HOST, address);
		profile.setParameter(Profile.PLATFORM_ID, "PARADISE 1.0");
		// Containers talk over RMI, where tools look the platform's ServiceManager up.
		profile.setParameter(Profile.IMTP, Profile.RMI_IMTP);
		container = runtime.createMainContainer(profile);
		// createMainContainer gives null on failure. The constructor then returns with no logger,
		// manager or agents.
		if (container == null) {
			System.err
					.println("WARNING: it seems that a PARADISE platform has already been deployed at "
							+ profile.getParameter(Profile.MAIN_HOST,
									"Undefined"));
			return;
		}

		try {
			container.start();
			logger = Logger.getLogger(ParadisePlatform.class);
			// A platform on a machine without display runs without its manager window.
			if (!GraphicsEnvironment.isHeadless()) {
				platformManager = new PlatformManager(address, container);
				logger.addAppender(platformManager.getAppender());
				platformManager.setVisible(true);
			}
			container.addPlatformListener(new PlatformController.Listener() {
				public void bornAgent(PlatformEvent ev) {
					// Log agent registered
					writeLogMessage(getClass(), Priority.INFO,
							"Agent added to the platform", null, ev
									.getAgentGUID(), null);
					// platformManager is null on a headless machine, so every use of it is
					// guarded.
					if (platformManager != null)
						platformManager.addAgent(ev.getAgentGUID());
				}

				public void deadAgent(PlatformEvent ev) {
					
					// Log agent deregistration
					String agentName = ev.getAgentGUID().split("@")[0];
					if (platformManager != null)
						platformManager.removeAgent(ev.getAgentGUID());
					
					// Any removal of a launched agent, including its own normal termination, is
					// logged here as a crash.
					if (agentsLaunched.containsKey(agentName)) {
						writeLogMessage(getClass(), Priority.FATAL,
								agentName + " crashed", "", null, null);
					}
					
					// Clean agent's conversations with clients

					List<Conversation> conversations = currentConversations
							.get(agentName);
					if (conversations != null) { // if dead agent is having
						// conversations
						for (int i = 0; i < conversations.size(); i++) {
							// Captured as final so the anonymous cleaner agent below can read the
							// conversation after this loop moves on.
							final Conversation c = conversations.get(i);
							try {
								writeLogMessage(
										getClass(),
										Priority.INFO,
										"The platform tries to clean the conversion #"
												+ c.conversationId
												+ " between dead agent "
												+ agentName + " and "
												+ c.partner.getLocalName(),
										c.conversationId, null, null);

								final String tosend = agentName;
								// One cleaner per open conversation. Its name is made unique by
								// the loop index and the current time. The cleaner's own birth and
								// death also pass through this listener; since it is not in
								// agentsLaunched, its death only logs the WARN branch.
								AgentController ac = container.acceptNewAgent(
										"Cleaner-" + agentName + "-" + i + "-" + System.currentTimeMillis(), new Agent() {

											protected void setup() {
												addBehaviour(new CloseDiscussionBehaviour());
											}

											class CloseDiscussionBehaviour
													extends OneShotBehaviour {

												public void action() {
													ACLMessage query = new ACLMessage(
															ACLMessage.FAILURE);
													query.addReceiver(c.partner);
													query.setContent("The service "
															+ tosend
															+ " cannot process your request efficiently");
													// Reusing the conversation id lets the partner match
													// this FAILURE to the exchange it had open.
													query.setConversationId(c.conversationId);
													myAgent.send(query);
													myAgent.doDelete();
												}
											}
										});

								ac.start();
								
							} catch (StaleProxyException ex) {
								ex.printStackTrace();
							}
						}
						
						// The list is dropped only after every cleaner was started, so
						// conversations registered for a relaunched agent begin from an empty
						// list.
						currentConversations.remove(agentName);
					}

					Class<?> service = agentsLaunched.get(agentName);
					if (service != null) {
						// Removed first, so the entry the new instance adds (usually under the
						// same local name) is not overwritten by the old one.
						agentsLaunched.remove(agentName);
						
						// relaunch dead agent
	
						ParadiseAnalysisAgent launched = null;
						
						// Each public constructor is tried with the platform as sole argument; the
						// agent's constructor accepts and starts it in the container. Checked
						// reflection failures are only printed, and the loop continues.
						Constructor<?>[] cList = service.getConstructors();
						for(int i = 0; i < cList.length; i++) {
							try {
								launched = (ParadiseAnalysisAgent) cList[i]
								                                         .newInstance(new Object[] {ParadisePlatform.this});
								if (launched != null) {
									writeLogMessage(getClass(), Priority.INFO,
											"Agent relaunched efficiently", "",
											launched.getName(), null);
									// Re-recorded so that a later death of the new instance is
									// relaunched in turn.
									agentsLaunched.put(
											launched.getAID().getLocalName(),
											service);
								}
							} catch (InstantiationException ex) {
								ex.printStackTrace();
							} catch (IllegalAccessException ex) {
								ex.printStackTrace();
							} catch (InvocationTargetException ex) {
								ex.printStackTrace();
							}
						}
					} else {
						// Reached for cleaners, the compatibility agent and any agent not started
						// through this class.
						writeLogMessage(getClass(), Priority.WARN,
								"Agent seems not registered, couldn't launch it",
								null, agentName, null);
					}
				}

				public void startedPlatform(PlatformEvent arg0) {
				}

				public void suspendedPlatform(PlatformEvent arg0) {
				}

				public void resumedPlatform(PlatformEvent arg0) {
				}

				public void killedPlatform(PlatformEvent arg0) {
				}
			});
		} catch (ControllerException ex) {
			ex.printStackTrace();
			return;
		}

		try {
			// Started but never recorded in agentsLaunched, so it is not relaunched if it dies.
			new CheckCompatibilityAgent(this);
		} catch (StaleProxyException ex) {
			ex.printStackTrace();
		}

		// Instantiate and run analysis agents
		ParadiseAnalysisAgent launched = null;
		try {
			launched = new IBMCRnaviewAgent(this);
			agentsLaunched.put(launched.getAID().getLocalName(),
					IBMCRnaviewAgent.class);
		} catch (StaleProxyException ex) {
			ex.printStackTrace();
		}
		try {
			launched = new IBMCMCannotateAgent(this);
			agentsLaunched.put(launched.getAID().getLocalName(),
					IBMCMCannotateAgent.class);
		} catch (StaleProxyException ex) {
			ex.printStackTrace();
		}
		try {
			launched = new IBMCRnafoldAgent(this);
			agentsLaunched.put(launched.getAID().getLocalName(),
					IBMCRnafoldAgent.class);
		} catch (StaleProxyException ex) {
			ex.printStackTrace();
		}
		try {
			launched = new IBMCRnaplotAgent(this);
			agentsLaunched.put(launched.getAID().getLocalName(),
					IBMCRnaplotAgent.class);
		} catch (StaleProxyException ex) {
			ex.printStackTrace();
		}
		try {
			launched = new IBMCRnadistanceAgent(this);
			agentsLaunched.put(launched.getAID().getLocalName(),
					IBMCRnadistanceAgent.class);
		} catch (StaleProxyException ex) {
			ex.printStackTrace();
		}
		try {
			launched = new IBMCNahelixAgent(this);
			agentsLaunched.put(launched.getAID().getLocalName(),
					IBMCNahelixAgent.class);
		} catch (StaleProxyException ex) {
			ex.printStackTrace();
		}
		try {
			launched = new IBMCRnartAgent(this);
			agentsLaunched.put(launched.getAID().getLocalName(),
					IBMCRnartAgent.class);
		} catch (StaleProxyException ex) {
			ex.printStackTrace();
		}
		try {
			launched = new IBMCFragmentAgent(this);
			agentsLaunched.put(launched.getAID().getLocalName(),
					IBMCFragmentAgent.class);
		} catch (StaleProxyException ex) {
			ex.printStackTrace();
		}
		try {
			launched = new RNAMotifAgent(this);
			agentsLaunched.put(launched.getAID().getLocalName(),
					RNAMotifAgent.class);
		} catch (StaleProxyException ex) {
			ex.printStackTrace();
		}
		try {
			launched = new IBMCContrafoldAgent(this);
			agentsLaunched.put(launched.getAID().getLocalName(),
					IBMCContrafoldAgent.class);
		} catch (StaleProxyException ex) {
			ex.printStackTrace();
		}
		
		try {
			launched = new EBIVrnaplotAgent(this);
			agentsLaunched.put(launched.getAID().getLocalName(),
					EBIVrnaplotAgent.class);
		} catch (StaleProxyException ex) {
			ex.printStackTrace();
		}
		try {
			launched = new EBIVrnafoldAgent(this);
			agentsLaunched.put(launched.getAID().getLocalName(),
					EBIVrnafoldAgent.class);
		} catch (StaleProxyException ex) {
			ex.printStackTrace();
		}
		try {
			launched = new EBIVrnadistanceAgent(this);
			agentsLaunched.put(launched.getAID().getLocalName(),
					EBIVrnadistanceAgent.class);
		} catch (StaleProxyException ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public AgentContainer getAgentContainer() {
		return container;
	}
	
	/**
	 * Method called by any service to write Log messages on the platform: they go to the
	 * message log of the Platform Manager.
	 * @param clazz the <code>Class</code> of the agent
	 * @param priority the <code>Priority</code> of the message
	 * @param message the <code>String</code> content of the message
	 * @param conversationID the <code>String</code> related conversation ID, if any, <code>null</code> otherwise
	 * @param agent the <code>String</code> agent's name who is logging the information, if any, <code>null</code> otherwise
	 * @param exception the exception to be logged
	 */
	public void writeLogMessage(Class clazz, Priority priority,
			String message, String conversationID, String agent,
			Throwable exception) {
		// The stack trace is written into a string; with no exception the LogMessage gets an empty
		// string rather than null.
		StringWriter trace = new StringWriter();
		if (exception != null)
			exception.printStackTrace(new PrintWriter(trace));
		// The LogMessage itself is the log4j message object, so appenders receive the structured
		// record and not only text.
		logger.log(priority, new LogMessage(System.currentTimeMillis(), priority, message, conversationID, agent, trace.toString()));
	}

	/**
	 * Appends without checking duplicates. The same id registered twice yields two entries, so two
	 * FAILURE messages are sent if the agent dies.
	 */
	public void registerConversation(String agentName, String conversationId,
			AID partner) {
		if (currentConversations.containsKey(agentName)) {
			currentConversations.get(agentName).add(
					new Conversation(conversationId, partner));
		} else {
			List<Conversation> conversations = new ArrayList<Conversation>();
			conversations.add(new Conversation(conversationId, partner));
			currentConversations.put(agentName, conversations);
		}

		writeLogMessage(getClass(), Priority.INFO,
				"beginning of conversation #" + conversationId + " between agent " + agentName
						+ " and " + partner.getLocalName(), conversationId,
				null, null);

	}

	/**
	 * Removes only the first entry with this id. An unknown agent or id does nothing. A list
	 * emptied here stays in the map until the agent dies.
	 */
	public void unregisterConversation(String agentName, String conversationId) {
		if (currentConversations.containsKey(agentName)) {
			List<Conversation> conversations = currentConversations
					.get(agentName);
			Conversation toRemove = null;
			for (Conversation c : conversations)
				if (c.conversationId.equals(conversationId)) {
					toRemove = c;
					break;
				}
			if (toRemove != null) {
				conversations.remove(toRemove);
				writeLogMessage(getClass(), Priority.INFO,
						"End of conversation between agent " + agentName
								+ " and " + toRemove.partner.getLocalName(),
						conversationId, agentName, null);
			}
		}
	}

	@Override
	public String getAddress() {
		return address;
	}

	/**
	 * One open exchange: its JADE conversation id and the client agent that receives the FAILURE
	 * notice if the serving agent dies.
	 */
	private class Conversation {
		private String conversationId;
		private AID partner;

		public Conversation(String conversationId, AID partner) {
			this.conversationId = conversationId;
			this.partner = partner;
		}

	}
}
