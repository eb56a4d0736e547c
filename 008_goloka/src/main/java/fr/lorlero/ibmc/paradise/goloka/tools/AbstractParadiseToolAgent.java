/*
 * Base JADE agent that joins a tool to the platform and drives a service request in stages.
 * Construction binds the tool to the agent and starts the agent in the working session's
 * container, whose setup then launches the tool. A request runs as a chain of behaviours sharing
 * one conversation id: ListAgentsBehaviour finds providers of a category, SubscribeBehaviour sends
 * SUBSCRIBE to the chosen one, SubscribeAnswerBehaviour answers its CONFIRM with a REQUEST
 * carrying molecules and parameters, then adds the caller's final AnswerBehaviour. The same
 * molecule list object passes through every stage.
 */
package fr.lorlero.ibmc.paradise.goloka.tools;

import fr.lorlero.ibmc.paradise.goloka.core.Molecule;
import fr.lorlero.ibmc.paradise.goloka.core.analysis.NeedMolecules;
import fr.lorlero.ibmc.paradise.goloka.core.analysis.Parameter;
import fr.lorlero.ibmc.paradise.goloka.core.analysis.PreRequisite;
import fr.lorlero.ibmc.paradise.goloka.tools.component.ProgressMonitor;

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
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * <p/>
 * Base agent class for PARADISE tool agent.
 * This abstract class offers PARADISE services to allow the connection to PARADISE platform and the discovery of others agents.
 */
public abstract class AbstractParadiseToolAgent extends GuiAgent implements ParadiseToolAgent {

    /**
     * The PARADISE tool computing module that this agent represent.
     */
    protected ParadiseTool paradiseTool;

    /**
     * @param tool the paradiseTool that this agent represent
     */
    protected AbstractParadiseToolAgent(ParadiseTool tool) throws StaleProxyException {
        // The field is assigned first because connectToPlatform reads the tool's working session
        // and description; setAgent comes before the start so the tool already knows its agent
        // when setup launches it.
        paradiseTool = tool;
        paradiseTool.setAgent(this);
        connectToPlatform();
    }

    /**
     * Connect the tool to the platform.
     *
     * @throws jade.wrapper.StaleProxyException
     */
    public void connectToPlatform() throws StaleProxyException {
        // Registers this existing object in the session's container under a name made of
        // description, nanoTime and session address, e.g. "Viewer", 42 and "host" give
        // "Viewer_42[from]host"; the time part keeps repeated instances of one tool apart.
        AgentController controller = this.paradiseTool.getWorkingSession().getAgentContainer().acceptNewAgent(this.paradiseTool.getDescription() + "_" + System.nanoTime() + "[from]" + this.paradiseTool.getWorkingSession().getAddress(), this);
        // Starting the controller makes JADE run setup, which launches the tool.
        controller.start();
    }

    /**
     * Find a PARADISE agent and returns its AgentDescription.
     *
     * @param category the category of the service provide by the agent to find.
     * @param name     the name of the agent to find.
     * @return the description of the agent or <code>null</code> if no agent provide this service.
     */
    public DFAgentDescription findAgent(String category, String name) {
        DFAgentDescription[] hits = new DFAgentDescription[]{};
        DFAgentDescription template = new DFAgentDescription();
        ServiceDescription templateSd = new ServiceDescription();
        // An empty category or name leaves that field unset so the search does not filter on it; a
        // null argument throws NullPointerException here.
        if (category.length() != 0) {
            templateSd.setType(category);
        }
        if (name.length() != 0) {
            templateSd.setName(name);
        }
        template.addServices(templateSd);
        try {
            hits = DFService.search(this, template);
        }
        catch (FIPAException fe) {
            // Search errors are only shown in a dialog; hits stays empty and the method returns
            // null.
            JOptionPane.showMessageDialog(null, fe.getMessage(), "Warning", JOptionPane.WARNING_MESSAGE);
        }
        if (hits.length > 0) {
            // With several matches the first in the directory's answer is returned.
            return hits[0]; // Get the first agent anyway
        }
        return null;
    }

    /**
     * Find all PARADISE agents providing a type of service.
     *
     * @param category the category of the service provide by the agent to find.
     * @return the list all agents corresponding to the service category.
     */
    public DFAgentDescription[] findAgents(String category) {
        // Same search as findAgent without the name filter; a failed search shows a warning and
        // returns the empty array, never null.
        DFAgentDescription[] hits = new DFAgentDescription[]{};
        DFAgentDescription template = new DFAgentDescription();
        ServiceDescription templateSd = new ServiceDescription();
        if (category.length() != 0) {
            templateSd.setType(category);
        }
        template.addServices(templateSd);
        try {
            hits = DFService.search(this, template);
        }
        catch (FIPAException fe) {
            JOptionPane.showMessageDialog(null, fe.getMessage(), "Warning", JOptionPane.WARNING_MESSAGE);
        }
        return hits;
    }

    /**
     * Setup the agent...
     */
    @Override protected void setup() {
        // Runs once JADE starts the agent, so the tool is launched only after connectToPlatform
        // has started it.
        paradiseTool.launch();
    }

    /**
     * @return the the paradiseTool that this agent represent
     */
    public ParadiseTool getParadiseTool() {
        return paradiseTool;
    }


    /*----------------------------
     * Behaviour Class
     *----------------------------*/

    protected abstract class QueryBehaviour extends OneShotBehaviour {

        /**
         * Copied onto every message of one request so replies can be matched with
         * MessageTemplate.MatchConversationId.
         */
        protected String conversationId;


        protected QueryBehaviour() {
            // Concatenates current milliseconds and a random double, e.g. 1234 and 0.5 give
            // "12340.5".
            this.conversationId = System.currentTimeMillis() + "" + Math.random();
        }

        protected QueryBehaviour(String conversationId) {

            this.conversationId = conversationId;
        }

        public String getConversationId() {
            return conversationId;
        }
    }


    protected class ListAgentsBehaviour extends QueryBehaviour {

        private String serviceCategory;

        private ArrayList<Molecule> selectedMolecules;

        private ArrayList<Parameter> selectedParameters;

        private AnswerBehaviour finalAnswerBehaviour;

        private ProgressMonitor monitor;

        /**
         * Reads molecules, parameters and conversation id from the final answer behaviour, so
         * every later stage shares them; the id made by super() is overwritten.
         */
        public ListAgentsBehaviour(String category, AnswerBehaviour answerBehaviour, ProgressMonitor monitor) {
            super();
            serviceCategory = category;
            finalAnswerBehaviour = answerBehaviour;
            selectedMolecules = answerBehaviour.getSelectedMolecules();
            selectedParameters = answerBehaviour.getSelectedParameters();
            conversationId = answerBehaviour.getConversationId();
            this.monitor = monitor;
        }


        public void action() {
            // When the RMI check fails a dialog is shown and nothing else happens: the monitor is
            // not started and no later stage is queued.
            if (isPlatformAvailable()) {
                // get services
                monitor.startAnimation();
                monitor.printMessage("Check services available");
                DFAgentDescription[] descriptions = findAgents(serviceCategory);
                String agentName = null;
                // With several providers the user picks one by trimmed local name, the first
                // preselected; cancelling yields null and no subscription follows.
                if (descriptions.length > 1) {
                    Object[] agentNames = new Object[descriptions.length];
                    for (int i = 0; i < descriptions.length; i++) {
                        // Keeps the local name before "[at]", e.g. "Tool[at]host" becomes "Tool";
                        // the brackets are escaped because split takes a regular expression.
                        agentNames[i] = descriptions[i].getName().getLocalName().split("\\[at\\]")[0];
                    }
                    agentName = (String) JOptionPane.showInputDialog(null, "Please choose a service",
                            serviceCategory, JOptionPane.PLAIN_MESSAGE, null, agentNames, agentNames[0]);
                }
                else if (descriptions.length == 1) {
                    agentName = descriptions[0].getName().getLocalName().split("\\[at\\]")[0];
                }
                else {
                    // No provider found: report it and stop the animation started above.
                    monitor.printMessage("Cannot find any " + serviceCategory + " service on the PARADISE platform");
                    monitor.stopAnimation();
                }
                // subscribe to the available service
                if (agentName != null && agentName.length() > 0) {
                    // The trimmed agent name becomes the service name that SubscribeBehaviour
                    // searches for, under the same conversation id.
                    addBehaviour(new SubscribeBehaviour(this.conversationId, serviceCategory, agentName, selectedMolecules, selectedParameters, finalAnswerBehaviour, monitor));

                }
            }
        }
    }

    protected class SubscribeBehaviour extends QueryBehaviour {

        protected String serviceCategory;

        protected String serviceName;

        protected AnswerBehaviour finalAnswerBehaviour;

        protected ArrayList<Molecule> selectedMolecules;

        protected ArrayList<Parameter> selectedParameters;

        protected ProgressMonitor monitor;

        /**
         * Makes a fresh conversation id and leaves the final answer behaviour and monitor unset;
         * the final answer behaviour can be supplied through setFinalAnswerBehaviour before action
         * runs.
         */
        public SubscribeBehaviour(
                String serviceCategory, String serviceName,
                ArrayList<Molecule> selectedMolecules, ArrayList<Parameter> selectedParameters) {
            super();
            this.serviceCategory = serviceCategory;
            this.serviceName = serviceName;
            this.selectedMolecules = selectedMolecules;
            this.selectedParameters = selectedParameters;
        }

        public SubscribeBehaviour(
                String conversationId, String serviceCategory, String serviceName,
                ArrayList<Molecule> selectedMolecules, ArrayList<Parameter> selectedParameters,
                AnswerBehaviour finalAnswerBehaviour, ProgressMonitor monitor) {
            super(conversationId);
            this.serviceCategory = serviceCategory;
            this.serviceName = serviceName;
            this.selectedMolecules = selectedMolecules;
            this.selectedParameters = selectedParameters;
            this.finalAnswerBehaviour = finalAnswerBehaviour;
            this.monitor = monitor;
        }


        public void action() {
            if (isPlatformAvailable()) {
                // subscribe to the available service
                DFAgentDescription description = findAgent(serviceCategory, serviceName);

                // Null when no service matches this category and name, or when the directory
                // search failed.
                if (description != null) {
                    ACLMessage query = new ACLMessage(ACLMessage.SUBSCRIBE);
                    query.addReceiver(description.getName());
                    // The reply listener filters only on this id, so the SUBSCRIBE and its reply
                    // must share it.
                    query.setConversationId("" + conversationId);
                    monitor.printMessage("Waiting for " + serviceName + " Service subscribe answer");
                    // The final answer behaviour learns the monitor and the chosen service's name
                    // and type here, before it is ever added to the agent.
                    finalAnswerBehaviour.setProgressMonitor(monitor);
                    finalAnswerBehaviour.setServiceName(serviceName);
                    finalAnswerBehaviour.setServiceType(serviceCategory);
                    // The listener for the subscription reply is added before the SUBSCRIBE is
                    // sent.
                    addBehaviour(new SubscribeAnswerBehaviour(this.conversationId, serviceCategory, serviceName,
                            finalAnswerBehaviour, selectedMolecules, selectedParameters,
                            monitor));
                    send(query);
                }
                else {
                    monitor.printMessage("Cannot find the service named " + serviceName + " on the PARADISE platform");
                    monitor.stopAnimation();
                }
            }
        }

        public void setFinalAnswerBehaviour(AnswerBehaviour finalAnswerBehaviour) {
            this.finalAnswerBehaviour = finalAnswerBehaviour;
        }
    }

    /**
     * Handles the provider's reply to SUBSCRIBE: CONFIRM leads to the REQUEST and the final answer
     * behaviour, FAILURE ends the request; it runs repeatedly until done is set.
     */
    protected class SubscribeAnswerBehaviour extends AnswerBehaviour {

        protected AnswerBehaviour finalAnswerBehaviour;

        private SubscribeAnswerBehaviour(String conversationId, String serviceType, String serviceName,
                                         AnswerBehaviour finalAnswerBehaviour,
                                         ArrayList<Molecule> selectedMolecules, ArrayList<Parameter> selectedParameters, ProgressMonitor monitor) {
            super(conversationId, selectedMolecules, selectedParameters);
            this.monitor = monitor;
            this.serviceName = serviceName;
            this.serviceType = serviceType;
            this.finalAnswerBehaviour = finalAnswerBehaviour;
        }

        public void action() {
            // Matches only the conversation id, so any performative from this conversation is
            // taken off the queue here.
            ACLMessage message = myAgent.receive(MessageTemplate.MatchConversationId("" + conversationId));
            if (message != null && message.getPerformative() == ACLMessage.CONFIRM) {
                try {
                    // The CONFIRM content is the provider's list of prerequisites; an unreadable
                    // body goes to the catch below.
                    ArrayList<PreRequisite> prerequisites = (ArrayList<PreRequisite>) message.getContentObject();
                    if (prerequisites.size() != 0) {
                        for (PreRequisite prerequisite : prerequisites) {
                            // Only NeedMolecules prerequisites are acted on; each asks the user
                            // for one more molecule from the session.
                            if (NeedMolecules.class.isInstance(prerequisite)) {
                                List<Molecule> molecules = paradiseTool.getWorkingSession().getMolecules();
                                // Offers molecules sorted by toString text, e.g. "1ABC" before
                                // "2XYZ", and without those already selected so none is offered
                                // twice.
                                Collections.sort(molecules, new Comparator()
                                {
                                    public int compare(Object o1, Object o2) {
                                        return o1.toString().compareTo(o2.toString());
                                    }
                                });
                                for (Molecule m : selectedMolecules) {
                                    molecules.remove(m);
                                }
                                // With nothing left to offer, this prerequisite is skipped with a
                                // message and the request still goes ahead.
                                if (molecules.size() == 0) {
                                    monitor.printMessage("This service needs another molecule but no molecules are available");
                                    continue;
                                }
                                Molecule m = (Molecule) JOptionPane.showInputDialog(null, "This service needs another molecule", "Load a molecule", JOptionPane.PLAIN_MESSAGE, null, molecules.toArray(new Molecule[]{}), molecules.get(0));
                                // Adding here also grows the final answer behaviour's list, since
                                // the same list object was passed down the chain from its getter.
                                if (m != null) {
                                    selectedMolecules.add(m);
                                }
                                else {
                                    // Cancelling the choice ends the request without replying to
                                    // the provider.
                                    monitor.printMessage("Analysis cancelled");
                                    monitor.stopAnimation();
                                    done = true;
                                    return;
                                }
                            }
                        }
                    }
                }
                catch (UnreadableException ex) {
                    monitor.printMessage("Problem during the subscription to the " + serviceName + " service", ex);
                    monitor.stopAnimation();
                    done = true;
                    return;
                }
                // createReply addresses the provider and keeps the conversation id; the
                // performative changes to REQUEST.
                ACLMessage reply = message.createReply();
                reply.setPerformative(ACLMessage.REQUEST);
                try {
                    // Molecules travel as serialized content; parameters, when present, ride in
                    // the envelope under the property "parameters".
                    reply.setContentObject(selectedMolecules);
                    if (selectedParameters != null) {
                        Envelope e = new Envelope();
                        e.addProperties(new Property("parameters", selectedParameters));
                        reply.setEnvelope(e);
                    }
                }
                catch (IOException ex) {
                    // A serialization failure ends the request before anything is sent.
                    monitor.printMessage("Problem during the subscription to the " + serviceName + " service", ex);
                    monitor.stopAnimation();
                    done = true;
                    return;
                }
                monitor.printMessage("Waiting for " + serviceName + " Service request answer");
                // The final behaviour is added before the REQUEST leaves, then this behaviour
                // ends.
                addBehaviour(finalAnswerBehaviour);
                send(reply);
                done = true;
            }
            else if (message != null && message.getPerformative() == ACLMessage.FAILURE) {
                // The FAILURE content is expected to be an Exception passed to the monitor; an
                // unreadable body is reported with its own exception.
                try {
                    monitor.printMessage("The " + serviceName + " service is not able to process your request efficiently",
                            (Exception) message.getContentObject());
                }
                catch (UnreadableException e) {
                    monitor.printMessage("The " + serviceName + " service is not able to process your request efficiently", e);
                }
                monitor.stopAnimation();
                done = true;
            }
            else {
                // No matching CONFIRM or FAILURE was taken: block until the agent receives another
                // message.
                block();
            }
        }
    }

    protected boolean isPlatformAvailable() {
        String url = "rmi://" + paradiseTool.getWorkingSession().getPlatformAddress() + ":" + 1099 + "/" + "ServiceManager";
        ServiceManagerRMI obj = null;
        boolean problem = false;
        try {
            obj = (ServiceManagerRMI) Naming.lookup(url);
            // The lookup only reaches the registry; getPlatformName makes a call on the service
            // manager itself.
            obj.getPlatformName();
        }
        catch (NotBoundException e) {
            problem = true;
        }
        catch (MalformedURLException e) {
            problem = true;
        }
        catch (RemoteException e) {
            problem = true;
        }
        // Any of the three failures shows a warning dialog and the method returns false.
        if (problem) {
            JOptionPane.showMessageDialog(null, "Platform problem, try to reconnect!!",
                    "Platform problem", JOptionPane.WARNING_MESSAGE);
        }
        return !problem;
    }
}
