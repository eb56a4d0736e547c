/*
 * Waits for the platform's reply to a drawing request in one conversation and applies it to the
 * local secondary structure. On a PROPOSE reply it takes the first drawing of the first returned
 * molecule and copies it onto the selected molecules against the first selected molecule's
 * secondary structure. It then hands that structure and drawing to the S2S mediator. INFORM
 * replies are shown as progress, and a FAILURE reply reports the remote exception; PROPOSE and
 * FAILURE both end the behaviour.
 */
package fr.lorlero.ibmc.s2s.behaviours;

import fr.lorlero.ibmc.paradise.core.Molecule;
import fr.lorlero.ibmc.paradise.core.analysis.Parameters;
import fr.lorlero.ibmc.paradise.core.features.SecondaryStructure;
import fr.lorlero.ibmc.paradise.core.features.SecondaryStructureDisplay;
import fr.lorlero.ibmc.paradise.tools.AnswerBehaviour;
import fr.lorlero.ibmc.paradise.tools.ParadiseToolAgent;
import fr.lorlero.ibmc.s2s.S2S;

import jade.lang.acl.ACLMessage;
import jade.lang.acl.MessageTemplate;
import jade.lang.acl.UnreadableException;

import java.util.ArrayList;

/**
 * Behaviour to handle answer from the platform after a drawing request. The
 * molecule is already in the associated alignment, it only needs to copy the
 * drawing on the alignment
 * 
 */
public class SecondaryStructureDrawingRequestBeforeNewReferenceMoleculeAnswerBehaviour
        extends AnswerBehaviour
{
    public SecondaryStructureDrawingRequestBeforeNewReferenceMoleculeAnswerBehaviour(
            ArrayList<Molecule> selectedMolecules, Parameters selectedParameters)
    {
        super(selectedMolecules, selectedParameters);
    }

    @SuppressWarnings("unchecked")
    public void action()
    {
        // receive with a template does not block and returns null when no matching message is
        // queued; the conversation id keeps replies to other requests in the queue.
        ACLMessage receivedMessage = myAgent.receive(MessageTemplate.MatchConversationId(""
                + conversationId));
        if (receivedMessage != null && receivedMessage.getPerformative() == ACLMessage.PROPOSE)
        {
            try
            {
                // The content is cast unchecked to a molecule list and only index 0 is read; an
                // empty list or a missing display throws and is reported by the catch below.
                SecondaryStructureDisplay drawing = ((ArrayList<Molecule>) receivedMessage.getContentObject()).get(0)
                        .getSelectedFeatures(SecondaryStructureDisplay.class).get(0);
                /** finds the secondary structure this drawing was computed from */
                SecondaryStructure st = selectedMolecules.get(0)
                        .getSelectedFeatures(SecondaryStructure.class).get(0);
                // The copy is made relative to st, and the mediator then gets st and the same
                // drawing object as its model.
                st.getFactory().copySecondaryStructureDisplay(
                                                                                     selectedMolecules,
                                                                                     drawing, st);
                ((S2S) ((ParadiseToolAgent) myAgent).getParadiseTool()).getMediator().setModel(st,
                                                                                               drawing);
                monitor.printMessage("End of Analysis");
            }
            catch (Exception e)
            {
                monitor.printException(e);
            }
            // Stopping the animation and setting done happen even when the copy failed, so a bad
            // answer still closes the conversation.
            monitor.stopAnimation();
            done = true;
        }
        else if (receivedMessage != null && receivedMessage.getPerformative() == ACLMessage.INFORM)
        {
            // Progress only: done stays false, so a later call keeps waiting for the PROPOSE or
            // FAILURE reply.
            monitor.printMessage(receivedMessage.getContent());
        }
        else if (receivedMessage != null
                && receivedMessage.getPerformative() == ACLMessage.FAILURE)
        {
            try
            {
                // A FAILURE reply is expected to carry a serialized Exception; if it cannot be
                // read, the UnreadableException is reported instead.
                monitor.printException((Exception) receivedMessage.getContentObject());
            }
            catch (UnreadableException e)
            {
                monitor.printException(e);
            }
            monitor.stopAnimation();
            done = true;
        }
    }
}
