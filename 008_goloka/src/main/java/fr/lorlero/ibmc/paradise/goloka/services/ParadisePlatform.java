package fr.lorlero.ibmc.paradise.goloka.services;

import fr.lorlero.ibmc.paradise.goloka.Paradise;
import fr.lorlero.ibmc.paradise.goloka.core.AbstractMoleculeFactory;
import fr.lorlero.ibmc.paradise.goloka.services.analysis.ParadiseAnalysisAgent;
import fr.lorlero.ibmc.paradise.goloka.services.analysis.nahelix.NahelixService;
import fr.lorlero.ibmc.paradise.goloka.services.analysis.rnart.RnartService;
import fr.lorlero.ibmc.paradise.goloka.services.analysis.rnaview.RnaviewService;
import fr.lorlero.ibmc.paradise.goloka.services.analysis.viennapackage.RNADistanceService;
import fr.lorlero.ibmc.paradise.goloka.services.analysis.viennapackage.RNAFoldService;
import fr.lorlero.ibmc.paradise.goloka.services.analysis.viennapackage.RNAPlotService;
import fr.lorlero.ibmc.paradise.goloka.utils.IOUtils;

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

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

/**
 * This class allows to deploy an whole Paradise platform.
 * It allows to set up agents and create an internal communication in order to launch analyses.
 * This singleton can be considered as a root for the whole agent creation process.
 *
 */
public final class ParadisePlatform extends AbstractMoleculeFactory{


	private static ParadisePlatform platform;
	private Logger logger;
	private PlatformManager platformManager;
	private Map<String, Class> agentsLaunched;
	private Map<String,List<Conversation>> currentConversations;
	private AgentContainer container;
	private String address;

	/**
	 * This static method tries to launch a new PARADISE platform.
	 * If a PARADISE platform is not still deployed, it will try to create one.
	 */
	public static void launchParadisePlatform(){		
		String hostAddress;
		try {
			hostAddress = InetAddress.getLocalHost().getHostAddress();
		} catch (UnknownHostException e1) {
			e1.printStackTrace();
			return;
		}
		// Only the first successful call creates the platform. Later calls keep the existing one.
		if(platform == null){
			//clean the tmp directory from the eventually previous files
			IOUtils.clearDirectory(Paradise.getTmpDirectory());
			platform = new ParadisePlatform(hostAddress);
		}
	}

	/**
	 * @return the singleton platform instance
	 */
	public static ParadisePlatform getPlatform(){
		return platform;
	}

	/**
	 * Creates a main container, and then a platform manager to launch all the analysis agents for this whole platform
	 * @param address - {@link String} - the IP address of the PARADISE platform
	 */
	private ParadisePlatform(String address){
		super("PARADISE engine 1.0");
		this.address = address;
		agentsLaunched = new HashMap<String, Class>();
		currentConversations = new HashMap<String, List<Conversation>>();
		jade.core.Runtime runtime = jade.core.Runtime.instance();
		Profile profile = new ProfileImpl();
		profile.setParameter("host", address);
		profile.setParameter("platform-id", "PARADISE engine 1.0");
		container = runtime.createMainContainer(profile);

		// A null main container is taken to mean a platform is already running on this host. The
		// constructor then returns with no manager, listener or agents, but the instance is still
		// stored as the singleton.
		if(container == null){
			System.err.println("WARNING: it seems that a PARADISE platform has already been deployed at "+profile.getParameter("host", "Undefined"));
			return;
		}

		ParadiseAnalysisAgent analysisAgent = null;

		try {
			container.start();
			platformManager = new PlatformManager(address, container);
			container.addPlatformListener(new PlatformController.Listener() {


				public void deadAgent(PlatformEvent platformEvent) {
					// The agent GUID has the form name@platform. agentsLaunched and
					// currentConversations are keyed by the part before '@'.
					String agentName = (platformEvent.getAgentGUID()).split("@")[0];
					/*
						First, the agent is removed from the platform manager.
						A Cleaner Agent is then created in order to inform the thread to take into
						account that the service cannot handle the request their launched efficiently.
					 */
					platformManager.removeAgent(platformEvent.getAgentGUID());
					if(agentsLaunched.containsKey(agentName)){//we are sure an analysis agent has been collapsed
						writeLogMessage(this.getClass(), Priority.FATAL, agentName+" crashed", "", null, null);
					}
					/*
					 * Let inform all the partners currently talking to such agent
					 */
					List<Conversation> conversations = currentConversations.get(agentName);
					if(conversations != null){
						for(int i = 0 ; i < conversations.size() ; i++){
							Conversation c = conversations.get(i);
							try {


								writeLogMessage(this.getClass(), Priority.INFO, "The platform tries to clean the conversion #"+c.conversationId+" between dead agent "+agentName+" and "+c.partner.getLocalName(), c.conversationId, null, null);

								// Each open conversation with the dead agent gets a short-lived
								// agent with its own Cleaner name. It sends a FAILURE message to the requester
								// under the same conversation id, then deletes itself.
								AgentController controller = container.acceptNewAgent("Cleaner-"+UUID.randomUUID(), new Agent(){

									protected void setup() {
										addBehaviour(new CloseDiscussionBehaviour());
									}

									class CloseDiscussionBehaviour extends OneShotBehaviour {

										public void action() {
											ACLMessage query = new ACLMessage(ACLMessage.FAILURE);
											query.addReceiver(c.partner);
											query.setContent("The service "+agentName+" cannot process your request efficiently");
											query.setConversationId(c.conversationId);
											myAgent.send(query);
											myAgent.doDelete();
										}
									}
								});
								controller.start();
							} catch (StaleProxyException e) {
								e.printStackTrace();
							}
						}
						// All conversations of the dead agent are dropped once their partners have
						// been notified.
						currentConversations.remove(agentName);
					}

					/*
						Then, we try to re-create the agent.
					 */
					Class service = agentsLaunched.get(agentName);
					if(service != null){

						// The entry is removed before the relaunch and put back under the new
						// agent's local name. If no constructor succeeds, the service is no longer
						// registered.
						agentsLaunched.remove(agentName);
						ParadiseAnalysisAgent relaunched = null;
						AgentController controller = null;
						// Every public constructor is tried with the platform as its argument.
						// Checked failures are printed, and the next constructor is tried.
						Constructor[] constructors = service.getConstructors();
						for(int i = 0 ; i < constructors.length ; i++){
							try {
								relaunched = (ParadiseAnalysisAgent) constructors[i].newInstance(ParadisePlatform.this);
								if(relaunched != null){
									controller = container.acceptNewAgent(relaunched.getParadiseAgentName(), relaunched);
									controller.start();
									writeLogMessage(this.getClass(), Priority.INFO, "Agent relaunched efficiently", "", relaunched.getName(), null);
									agentsLaunched.put(relaunched.getAID().getLocalName(), service);
								}
							} catch (InstantiationException e) {e.printStackTrace();
							} catch (IllegalAccessException e) {e.printStackTrace();
							} catch (InvocationTargetException e) {e.printStackTrace();
							} catch (StaleProxyException e) {e.printStackTrace();
							}
						}

					}else{
						writeLogMessage(this.getClass(), Priority.WARN, "Agent seems not registered, couldn't launch it", null, agentName, null);
					}
				}

				public void startedPlatform(PlatformEvent platformEvent) {}

				public void suspendedPlatform(PlatformEvent platformEvent) {}

				public void resumedPlatform(PlatformEvent platformEvent) {}

				public void killedPlatform(PlatformEvent platformEvent) {}

				public void bornAgent(PlatformEvent platformEvent) {
					writeLogMessage(this.getClass(), Priority.INFO, "Agent added to the platform", null, platformEvent.getAgentGUID(), null);
					// Every new agent is recorded in the manager, cleaners included.
					platformManager.addAgent(platformEvent.getAgentGUID());
				}
			});


		} catch (ControllerException e) {
			e.printStackTrace();
			return;
		}


		try {
			// Each service is started in its own try, so one failure does not stop the others.
			// Keys use the agent's local name, so deadAgent can find the class to relaunch.
			analysisAgent = new RnaviewService(this);
			agentsLaunched.put(analysisAgent.getAID().getLocalName(), RnaviewService.class);
		} catch (StaleProxyException e) {e.printStackTrace();}


		try {
			analysisAgent = new RNADistanceService(this);
			agentsLaunched.put(analysisAgent.getAID().getLocalName(), RNADistanceService.class);
		} catch (StaleProxyException e) {e.printStackTrace();}

		try {
			analysisAgent = new RNAFoldService(this);
			agentsLaunched.put(analysisAgent.getAID().getLocalName(), RNAFoldService.class);
		} catch (StaleProxyException e) {e.printStackTrace();}
		
		try {
			analysisAgent = new RNAPlotService(this);
			agentsLaunched.put(analysisAgent.getAID().getLocalName(), RNAPlotService.class);
		} catch (StaleProxyException e) {e.printStackTrace();}

		try {
			analysisAgent = new NahelixService(this);
			agentsLaunched.put(analysisAgent.getAID().getLocalName(), NahelixService.class);
		} catch (StaleProxyException e) {e.printStackTrace();}

		try {
			analysisAgent = new RnartService(this);
			agentsLaunched.put(analysisAgent.getAID().getLocalName(), RnartService.class);
		} catch (StaleProxyException e) {e.printStackTrace();}
	}


	public AgentContainer getAgentContainer(){
		return container;
	}


	public void writeLogMessage(Class clazz, Priority level, String message, String conversationID, String agentName, Throwable t){
	}

	
	/**
	 * Register this conversation. It will be used to notify such conversation that an {@link ParadiseAnalysisAgent} was stoped efficiently
	 * @param conversationId - the {@link ACLMessage} conversation ID
	 * @param partner - the agent who requested such service
	 */
	public void registerConversation(String agentName, String conversationId, AID partner) {
		// Conversations are grouped by the service agent's local name, and one agent can hold
		// several at once.
		if(this.currentConversations.containsKey(agentName)){
			this.currentConversations.get(agentName).add(new Conversation(conversationId, partner));
		}else{
			List<Conversation> conversations = new ArrayList<Conversation>();
			conversations.add(new Conversation(conversationId, partner));
			this.currentConversations.put(agentName, conversations);
		}
		writeLogMessage(this.getClass(), Priority.INFO, "beginning of conversation #"+conversationId+" between agent "+agentName+" and "+partner.getLocalName(), conversationId, null, null);

	}

	/**
	 * Remove this conversation.
	 * @see ParadisePlatform#registerConversation(String, String, AID)
	 * @param conversationId - the {@link ACLMessage} conversation ID
	 */
	public void unregisterConversation(String agentName, String conversationId) {
		// Only the first conversation with this id is removed. An unknown agent or id is ignored
		// silently.
		if(this.currentConversations.containsKey(agentName)){
			List<Conversation> conversations = this.currentConversations.get(agentName);
			Conversation hit = null;
			for(Conversation c : conversations){
				if(c.conversationId.equals(conversationId)){
					hit = c;
					break;
				}
			}
			if(hit != null){
				conversations.remove(hit);
				writeLogMessage(this.getClass(), Priority.INFO, "End of conversation between agent "+agentName+" and "+hit.partner.getLocalName(), conversationId, agentName, null);
			}
		}
	}

	/**
	 * @return the IP address of the PARADISE platform
	 */
	public String getAddress() {
		return this.address;
	}

	
	/**
	 * An utility class used by PARADISE agents
	 *
	 */
	private class Conversation{
		private String conversationId;
		private AID partner;
		public Conversation(String conversationId, AID partner){
			this.conversationId = conversationId;
			this.partner = partner;
		}
	}
}
