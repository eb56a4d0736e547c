package fr.lorlero.ibmc.s2s.behaviours;

import fr.lorlero.ibmc.paradise.core.Location;
import fr.lorlero.ibmc.paradise.core.Molecule;
import fr.lorlero.ibmc.paradise.core.analysis.Parameters;
import fr.lorlero.ibmc.paradise.core.features.StructuralAlignment;
import fr.lorlero.ibmc.paradise.core.features.StructuralIdentity;
import fr.lorlero.ibmc.paradise.tools.AnswerBehaviour;
import fr.lorlero.ibmc.paradise.tools.ParadiseToolAgent;
import fr.lorlero.ibmc.s2s.S2S;
import fr.lorlero.ibmc.s2s.rnalign.features.BiologicalSequence;

import jade.lang.acl.ACLMessage;
import jade.lang.acl.MessageTemplate;
import jade.lang.acl.UnreadableException;

import java.util.ArrayList;

/**
 * Behaviour to handle answer from the platform after a structural alignment request.
 */
public class StructuralAlignmentRequestAnswerBehaviour extends AnswerBehaviour
{
    public StructuralAlignmentRequestAnswerBehaviour(ArrayList<Molecule> selectedMolecules,
            Parameters selectedParameters)
    {
        super(selectedMolecules, selectedParameters);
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
                ArrayList<Molecule> returnedMolecules = (ArrayList<Molecule>) receivedMessage.getContentObject();
                
                S2S s2sTool = (S2S) ((ParadiseToolAgent) myAgent).getParadiseTool();
                
                // Structural alignment results
                StructuralAlignment structuralAlignment = null;
            
                // The returned reference molecule
                Molecule returnedReferenceMolecule = null;
                
                // The local reference molecule
                Molecule localReferenceMolecule = s2sTool.getAlignmentCanvas().getMainAlignment().getBiologicalReferenceSequence().getMolecule();
                
                for (Molecule returnedMolecule : returnedMolecules)
                {
                
                  // We find the structural alignment
                  if (returnedMolecule.getParadiseID().equals(localReferenceMolecule.getParadiseID()))
                  {                                                     
                      structuralAlignment = 
                          returnedMolecule.getSelectedFeatures(StructuralAlignment.class).get(0);
                      
                      returnedReferenceMolecule = returnedMolecule;
                  }
                  
                  else if (structuralAlignment != null &&
                      returnedReferenceMolecule != null &&
                      !returnedMolecule.getParadiseID().equals(localReferenceMolecule.getParadiseID()))
                  {
                      // S2S is used only as a local tool, we need the original molecule
                      Molecule originalMolecule = s2sTool.getWorkingSession().getMolecule(returnedMolecule.getParadiseID());
                      
                      // Counts the position along the main alignment
                      int mainAlignmentPosition = 0;
                      
                      // Sequence of the copied molecule
                      StringBuffer sequenceBuilder = new StringBuffer();
                      
                      // Position along the copied molecule residues
                      int originalMoleculePosition = 1;
                      
                      // For each structural identity...
                      for (StructuralIdentity strId : structuralAlignment.getStructuralIdentities(true))
                      {
                          // Finds the gap locations
                          Location structuralIdentityReferenceMolecularMap = strId.getGapsLocation(returnedReferenceMolecule);
                          Location structuralIdentityOriginalMolecularMap = strId.getGapsLocation(returnedMolecule);
                          
                          // Copy the structural identity
                          for (int i = 1; i <= strId.getLength(); i++, mainAlignmentPosition++)
                          {                  
                              if (mainAlignmentPosition >= s2sTool.getMediator().getAlignmentCanvas().getMainAlignment().getLength())
                              {
                                  // If the alignment is too short, we complete by gaps
                                  s2sTool.getMediator().getAlignmentCanvas().getMainAlignment().insertGaps(mainAlignmentPosition);
                              }
                              
                              else                                      
                              {
                                  // If we have a gap in the main alignment at the current position...
                                  boolean alignmentGap = s2sTool.getMediator().getAlignmentCanvas().getMainAlignment().getBiologicalReferenceSequence().getSymbol(mainAlignmentPosition).isGap();
                                  
                                  // If there is a gap on the structural identity reference molecule at this moment            
                                  boolean structuralIdentityReferenceMolecularMapGap = (structuralIdentityReferenceMolecularMap != null && structuralIdentityReferenceMolecularMap.hasPosition(i));
                                  
                                  if (alignmentGap && !structuralIdentityReferenceMolecularMapGap)
                                  {
                                      // We add a gap on the copied molecule's sequence and retry at the same position
                                      sequenceBuilder.append("-");
                                      i--;
                                      continue;
                                  }
                                  else if (!alignmentGap && structuralIdentityReferenceMolecularMapGap)
                                  {
                                      // Adds a gap at the current position on the alignment
                                      s2sTool.getMediator().getAlignmentCanvas().getMainAlignment().insertGaps(mainAlignmentPosition);
                                  }
                              }
                              
                              // If there is a gap on the structural identity original molecule at this moment     
                              if (structuralIdentityOriginalMolecularMap != null && structuralIdentityOriginalMolecularMap.hasPosition(i))
                              {  
                                  // We add a gap to the final sequence
                                  sequenceBuilder.append("-");
                              }
                              
                              else
                              {
                                  // We add the corresponding residue
                                  sequenceBuilder.append(originalMolecule.getResidueAt(originalMoleculePosition++));
                              }
                          }
                      }
                      
                      // Adds the copied molecule
                      BiologicalSequence seq = new BiologicalSequence(originalMolecule, sequenceBuilder.toString());
                      s2sTool.getAlignmentCanvas().getMainAlignment().addBiologicalSequence(seq);
                      s2sTool.getMediator().getSequencesList().addRow(seq.getMolecule());
                      
                      // Repaints the alignment
                      s2sTool.getAlignmentCanvas().repaint();
                      
                      monitor.printMessage("End of Analysis");
                  }
                }
            }
            catch (Exception e)
            {
                monitor.printException(e);
            }
            monitor.stopAnimation();
            done = true;
        }
        else if (receivedMessage != null && receivedMessage.getPerformative() == ACLMessage.INFORM)
        {
            monitor.printMessage(receivedMessage.getContent());
        }
        else if (receivedMessage != null
                && receivedMessage.getPerformative() == ACLMessage.FAILURE)
        {
            try
            {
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
