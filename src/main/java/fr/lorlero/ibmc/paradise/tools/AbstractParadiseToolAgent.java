package fr.lorlero.ibmc.paradise.tools;

import fr.lorlero.ibmc.paradise.core.Molecule;
import fr.lorlero.ibmc.paradise.core.ParadiseID;
import fr.lorlero.ibmc.paradise.core.analysis.NeedMolecules;
import fr.lorlero.ibmc.paradise.core.analysis.Parameters;
import fr.lorlero.ibmc.paradise.core.analysis.PreRequisite;
import fr.lorlero.ibmc.paradise.core.utils.IOUtils;
import fr.lorlero.ibmc.paradise.core.utils.Residue;
import fr.lorlero.ibmc.paradise.tools.component.ProgressMonitor;

import jade.core.behaviours.CyclicBehaviour;
import jade.core.behaviours.OneShotBehaviour;
import jade.domain.DFService;
import jade.domain.FIPAAgentManagement.DFAgentDescription;
import jade.domain.FIPAAgentManagement.Envelope;
import jade.domain.FIPAAgentManagement.Property;
import jade.domain.FIPAAgentManagement.ServiceDescription;
import jade.domain.FIPAException;
import jade.gui.GuiAgent;
import jade.imtp.rmi.ServiceManagerRMI;
import jade.lang.acl.ACLMessage;
import jade.lang.acl.MessageTemplate;
import jade.lang.acl.UnreadableException;
import jade.wrapper.AgentController;
import jade.wrapper.StaleProxyException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * The agent owns by each Paradise tool This agent represents a Paradise tool on
 * the jade platform. All the communications with jade are redirected by this
 * agent.
 *
 */
public abstract class AbstractParadiseToolAgent extends GuiAgent implements
		ParadiseToolAgent {
	/**
	 * Specify the Paradise tool associated to this agent
	 */
	protected ParadiseTool paradiseTool;

	/**
	 * contains the categories of the bonding service of this agent
	 */
	protected List<String> categories;

	/**
	 *
	 * @param paradiseTool
	 *            the ParadiseTool associated to this agent
	 * @throws StaleProxyException
	 *             this exception occurs if a connection problem occurs with the
	 *             jade platform
	 */
	protected AbstractParadiseToolAgent(ParadiseTool paradiseTool)
			throws StaleProxyException {
		this(paradiseTool, new ArrayList<String>());
	}

	protected AbstractParadiseToolAgent(ParadiseTool paradiseTool,
			List<String> categories) throws StaleProxyException {
		this.paradiseTool = paradiseTool;
		this.paradiseTool.setAgent(this);
		this.categories = new ArrayList<String>();
		for (String string : categories) {
			this.categories.add(string);
		}
		addBehaviour(new SelectedResiduesBehaviour());
		connectToPlatform();
	}

	public void connectToPlatform() throws StaleProxyException {
		// start this agent on the jade platform and give an unique name
		// This agent is now able to run behaviours
		AgentController aController = paradiseTool.getWorkingSession()
				.getAgentContainer().acceptNewAgent(
						paradiseTool.getDescription()
								+ "_"
								+ System.currentTimeMillis()
								+ "[from]"
								+ paradiseTool.getWorkingSession()
										.getAddress(), this);
		aController.start();
	}

	/**
	 * <p>
	 * Look for a specific JADE agent inside the directory facilitator with a
	 * specific jade service category and name
	 * </p>
	 *
	 * @param category
	 *            a jade service category
	 * @param name
	 *            a jade service name
	 * @return the first matching agent description
	 */
	public DFAgentDescription findAgent(String category, String name) {
		// By default return no service
		DFAgentDescription[] result = new DFAgentDescription[0];

		// Create a template which describe what we search
		DFAgentDescription tmplate = new DFAgentDescription();

		// Create a service template used inside the search (tmplate)
		ServiceDescription tmplServiceDesc = new ServiceDescription();

		// This service belong to the specific type (service category)
		if (category.length() != 0) {
			tmplServiceDesc.setType(category);
		}

		// This service has a specific name
		if (name.length() != 0) {
			tmplServiceDesc.setName(name);
		}

		// Add the service template to the template
		// It can be useful to add multiple service type
		tmplate.addServices(tmplServiceDesc);

		try {
			result = DFService.search(this, tmplate);
		} catch (FIPAException e) {
			// Show the search error to the user
			JOptionPane.showMessageDialog(null, e.getMessage(), "Warning",
					JOptionPane.WARNING_MESSAGE);
		}

		if (result.length > 0) {
			return result[0];
		} else {
			return null;
		}
	}

	/**
	 * <p>
	 * Look for the JADE agents inside the directory facilitator with a
	 * specific jade service category
	 * </p>
	 *
	 * @param category
	 *            a jade service category
	 * @return the matching agent descriptions sorted by agent name
	 */
	public DFAgentDescription[] findAgents(String category) {
		// By default return no service
		DFAgentDescription[] result = new DFAgentDescription[0];

		// Create a template which describe what we search
		DFAgentDescription tmplate = new DFAgentDescription();

		// Create a service template used inside the search (tmplate)
		ServiceDescription tmplServiceDesc = new ServiceDescription();

		// This service belong to the specific type (service category)
		if (category.length() != 0) {
			tmplServiceDesc.setType(category);
		}

		// Add the service template to the template
		// It can be useful to add multiple service type
		tmplate.addServices(tmplServiceDesc);

		try {
			result = DFService.search(this, tmplate);
		} catch (FIPAException e) {
			// Show the search error to the user
			JOptionPane.showMessageDialog(null, e.getMessage(), "Warning",
					JOptionPane.WARNING_MESSAGE);
		}

		// Sort by agent name
		Arrays.sort(result, new Comparator() {
			public int compare(final Object arg0, final Object arg1) {
				return ((DFAgentDescription) arg0).getName().compareTo(
						((DFAgentDescription) arg1).getName());
			}
		});
		return result;
	}

	/**
	 * <p>
	 * This method is called only once. It register the agent on the directory
	 * facilitator
	 * </p>
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void setup() {
		DFAgentDescription dfAgentDesc = new DFAgentDescription();
		dfAgentDesc.setName(getAID());
		for (String str : categories) {
			ServiceDescription sd = new ServiceDescription();
			sd.setName(paradiseTool.getDescription());
			sd.setType(str);
			dfAgentDesc.addServices(sd);
		}
		try {
			DFService.register(this, dfAgentDesc);
		} catch (FIPAException e) {
			e.printStackTrace();
		}
		paradiseTool.launch();
	}

	/**
	 *
	 * @return the paradise tool associated to this agent
	 */
	public ParadiseTool getParadiseTool() {
		return paradiseTool;
	}

	/**
	 * Base class for behaviors
	 */
	protected abstract class QueryBehaviour extends OneShotBehaviour {
		/**
		 * The conversation Id associated to this agent
		 */
		protected String conversationId;

		/**
		 * <p>
		 * Create a new conversation Id based on the current time and a random
		 * number
		 * </p>
		 */
		protected QueryBehaviour() {
			conversationId = System.currentTimeMillis() + "" + Math.random();
		}

		/**
		 * the specific conversation Id is assigned
		 * @param conversationId
		 */
		protected QueryBehaviour(String conversationId) {
			this.conversationId = conversationId;
		}

		/**
		 *
		 * @return the conversation Id associated to this behavior
		 */
		public String getConversationId() {
			return conversationId;
		}
	}

	/**
	 * Retrieve all the agent which implements a specific Paradise service
	 */
	protected class ListAgentsBehaviour extends QueryBehaviour {
		/**
		 * the jade service category which is searched
		 */
		private String serviceCategory;

		/**
		 * the selected Agent name
		 */
		private String agentName;

		/**
		 * the molecules already selected
		 */
		private ArrayList<Molecule> selectedMolecules;

		/**
		 * the parameters set by the agent
		 */
		private Parameters selectedParameters;

		/**
		 * the behavior executed after all the subscribe step
		 */
		private AnswerBehaviour finalAnswerBehaviour;

		/**
		 * the monitor associated to this behaviour
		 */
		private ProgressMonitor monitor;

		/**
		 * <p>
		 * Initialize the needed data and run the action with a windows to allow the user to choose an agent
		 * </p>
		 * @param serviceCategory the jade service category which is searched
		 * @param finalAnswerBehaviour the behavior executed after all the subscribe step
		 * @param monitor the monitor associated to this behaviour
		 */
		public ListAgentsBehaviour(String serviceCategory,
				AnswerBehaviour finalAnswerBehaviour, ProgressMonitor monitor) {
			this.serviceCategory = serviceCategory;
			this.finalAnswerBehaviour = finalAnswerBehaviour;
			this.selectedMolecules = finalAnswerBehaviour.getSelectedMolecules();
			this.selectedParameters = finalAnswerBehaviour.getSelectedParameters();
			this.conversationId = finalAnswerBehaviour.getConversationId();
			this.monitor = monitor;
		}

		/**
		 *
		 * <p>
		 * Initialize the needed data and run the action with the specific agent name to run
		 * </p>
		 * @param agentName the specific agent name to run
		 * @param serviceCategory the jade service category which is searched
		 * @param finalAnswerBehaviour the behavior executed after all the subscribe step
		 * @param monitor the monitor associated to this behaviour
		 */
		public ListAgentsBehaviour(String agentName,
				String serviceCategory, AnswerBehaviour finalAnswerBehaviour,
				ProgressMonitor monitor) {
			this(serviceCategory, finalAnswerBehaviour, monitor);
			this.agentName = agentName;
		}

		public void action() {
			if (isPlatformAvailable()) {
				monitor.startAnimation();
				if (agentName == null) {
					monitor.printMessage("Check services available");
					DFAgentDescription[] resutls = findAgents(serviceCategory);
					if (resutls.length > 1) {
						// choose and select an agent
						Object[] agentNames = new Object[resutls.length];
						for (int i = 0; i < resutls.length; i++) {
							agentNames[i] = (resutls[i].getName().getLocalName()
									.split("\\[at\\]")[0]);
						}
						monitor.stopAnimation();
						agentName = (String) JOptionPane
								.showInputDialog(null,
										"Please choose a service",
										serviceCategory,
										JOptionPane.PLAIN_MESSAGE, null,
										agentNames, agentNames[0]);

					} else if (resutls.length == 0) {
						JOptionPane.showMessageDialog(null,
								"No service found for the category: "
										+ serviceCategory);
						monitor.stopAnimation();
					} else {
						agentName = resutls[0].getName().getLocalName()
								.split("\\[at\\]")[0];
					}
				}

				if (agentName != null && agentName.length() > 0) {
					monitor.startAnimation();
					addBehaviour(new SubscribeBehaviour(conversationId,
							serviceCategory, agentName, selectedMolecules,
							selectedParameters, finalAnswerBehaviour, monitor));
				} else {
					monitor.stopAnimation();
				}
			}
		}
	}

	/**
	 * <p>
	 * This class will subscribe this agent on an other agent (another Paradise
	 * Tool)
	 * </p>
	 */
	protected class SubscribeBehaviour extends QueryBehaviour {
		/**
		 * the jade service category which is searched
		 */
		protected String serviceCategory;
		/**
		 * the selected agent name
		 */
		protected String serviceName;
		/**
		 * the behaviour which will be executed at the end of the subscription
		 * step
		 */
		protected AnswerBehaviour finalAnswerBehaviour;

		/**
		 * the current selected molecules
		 */
		protected ArrayList<Molecule> selectedMolecules;

		/**
		 * the current selected parameters
		 */
		protected Parameters selectedParameters;

		/**
		 * the monitor of the associated tool
		 */
		protected ProgressMonitor monitor;

		/**
		 * <p>
		 * initialize the data
		 * </p>
		 * @param serviceCategory the jade service category which is searched
		 * @param selectedAgent the selected agent name
		 * @param selectedMolecules the current selected molecules
		 * @param selectedParameters the current selected parameters
		 */
		public SubscribeBehaviour(String serviceCategory,
				String selectedAgent, ArrayList<Molecule> selectedMolecules,
				Parameters selectedParameters) {
			this.serviceCategory = serviceCategory;
			this.serviceName = selectedAgent;
			this.selectedMolecules = selectedMolecules;
			this.selectedParameters = selectedParameters;
		}

		/**
		 * <p>
		 * initialize the data
		 * </p>
		 * @param conversationId the associated conversation id
		 * @param serviceCategory the jade service category which is searched
		 * @param selectedAgent the selected agent name
		 * @param selectedMolecules the current selected molecules
		 * @param selectedParameters the current selected parameters
		 * @param finalAnswerBehaviour the behaviour which will be executed at
		 *            the end of the subscription step
		 * @param monitor the monitor of the associated tool
		 */
		public SubscribeBehaviour(String conversationId,
				String serviceCategory, String selectedAgent,
				ArrayList<Molecule> selectedMolecules,
				Parameters selectedParameters,
				AnswerBehaviour finalAnswerBehaviour, ProgressMonitor monitor) {
			super(conversationId);
			this.serviceCategory = serviceCategory;
			this.serviceName = selectedAgent;
			this.selectedMolecules = selectedMolecules;
			this.selectedParameters = selectedParameters;
			this.finalAnswerBehaviour = finalAnswerBehaviour;
			this.monitor = monitor;
		}

		public void action() {
			if (isPlatformAvailable()) {

				DFAgentDescription agentDesc = findAgent(serviceCategory,
						serviceName);

				if (agentDesc != null) {
					ACLMessage message = new ACLMessage(ACLMessage.SUBSCRIBE);
					message.addReceiver(agentDesc.getName());
					message.setConversationId(conversationId + "");

					// Add the answer behaviour to this address (it is possible
					// to receive multiple messages from the same agent)
					monitor.printMessage("Waiting for " + serviceName
							+ " Service subscribe answer");
					finalAnswerBehaviour.setProgressMonitor(monitor);
					finalAnswerBehaviour.setServiceName(serviceName);
					finalAnswerBehaviour.setServiceType(serviceCategory);
					addBehaviour(new SubscribeAnswerBehaviour(conversationId,
							serviceCategory, serviceName, finalAnswerBehaviour,
							selectedMolecules, selectedParameters, monitor));
					send(message);
				} else {
					monitor.printMessage("Cannot find the service named "
							+ serviceName + " on the PARADISE platform");
					monitor.stopAnimation();
				}
			}
		}

		/**
		 * redefine the behaviour to run after the subscription step
		 * @param finalAnswerBehaviour the behaviour
		 */
		public void setFinalAnswerBehaviour(
				AnswerBehaviour finalAnswerBehaviour) {
			this.finalAnswerBehaviour = finalAnswerBehaviour;
		}
	}

	/**
	 * <p>
	 * This class is executed once the subscription answer is received
	 * </p>
	 */
	protected class SubscribeAnswerBehaviour extends AnswerBehaviour {
		/**
		 * the behaviour which will be executed at the end of the subscription
		 * step
		 */
		protected AnswerBehaviour finalAnswerBehaviour;

		/**
		 * <p>
		 * This class is executed once the subscription answer is received
		 * </p>
		 * @param conversationId
		 * @param serviceCategory
		 * @param selectedAgent
		 * @param finalAnswerBehaviour
		 * @param selectedMolecules
		 * @param selectedParameters
		 * @param monitor
		 */
		private SubscribeAnswerBehaviour(String conversationId,
				String serviceCategory, String selectedAgent,
				AnswerBehaviour finalAnswerBehaviour,
				ArrayList<Molecule> selectedMolecules,
				Parameters selectedParameters, final ProgressMonitor monitor) {
			super(conversationId, selectedMolecules, selectedParameters);
			this.monitor = monitor;
			this.serviceName = selectedAgent;
			this.serviceType = serviceCategory;
			this.finalAnswerBehaviour = finalAnswerBehaviour;
		}

		@SuppressWarnings("unchecked")
		public void action() {
			ACLMessage message = null;
			message = myAgent.receive(MessageTemplate
					.MatchConversationId(conversationId + ""));
			if (message != null
					&& message.getPerformative() == ACLMessage.CONFIRM) {
				try {
					ArrayList<PreRequisite> preRequisites = (ArrayList<PreRequisite>) message
							.getContentObject();
					if (preRequisites.size() != 0) {
						for (final PreRequisite preRequisite : preRequisites) {
							if (NeedMolecules.class
									.isInstance(preRequisite)) {
								List<Molecule> molecules = paradiseTool
										.getWorkingSession().getMolecules();
								Collections.sort(molecules,
										new Comparator() {
											public int compare(final Object o1,
													final Object o2) {
												return o1.toString()
														.compareTo(
																o2.toString());
											}
										});

								for (final Molecule molecule : selectedMolecules) {
									molecules.remove(molecule);
								}

								if (molecules.size() == 0) {
									monitor
											.printMessage("This service needs another molecule but no molecules are available");
								} else {
									Molecule choosedMolecule = (Molecule) JOptionPane
											.showInputDialog(
													null,
													"This service needs another molecule",
													"Load a molecule",
													JOptionPane.PLAIN_MESSAGE,
													null,
													molecules
															.toArray(new Molecule[] {}),
													molecules.get(0));
									if (choosedMolecule != null) {
										selectedMolecules
												.add(choosedMolecule);
									} else {
										monitor.printMessage("Analysis cancelled");
										monitor.stopAnimation();
										done = true;
										return;
									}
								}
							}
						}
					}
				} catch (UnreadableException e) {
					monitor.printException(e);
					monitor.stopAnimation();
					done = true;
					return;
				}

				ACLMessage reply = message.createReply();
				reply.setPerformative(ACLMessage.REQUEST);
				try {
					reply.setContentObject(selectedMolecules);
					if (selectedParameters != null) {
						Envelope env = new Envelope();
						env.addProperties(new Property("parameters",
								selectedParameters));
						reply.setEnvelope(env);
					}
				} catch (IOException e) {
					monitor.printException(e);
					monitor.stopAnimation();
					done = true;
					return;
				}

				monitor.printMessage("Waiting for " + serviceName
						+ " Service request answer");
				addBehaviour(finalAnswerBehaviour);
				send(reply);
				done = true;
			} else if (message != null
					&& message.getPerformative() == ACLMessage.FAILURE) {
				try {
					monitor
							.printException((Exception) message
									.getContentObject());
				} catch (UnreadableException e) {
					monitor.printException(e);
				}
				monitor.stopAnimation();
				done = true;
			} else {
				block();
			}
		}
	}

	/**
	 * <p>
	 * Find if there was a problem with the association to an RMI service
	 * </p>
	 */
	protected boolean isPlatformAvailable() {
		String rmiUrl = "rmi://"
				+ paradiseTool.getWorkingSession().getPlatformAddress() + ":"
				+ 1099 + "/"
				+ "ServiceManager";

		ServiceManagerRMI serviceManager = null;

		boolean problem = false;
		try {
			serviceManager = (ServiceManagerRMI) Naming.lookup(rmiUrl);
			serviceManager.getPlatformName();
		} catch (NotBoundException e1) {
			problem = true;
		} catch (MalformedURLException e1) {
			problem = true;
		} catch (RemoteException e1) {
			problem = true;
		}
		if (problem) {
			JOptionPane.showMessageDialog(null,
					"Platform problem, try to reconnect!!", "Platform problem",
					JOptionPane.WARNING_MESSAGE);
		}
		return !problem;
	}

	/**
	 * <p>
	 * This agent is constantly listening to the messages containing residues
	 * </p>
	 */
	protected class SelectedResiduesBehaviour extends CyclicBehaviour {
		@SuppressWarnings("unchecked")
		public void action() {
			ACLMessage message = myAgent.receive(MessageTemplate.and(
					MessageTemplate.MatchConversationId("residues selected"),
					MessageTemplate.MatchPerformative(ACLMessage.REQUEST)));

			if (message != null) {
				try {
					List<Residue> residues = new ArrayList<Residue>();
					for (String residue : (List<String>) IOUtils
							.readContentObject(message)) {
						String[] splittedResidueStr = residue.split(" ");
						Molecule molecule = paradiseTool.getWorkingSession()
								.getMolecule(
										new ParadiseID(Long
												.parseLong(splittedResidueStr[1])));

						if (molecule != null) {
							residues
									.add(new Residue(Integer.parseInt(splittedResidueStr[0]), molecule));
						}
					}
					paradiseTool
							.receiveSelectedResiduesFromTheOutside(residues);
				} catch (IOException | ClassNotFoundException e) {
					e.printStackTrace();
				}
			} else {
				block();
			}
		}
	}
}
