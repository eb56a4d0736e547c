/*
 * Waits for the reply to one conversation. On a PROPOSE, it copies the first received display onto
 * the first secondary structure selected in the molecules that were sent, then loads that
 * structure in the 2D viewer through the mediator. INFORM text goes to the monitor. PROPOSE and
 * FAILURE stop the animation and set done to true. When there is no message, the behaviour blocks
 * until one arrives.
 */
package fr.lorlero.ibmc.assemble.behaviours;

import fr.lorlero.ibmc.assemble.gui.Assemble;
import fr.lorlero.ibmc.paradise.core.Molecule;
import fr.lorlero.ibmc.paradise.core.analysis.Parameters;
import fr.lorlero.ibmc.paradise.core.features.SecondaryStructure;
import fr.lorlero.ibmc.paradise.core.features.SecondaryStructureDisplay;
import fr.lorlero.ibmc.paradise.tools.AnswerBehaviour;
import fr.lorlero.ibmc.paradise.tools.ParadiseToolAgent;

import jade.lang.acl.ACLMessage;
import jade.lang.acl.MessageTemplate;
import jade.lang.acl.UnreadableException;

import java.util.ArrayList;

/**
 * Answer of a "2D drawing" request for a secondary structure that had no drawing: the drawing is
 * copied on the structure, which is then shown in the 2D viewer.
 */
public class SecondaryStructureDrawingRequestAnswerBehaviour extends AnswerBehaviour {

	public SecondaryStructureDrawingRequestAnswerBehaviour(ArrayList<Molecule> selectedMolecules, Parameters selectedParameters) {
		super(selectedMolecules, selectedParameters);
	}

	@SuppressWarnings("unchecked")
	public void action() {
		ACLMessage message = myAgent.receive(MessageTemplate.MatchConversationId("" + conversationId));
		if (message != null && message.getPerformative() == ACLMessage.PROPOSE) {
			try {
				ArrayList<Molecule> result = (ArrayList<Molecule>) message.getContentObject();
				SecondaryStructureDisplay display = result.get(0).getSelectedFeatures(SecondaryStructureDisplay.class).get(0);
				// The target structure comes from the molecules this behaviour was built with, not
				// from the reply.
				SecondaryStructure ss = selectedMolecules.get(0).getSelectedFeatures(SecondaryStructure.class).get(0);
				// The copy is made before the load, so the viewer receives the structure already
				// carrying its new display.
				ss.getFactory().copySecondaryStructureDisplay(selectedMolecules, display, ss);
				((Assemble) ((ParadiseToolAgent) myAgent).getParadiseTool()).getMediator().loadRNASecondaryStructure(ss);
				monitor.printMessage("End of Analysis");
			} catch (Exception e) {
				// A failure in any step is printed here, for example an empty list in the reply
				// making get(0) throw, and the behaviour still ends below.
				monitor.printException(e);
			}
			monitor.stopAnimation();
			done = true;
		} else if (message != null && message.getPerformative() == ACLMessage.INFORM) {
			monitor.printMessage(message.getContent());
		} else if (message != null && message.getPerformative() == ACLMessage.FAILURE) {
			try {
				// The content of a FAILURE is read as a serialized exception; when it cannot be
				// read, the read error is printed instead.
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
