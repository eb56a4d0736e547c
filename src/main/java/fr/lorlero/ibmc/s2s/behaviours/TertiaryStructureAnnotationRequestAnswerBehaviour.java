/*
 * Waits for the platform's reply to a request for a 2D structure computed from a 3D structure,
 * then attaches the result locally. On PROPOSE the returned secondary structure is copied onto the
 * selected molecules and linked to the parent tertiary structure. It is then either loaded into a
 * new alignment or used to pick a reference molecule, which, unless the alignment is automatic, is
 * appended as a new row of the main alignment. INFORM replies print progress. PROPOSE and FAILURE
 * end the behaviour and empty the selection lists afterwards.
 */
package fr.lorlero.ibmc.s2s.behaviours;

import fr.lorlero.ibmc.paradise.core.Molecule;
import fr.lorlero.ibmc.paradise.core.ParadiseFeature;
import fr.lorlero.ibmc.paradise.core.analysis.Parameters;
import fr.lorlero.ibmc.paradise.core.features.SecondaryStructure;
import fr.lorlero.ibmc.paradise.core.features.TertiaryStructure;
import fr.lorlero.ibmc.paradise.tools.AnswerBehaviour;
import fr.lorlero.ibmc.paradise.tools.Paradise;
import fr.lorlero.ibmc.paradise.tools.ParadiseToolAgent;
import fr.lorlero.ibmc.s2s.S2S;
import fr.lorlero.ibmc.s2s.rnalign.features.BiologicalSequence;

import jade.lang.acl.ACLMessage;
import jade.lang.acl.MessageTemplate;
import jade.lang.acl.UnreadableException;

import java.util.ArrayList;

import javax.swing.JOptionPane;

/**
 * Behaviour to handle answer from the platform after a three dimensional structure request.
 */
public class TertiaryStructureAnnotationRequestAnswerBehaviour extends AnswerBehaviour
{
    /**
     * When true, the result goes to S2S.loadRNASecondaryStructure instead of the current main
     * alignment.
     */
    private boolean createNewAlignment;
    /**
     * When true, this behaviour does not append the chosen reference molecule to the main
     * alignment.
     */
    private boolean automaticAlignment;

    public TertiaryStructureAnnotationRequestAnswerBehaviour(ArrayList<Molecule> selectedMolecules,
            Parameters selectedParameters, boolean createNewAlignment, boolean automaticAlignment)
    {
        super(selectedMolecules, selectedParameters);
        this.createNewAlignment = createNewAlignment;
        this.automaticAlignment = automaticAlignment;
    }

    @SuppressWarnings("unchecked")
    public void action()
    {
        ACLMessage receivedMessage = myAgent.receive(MessageTemplate.MatchConversationId(""
                + conversationId));
        if (receivedMessage != null && receivedMessage.getPerformative() == ACLMessage.PROPOSE)
        {
            try
            {
                // Reads the first feature of the first returned molecule; if it is not a
                // SecondaryStructure, the ClassCastException is reported by the catch.
                SecondaryStructure secondaryStructure = (SecondaryStructure) ((ArrayList<Molecule>) receivedMessage.getContentObject()).get(0)
                        .getSelectedFeatures().get(0);
                SecondaryStructure returnedSecondaryStructure = null;
                // The copy mode depends on interhelices: if the structure has only interhelices,
                // or any molecule has only them, the copy is made with the flag true.
                if (secondaryStructure.hasOnlyInterhelices() ||
                    secondaryStructure.hasAtLeastOneMoleculeOnlyWithInterhelices())
                {
                    returnedSecondaryStructure = secondaryStructure.getFactory()
                            .copySecondaryStructure(selectedMolecules, secondaryStructure, true);
                }
                else
                {
                    // In every other case the copy uses the
                    // COPY_PSEUDOKNOTS_AND_INTER_MOLECULAR_HELICES mode.
                    returnedSecondaryStructure = secondaryStructure.getFactory()
                            .copySecondaryStructure(selectedMolecules, secondaryStructure,
                                                    Paradise.COPY_PSEUDOKNOTS_AND_INTER_MOLECULAR_HELICES);
                }
                
                // Gets the tertiary structure that has requested the 2D structure
                TertiaryStructure tertiaryStructure = (selectedMolecules.get(0)
                        .getSelectedFeatures().get(0)).getParentFeatures(TertiaryStructure.class).get(
                                0);
                // The tertiary structure is the first TertiaryStructure parent of the first
                // selected feature of the first selected molecule; the copied structure, not the
                // received one, is linked to it.
                tertiaryStructure.linkSecondaryStructure(returnedSecondaryStructure);

                if (createNewAlignment)
                {
                    ((S2S) ((ParadiseToolAgent) myAgent).getParadiseTool()).loadRNASecondaryStructure(returnedSecondaryStructure);
                }
                else
                {
                    Molecule refMol = null;
                    // With several molecules the user picks one in a modal dialog, with the first
                    // preselected; cancelling returns null, and then nothing is added below.
                    if (tertiaryStructure.getMolecules().size() > 1)
                    {
                        refMol = (Molecule) JOptionPane.showInputDialog(null,
                                                                        "Choose a molecule",
                                                                        "Choose a molecule",
                                                                        JOptionPane.PLAIN_MESSAGE, null,
                                                                        tertiaryStructure.getMolecules().toArray(),
                                                                        tertiaryStructure.getMolecules().iterator().next());
                    }
                    else
                    {
                        // The iterator call throws on an empty molecule set; the catch reports
                        // that.
                        refMol = tertiaryStructure.getMolecules().iterator().next();
                    }
                    if (!automaticAlignment && refMol != null)
                    {
                        // The new row is built from the molecule alone, added to both the
                        // alignment and the sequences list, and the canvas is repainted.
                        BiologicalSequence seq = new BiologicalSequence(refMol);
                        ((S2S) ((ParadiseToolAgent) myAgent).getParadiseTool()).getMediator().getAlignmentCanvas().getMainAlignment().addBiologicalSequence(seq);
                        ((S2S) ((ParadiseToolAgent) myAgent).getParadiseTool()).getMediator().getSequencesList().addRow(seq.getMolecule());
                        ((S2S) ((ParadiseToolAgent) myAgent).getParadiseTool()).getMediator().getAlignmentCanvas().repaint();
                    }
                }

                monitor.printMessage("End of Analysis");
            }
            catch (Exception e)
            {
                monitor.printException(e);
            }
            // Runs after both success and a caught exception, so the conversation always ends on a
            // PROPOSE.
            monitor.stopAnimation();
            done = true;
            // The lists are emptied only after the conversation ends; INFORM replies leave them
            // untouched for the final answer.
            selectedMolecules.clear();
            selectedParameters.clear();
        }
        else if (receivedMessage != null && receivedMessage.getPerformative() == ACLMessage.INFORM)
        {
            // Progress only; done stays false so later calls keep polling.
            monitor.printMessage(receivedMessage.getContent());
        }
        else if (receivedMessage != null
                && receivedMessage.getPerformative() == ACLMessage.FAILURE)
        {
            try
            {
                // The content is expected to be a serialized Exception; a deserialization error is
                // reported in its place.
                monitor.printException((Exception) receivedMessage.getContentObject());
            }
            catch (UnreadableException e)
            {
                monitor.printException(e);
            }
            monitor.stopAnimation();
            done = true;
            selectedMolecules.clear();
            selectedParameters.clear();
        }
    }
}
