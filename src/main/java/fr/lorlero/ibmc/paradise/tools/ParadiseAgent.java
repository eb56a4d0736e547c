/*
 * Drives the main PARADISE tool as an agent; its constructor wraps a new Paradise tool listed
 * under the "paradiseTool" name. Setup adds two cyclic listeners for the compatibility
 * conversation before the one-shot behaviour that sends the version request, so both are in place
 * when the answer arrives. INFORM replies are printed on the tool's progress monitor, and a
 * FAILURE reply offers to open a download page. GUI events become ListAgentsBehaviours whose
 * functionality is picked from Paradise.functionnalities by the event type.
 */
package fr.lorlero.ibmc.paradise.tools;

import fr.lorlero.ibmc.paradise.core.ParadiseWorkingSession;
import fr.lorlero.ibmc.paradise.core.utils.GeneralUtils;

import jade.core.behaviours.CyclicBehaviour;
import jade.core.behaviours.OneShotBehaviour;
import jade.domain.FIPAAgentManagement.DFAgentDescription;
import jade.gui.GuiEvent;
import jade.lang.acl.ACLMessage;
import jade.lang.acl.MessageTemplate;
import jade.wrapper.StaleProxyException;

import java.util.Arrays;
import java.util.Iterator;
import java.util.logging.Level;

import javax.swing.JOptionPane;

import org.jdesktop.swingx.JXErrorPane;
import org.jdesktop.swingx.error.ErrorInfo;

public class ParadiseAgent extends AbstractParadiseToolAgent {

	/** Conversation of the compatibility check; analysis answers have their own. */
	private static final String COMPATIBILITY = "check compatibility";

	public ParadiseAgent(ParadiseWorkingSession workingSession, boolean launchConsole) throws StaleProxyException {
		super(new Paradise(workingSession, launchConsole),Arrays.asList(ParadiseTool.paradiseTool));
	}

	/**
	 * The platform's answer to the compatibility check comes back to the Inform and Failure
	 * behaviours.
	 */
	@Override
	protected void setup() {
		addBehaviour(new InformBehaviour());
		addBehaviour(new FailureBehaviour());
		addBehaviour(new CheckCompatibilityBehaviour());
		super.setup();
	}

	/**
	 * Sends one REQUEST, with this tool's PARADISE version, to the "system" agent offering
	 * "CheckCompatibility". The replies are handled by InformBehaviour and FailureBehaviour.
	 */
	protected class CheckCompatibilityBehaviour extends OneShotBehaviour {

		
		public void action() {
			// The agent is found by local name "system" and service type "CheckCompatibility". If
			// none is found, only an error dialog appears and the listeners get no reply.
			DFAgentDescription description = findAgent("system","CheckCompatibility");
			if (description != null) {

				ACLMessage aclmessage = new ACLMessage(ACLMessage.REQUEST);
				aclmessage.addReceiver(description.getName());
				aclmessage.setConversationId(COMPATIBILITY);
				// The request carries only the version string, such as "1.0"; the platform answers
				// with INFORM or FAILURE.
				aclmessage.setContent(Paradise.version);

				ParadiseAgent.this.send(aclmessage);
			} else {
				ErrorInfo errorInfo = new ErrorInfo("Error", "Not able to check the compatibility for the PARADISE platform",
						null, null, null, Level.SEVERE, null);
				JXErrorPane.showDialog(null, errorInfo);
			}

		}
		
	}
	
	protected void onGuiEvent(GuiEvent guievent) {
		// The parameters are read by position: first the AnswerBehaviour, then an optional target
		// agent name. A parameter of another type fails the cast.
		Iterator iterator = guievent.getAllParameter();
		AnswerBehaviour answerBehaviour = null;
		String targetedAgentName = null;
		if (iterator.hasNext()) {
			answerBehaviour = (AnswerBehaviour) iterator.next();
		}
		if (iterator.hasNext()) {
			targetedAgentName = (String) iterator.next();
		}

		ListAgentsBehaviour behaviour = null;
		if (targetedAgentName != null) {
		// The event type is the list index, so type 2 asks for "structural alignment"; a type
		// outside 0 to 8 throws IndexOutOfBoundsException.
		behaviour = new ListAgentsBehaviour(
						targetedAgentName,
						Paradise.functionnalities.get(guievent.getType()),
						answerBehaviour, paradiseTool.getProgressMonitor());
		} else {
			
			// Without a target name the constructor form that takes no agent name is used.
			behaviour = new ListAgentsBehaviour(
					Paradise.functionnalities.get(guievent.getType()),
					answerBehaviour, paradiseTool.getProgressMonitor());
			
		}
		
		if (behaviour != null) {
			
			addBehaviour(behaviour);
		
		}
	}
	
	protected class InformBehaviour extends CyclicBehaviour {
		
		public void action() {
			// Every INFORM content of the compatibility check goes to the progress monitor. block()
			// suspends this cyclic behaviour until a new message arrives instead of polling.
			ACLMessage msg = myAgent.receive(MessageTemplate.and(MessageTemplate.MatchConversationId(COMPATIBILITY),
					MessageTemplate.MatchPerformative(ACLMessage.INFORM)));
			if (msg != null) {
				((ParadiseToolAgent)myAgent).getParadiseTool().getProgressMonitor().printMessage(msg.getContent());
				
			} else {
				block();
			}

		}
		
	}
	
	protected class FailureBehaviour extends CyclicBehaviour {
		
		public void action() {
			// Only FAILURE replies in the compatibility conversation match. Their content is the
			// version the platform requires, and the dialog shows it.
			ACLMessage msg = myAgent.receive(MessageTemplate.and(MessageTemplate.MatchConversationId(COMPATIBILITY),
					MessageTemplate.MatchPerformative(ACLMessage.FAILURE)));
			if (msg != null) {
				if(JOptionPane.showConfirmDialog(null, new StringBuilder("You need PARADISE ").append(msg.getContent()).append(" to use the platform chosen.\n").append("Do you want to download it?").toString(), "Incompatibility with the PARADISE platform version!!", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
					// The browser opens only when the user answers Yes.
					GeneralUtils.openBrowser("https://simtk.org/project/xml/downloads.xml?group_id=233");
				}
			} else {
				block();
			}
		}

	}
	
}
