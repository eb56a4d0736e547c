/*
 * Waits for the reply to a secondary structure prediction request and loads the predicted
 * structure into S2S. A PROPOSE reply carries a list of molecules. Its first secondary structure
 * is copied onto the molecules selected at request time, named "Secondary Structure" and loaded.
 * PROPOSE and FAILURE stop the monitor animation and set done, while INFORM only shows progress
 * text.
 */
package fr.lorlero.ibmc.s2s.behaviours;

import fr.lorlero.ibmc.paradise.core.Molecule;
import fr.lorlero.ibmc.paradise.core.analysis.Parameters;
import fr.lorlero.ibmc.paradise.core.features.SecondaryStructure;
import fr.lorlero.ibmc.paradise.tools.AnswerBehaviour;
import fr.lorlero.ibmc.paradise.tools.ParadiseToolAgent;
import fr.lorlero.ibmc.s2s.S2S;

import jade.lang.acl.ACLMessage;
import jade.lang.acl.MessageTemplate;
import jade.lang.acl.UnreadableException;

import java.util.ArrayList;

public class SecondaryStructurePredictionRequestAnswerBehaviour extends AnswerBehaviour {

	public SecondaryStructurePredictionRequestAnswerBehaviour(ArrayList<Molecule> selectedMolecules, Parameters selectedParameters) {
		super(selectedMolecules, selectedParameters);
	}

	@SuppressWarnings("unchecked")
	public void action() {
		ACLMessage inform = myAgent.receive(MessageTemplate.MatchConversationId("" + conversationId));
		if (inform != null && inform.getPerformative() == ACLMessage.PROPOSE){
			try {
				ArrayList<Molecule> result = (ArrayList<Molecule>) inform.getContentObject();
				// Only the first molecule and its first SecondaryStructure are used; an empty list
				// or feature list throws and is reported by printException.
				SecondaryStructure ss = result.get(0).getSelectedFeatures(SecondaryStructure.class).get(0);
				// The copy is attached to the molecules selected locally rather than to the
				// received ones.
				SecondaryStructure copySS = ss.getFactory().copySecondaryStructure(selectedMolecules, ss, false);
				copySS.setName("Secondary Structure");
				((S2S)((ParadiseToolAgent)this.myAgent).getParadiseTool()).loadRNASecondaryStructure(copySS);
				this.monitor.printMessage("End of Analysis");
			} catch (Exception e){
				this.monitor.printException(e);
			}
			monitor.stopAnimation();
			done = true;
		} else if (inform != null && inform.getPerformative() == ACLMessage.INFORM){
			this.monitor.printMessage(inform.getContent());
		} else if (inform != null && inform.getPerformative() == ACLMessage.FAILURE) {
			try {
				// FAILURE content is read as an Exception; an unreadable one is reported in its
				// place.
				this.monitor.printException((Exception)inform.getContentObject());
			} catch (UnreadableException e) {
				this.monitor.printException(e);
			}
			monitor.stopAnimation();
			done = true;
		}
	}

}
