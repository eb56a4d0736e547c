/*
 * Handles the reply to a helix reorganization request by polling the agent's queue for messages of
 * its conversation. On a proposal, it copies the new 2D coordinates of each residue onto the
 * matching residue of the mediator's current 2D model and redraws the secondary structure canvas.
 * Progress messages go to the monitor, and either a proposal or a failure ends the exchange.
 */
package fr.lorlero.ibmc.s2s.behaviours;

import fr.lorlero.ibmc.paradise.core.Molecule;
import fr.lorlero.ibmc.paradise.core.analysis.Parameters;
import fr.lorlero.ibmc.paradise.core.features.Residue2D;
import fr.lorlero.ibmc.paradise.core.features.SecondaryStructureDisplay;
import fr.lorlero.ibmc.paradise.core.utils.Residue;
import fr.lorlero.ibmc.paradise.tools.AnswerBehaviour;
import fr.lorlero.ibmc.paradise.tools.ParadiseToolAgent;
import fr.lorlero.ibmc.s2s.S2S;

import jade.lang.acl.ACLMessage;
import jade.lang.acl.MessageTemplate;
import jade.lang.acl.UnreadableException;

import java.util.ArrayList;

public class HelixReorganizationRequestAnswerBehaviour extends AnswerBehaviour {

	public HelixReorganizationRequestAnswerBehaviour(ArrayList<Molecule> selectedMolecules, Parameters selectedParameters) {
		super(selectedMolecules, selectedParameters);
	}

	public void action() {
		// receive does not block. When nothing has arrived it returns null, no branch runs, and
		// the method simply returns until it is scheduled again. A message of this conversation
		// with any other performative is removed from the queue and dropped.
		ACLMessage inform = myAgent.receive(MessageTemplate.MatchConversationId("" + conversationId));
		if (inform != null && inform.getPerformative() == ACLMessage.PROPOSE){
			try {
				ArrayList<Molecule> result = (ArrayList<Molecule>) inform.getContentObject();
				SecondaryStructureDisplay newDisplay = result.get(0).getSelectedFeatures(SecondaryStructureDisplay.class).get(0);
				for(Residue2D residue2D : newDisplay.getResidues2D()){
					// Only the first residue of each 2D residue is used to find its counterpart,
					// by molecule id and absolute position.
					Residue r = residue2D.getResidues().iterator().next();
					fr.lorlero.ibmc.assemble.ssviewer.features.Residue2D repositoryResidue2D = ((S2S)((ParadiseToolAgent)myAgent).getParadiseTool()).getMediator().getCurrentModel2D().getRepository().getResidue(r.getMoleculeId(),r.getAbsolutePosition());
					repositoryResidue2D.setRealCoordinates(residue2D.getX(), residue2D.getY());
				}
				((S2S)((ParadiseToolAgent)this.myAgent).getParadiseTool()).getMediator().getSecondaryCanvas().getGraphicContext().initialize();
				((S2S)((ParadiseToolAgent)this.myAgent).getParadiseTool()).getMediator().getSecondaryCanvas().repaint();
				this.monitor.printMessage("End of Analysis");
			} catch (Exception e){
				this.monitor.printException(e);
			}
			// The animation stops and done is set whether or not the coordinates could be applied.
			monitor.stopAnimation();
			done = true;
		} else if (inform != null && inform.getPerformative() == ACLMessage.INFORM){
			this.monitor.printMessage(inform.getContent());
		} else if (inform != null && inform.getPerformative() == ACLMessage.FAILURE) {
			try {
				this.monitor.printException((Exception)inform.getContentObject());
			} catch (UnreadableException e) {
				this.monitor.printException(e);
			}
			monitor.stopAnimation();
			done = true;
		}
	}

}
