/*
 * A JADE agent whose tool is a new Paradise built from the given working session. A GUI event
 * schedules a ListAgentsBehaviour for "3D annotation", passing any answer behaviour from the event
 * and the tool's progress monitor. The inner behaviours handle exchanges with the platform. The
 * compatibility check sends a request to the agent registered for "system" / "CheckCompatibility".
 * INFORM replies are printed to the progress monitor, and a FAILURE reply is read as the required
 * version and leads to an offer to download it.
 */
package fr.lorlero.ibmc.paradise.goloka;

import fr.lorlero.ibmc.paradise.goloka.tools.AbstractParadiseToolAgent;
import fr.lorlero.ibmc.paradise.goloka.tools.AnswerBehaviour;
import fr.lorlero.ibmc.paradise.goloka.tools.ParadiseToolAgent;
import fr.lorlero.ibmc.paradise.goloka.tools.ParadiseWorkingSession;
import fr.lorlero.ibmc.paradise.goloka.utils.GeneralUtils;

import jade.core.behaviours.CyclicBehaviour;
import jade.core.behaviours.OneShotBehaviour;
import jade.domain.FIPAAgentManagement.DFAgentDescription;
import jade.gui.GuiEvent;
import jade.lang.acl.ACLMessage;
import jade.lang.acl.MessageTemplate;
import jade.wrapper.StaleProxyException;

import java.util.Iterator;
import java.util.logging.Level;

import javax.swing.JOptionPane;

import org.jdesktop.swingx.JXErrorPane;
import org.jdesktop.swingx.error.ErrorInfo;

public class ParadiseAgent extends AbstractParadiseToolAgent {

	public ParadiseAgent(ParadiseWorkingSession workingSession)
			throws StaleProxyException {
		super(new Paradise(workingSession));
	}

	@Override
	protected void onGuiEvent(GuiEvent event) {
		AnswerBehaviour answerBehaviour = null;
		// Only the first event parameter is read, and it must be an AnswerBehaviour; with no
		// parameters answerBehaviour stays null.
		Iterator i = event.getAllParameter();
		if (i.hasNext())
			answerBehaviour = (AnswerBehaviour) i.next();
		ListAgentsBehaviour behaviour = new ListAgentsBehaviour("3D annotation",
				answerBehaviour, paradiseTool.getProgressMonitor());
		if (behaviour != null)
			addBehaviour(behaviour);

	}

	/**
	 * Checks the compatibility of the current tool version with the version
	 * on P.A.R.A.D.I.S.E. server.
	 * 
	 */
	protected class CheckCompatibilityBehaviour extends OneShotBehaviour {

		@Override
		public void action() {
			// Search for the system agent and send the request

			DFAgentDescription rootDescription = findAgent("system",
					"CheckCompatibility");
			// When no directory entry matches, nothing is sent and a SEVERE error dialog is shown
			// instead.
			if (rootDescription != null) {
				// The request has no content; the receiver is taken only from the name in the
				// directory description.
				ACLMessage message = new ACLMessage(ACLMessage.REQUEST);
				message.addReceiver(rootDescription.getName());
				send(message);

			} else {
				ErrorInfo info = new ErrorInfo("Error",
						"Not able to check the compatibility for the PARADISE platform",
						null, null, null, Level.SEVERE, null);
				JXErrorPane.showDialog(null, info);

			}
		}
	}

	protected class InformBehaviour extends CyclicBehaviour {

		public void action() {
			// receive with this template takes only INFORM messages, so FAILURE messages stay
			// queued for FailureBehaviour.
			MessageTemplate informTemplate = MessageTemplate
					.MatchPerformative(ACLMessage.INFORM);
			ACLMessage message = myAgent.receive(informTemplate);
			if (message != null) {
				// print the answer
				((ParadiseToolAgent) myAgent).getParadiseTool()
						.getProgressMonitor()
						.printMessage(message.getContent());
			} else {
				// block suspends this cyclic behaviour until a new message arrives, instead of
				// polling in a loop.
				block();
			}
		}
	}

	protected class FailureBehaviour extends CyclicBehaviour {

		public void action() {
			MessageTemplate informTemplate = MessageTemplate
					.MatchPerformative(ACLMessage.FAILURE);
			ACLMessage message = myAgent.receive(informTemplate);
			if (message != null) {

				// The message content goes straight after "You need PARADISE", so it is shown as
				// the version the platform requires.
				if (JOptionPane
						.showConfirmDialog(
								null,
								new StringBuilder()
								.append("You need PARADISE ")
								.append(message.getContent())
								.append(" to use the platform hosted at ")
								.append(Paradise.getCurrentPlatformAddress())
								.append(".\n")
								.append("Do you want to download it?")
								.toString(),
								"Incompatibility with the PARADISE platform version!!",
								JOptionPane.YES_NO_OPTION) == JOptionPane.OK_OPTION) {
					// Runs only on a Yes answer; in Swing OK_OPTION and YES_OPTION share the same
					// value.
					GeneralUtils
					.openBrowser("https://simtk.org/project/xml/downloads.xml?group_id=233");
				}

			} else {
				block();
			}
		}
	}

}
