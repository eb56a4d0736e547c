/*
 * Polls the agent's mailbox for a reply in the current conversation and acts on its performative.
 * A PROPOSE reply carries a list of molecules whose first selected feature is a secondary
 * structure. That structure is copied onto the local selected molecules, linked to the tertiary
 * structure that owns the first local selected feature, given a copy of its display, and loaded
 * into the S2S tool. INFORM replies only show text. PROPOSE and FAILURE replies finish the
 * behaviour, stop the animation and clear the shared molecule and parameter lists.
 */
package fr.lorlero.ibmc.s2s.behaviours;

import fr.lorlero.ibmc.paradise.goloka.core.Molecule;
import fr.lorlero.ibmc.paradise.goloka.core.ParadiseFeature;
import fr.lorlero.ibmc.paradise.goloka.core.analysis.Parameter;
import fr.lorlero.ibmc.paradise.goloka.core.features.SecondaryStructure;
import fr.lorlero.ibmc.paradise.goloka.core.features.TertiaryStructure;
import fr.lorlero.ibmc.paradise.goloka.tools.AnswerBehaviour;
import fr.lorlero.ibmc.paradise.goloka.tools.ParadiseToolAgent;
import fr.lorlero.ibmc.s2s.S2S;

import jade.lang.acl.ACLMessage;
import jade.lang.acl.MessageTemplate;
import jade.lang.acl.UnreadableException;

import java.util.ArrayList;

public class TertiaryStructureAnnotationRequestAnswerBehaviour extends
        AnswerBehaviour {

    ///constructors
    public TertiaryStructureAnnotationRequestAnswerBehaviour(
            ArrayList<Molecule> selectedMolecules,
            ArrayList<Parameter> selectedParameters) {
        super(selectedMolecules, selectedParameters);
    }

    ///AnswerBehaviour Abstract Method implementation
    public void action() {
        // The conversation id is turned into a string by concatenating it with "". If no matching
        // message is waiting, resp is null, no branch runs and done is left unchanged.
        ACLMessage resp = myAgent.receive(MessageTemplate.MatchConversationId("" + conversationId));
        if (resp != null &&  resp.getPerformative() == ACLMessage.PROPOSE) {
        	try {
                //Get the uploaded secondary structure
                SecondaryStructure ssResult = (SecondaryStructure)((Molecule)((ArrayList<Molecule>)resp.getContentObject()).get(0)).getSelectedFeatures().get(0);

                //Copy this secondary structure to the local molecule
                SecondaryStructure ss = ssResult.getFactory().copySecondaryStructure(selectedMolecules, ssResult, false);

                //Associate this secondary structure to the local tertiary structure
                TertiaryStructure ts = (TertiaryStructure)((ParadiseFeature)selectedMolecules.get(0).getSelectedFeatures().get(0)).getParentFeatures(TertiaryStructure.class).get(0);
                // The tertiary structure is the first TertiaryStructure parent of the first
                // selected feature of the first local molecule. If the local molecule or feature
                // list is empty, or the cast fails, the exception is caught below.
                ts.linkSecondaryStructure(ss);

                //Copy the display features from the remote temporary molecule to the local molecule
                ssResult.getFactory().copySecondaryStructureDisplay(selectedMolecules, ssResult.getSecondaryStructureDisplay(), ss);

                //Load the secondary structure to the local molecule
                 ((S2S)((ParadiseToolAgent)myAgent).getParadiseTool()).loadRNASecondaryStructure(ss);

                monitor.printMessage("End of Analysis");
        	} catch (Exception e) {
        		// Any exception from the unchecked casts or list lookups above ends up here, and
        		// the behaviour still finishes below.
        		monitor.printMessage("The " + serviceName + " service is not able to process your request efficiently", e);
            }

            // This runs on both the success path and the exception path. The selection lists are
            // therefore emptied whether or not the copy worked.
            monitor.stopAnimation();
            done = true;
            selectedMolecules.clear();
            selectedParameters.clear();


        } else if (resp != null && resp.getPerformative()== ACLMessage.INFORM) {
        	// An INFORM reply only shows its text and does not set done, so the behaviour keeps
        	// handling later replies.
        	monitor.printMessage(resp.getContent());
        } else if(resp != null  && resp.getPerformative()==ACLMessage.FAILURE) {
        	try{
        		// The FAILURE content is expected to be a serialized Exception. If it cannot be
        		// deserialized, the UnreadableException branch reports its message instead.
        		monitor.printMessage("The " + serviceName + " service is not able to process your request efficiently", (Exception)resp.getContentObject());
        	}catch(UnreadableException ue){
        		monitor.printMessage("The " + serviceName + " service is not able to process your request efficiently: "+(ue.getMessage()!=null?ue.getMessage():""));
        	}
            monitor.stopAnimation();
            done = true;
            selectedMolecules.clear();
            selectedParameters.clear();
        }
    }

}
