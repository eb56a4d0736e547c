/*
 * Polls the agent's queue for the reply to one conversation and, on a PROPOSE, moves each drawn
 * residue of the 2D viewer's repository to the coordinates that the received display gives it,
 * then redraws the canvas. INFORM messages carry progress text for the monitor. PROPOSE and
 * FAILURE both stop the monitor's animation and set done to true. With no message, block suspends
 * the behaviour until the agent receives a new one, so action is not polled in a busy loop.
 */
package fr.lorlero.ibmc.assemble.behaviours;

import fr.lorlero.ibmc.assemble.gui.Assemble;
import fr.lorlero.ibmc.assemble.ssviewer.graphics.SecondaryCanvas;
import fr.lorlero.ibmc.paradise.core.Molecule;
import fr.lorlero.ibmc.paradise.core.analysis.Parameters;
import fr.lorlero.ibmc.paradise.core.features.Residue2D;
import fr.lorlero.ibmc.paradise.core.features.SecondaryStructureDisplay;
import fr.lorlero.ibmc.paradise.core.utils.Residue;
import fr.lorlero.ibmc.paradise.tools.AnswerBehaviour;
import fr.lorlero.ibmc.paradise.tools.ParadiseToolAgent;

import jade.lang.acl.ACLMessage;
import jade.lang.acl.MessageTemplate;
import jade.lang.acl.UnreadableException;

import java.util.ArrayList;

/**
 * Answer of a "2D drawing" request for the structure shown: each drawn residue of the 2D viewer
 * moves where the new drawing puts it.
 */
public class HelixReorganizationRequestAnswerBehaviour extends AnswerBehaviour {

	public HelixReorganizationRequestAnswerBehaviour(ArrayList<Molecule> selectedMolecules, Parameters selectedParameters) {
		super(selectedMolecules, selectedParameters);
	}

	@SuppressWarnings("unchecked")
	public void action() {
		// Only messages with this request's conversation id are taken; any other message stays
		// queued for the other behaviours.
		ACLMessage message = myAgent.receive(MessageTemplate.MatchConversationId("" + conversationId));
		if (message != null && message.getPerformative() == ACLMessage.PROPOSE) {
			try {
				ArrayList<Molecule> result = (ArrayList<Molecule>) message.getContentObject();
				// Only the first molecule of the reply is read, and only its first selected
				// display.
				SecondaryStructureDisplay newDisplay = result.get(0).getSelectedFeatures(SecondaryStructureDisplay.class).get(0);
				SecondaryCanvas canvas = ((Assemble) ((ParadiseToolAgent) myAgent).getParadiseTool()).getMediator().getRna2DViewer().getSecondaryCanvas();
				for (Residue2D residue2D : newDisplay.getResidues2D()) {
					// A drawn residue is matched by its first residue alone: that residue's
					// molecule id and absolute position find the residue to move in the 2D model's
					// repository.
					Residue r = residue2D.getResidues().iterator().next();
					canvas.getModel2D().getRepository().getResidue(r.getMoleculeId(), r.getAbsolutePosition())
							.setRealCoordinates(residue2D.getX(), residue2D.getY());
				}
				// The graphic context is set up again only once every residue has moved, and then
				// the canvas repaints.
				canvas.getGraphicContext().initialize();
				canvas.repaint();
				monitor.printMessage("End of Analysis");
			} catch (Exception e) {
				monitor.printException(e);
			}
			// This runs whether or not the update threw, so a failed reply still stops the busy
			// bar and ends the wait.
			monitor.stopAnimation();
			done = true;
		} else if (message != null && message.getPerformative() == ACLMessage.INFORM) {
			monitor.printMessage(message.getContent());
		} else if (message != null && message.getPerformative() == ACLMessage.FAILURE) {
			try {
				monitor.printException((Exception) message.getContentObject());
			} catch (UnreadableException e) {
				monitor.printException(e);
			}
			monitor.stopAnimation();
			done = true;
		} else if (message == null) {
			block();
		}
	}
}
