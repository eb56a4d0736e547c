/*
 * Handles the reply to a structural comparison request and merges the returned molecules into the
 * main alignment. action polls for a message in this conversation. A PROPOSE reply carries aligned
 * molecules, and the one whose ParadiseID matches the local reference sequence supplies the
 * StructuralAlignment. Each molecule after it is rebuilt column by column: gap columns are
 * inserted into the main alignment, or the gap locations are shifted, until the local and remote
 * references line up. The rebuilt sequence is then appended to the alignment and the sequence
 * list. INFORM only shows progress, while PROPOSE and FAILURE stop the monitor animation and set
 * done.
 */
package fr.lorlero.ibmc.s2s.behaviours;

import fr.lorlero.ibmc.paradise.goloka.core.Location;
import fr.lorlero.ibmc.paradise.goloka.core.Molecule;
import fr.lorlero.ibmc.paradise.goloka.core.analysis.Parameter;
import fr.lorlero.ibmc.paradise.goloka.core.features.StructuralAlignment;
import fr.lorlero.ibmc.paradise.goloka.core.features.StructuralIdentity;
import fr.lorlero.ibmc.paradise.goloka.tools.AnswerBehaviour;
import fr.lorlero.ibmc.paradise.goloka.tools.ParadiseToolAgent;
import fr.lorlero.ibmc.s2s.S2S;
import fr.lorlero.ibmc.s2s.rnalign.features.BiologicalSequence;
import fr.lorlero.ibmc.s2s.rnalign.features.Symbol;

import jade.lang.acl.ACLMessage;
import jade.lang.acl.MessageTemplate;
import jade.lang.acl.UnreadableException;

import java.util.ArrayList;

/** The behaviour when an answer from a structural comparison service is received
 * 
 *
 */
public class SecondaryStructureComparisonRequestAnswerBehaviour extends AnswerBehaviour {

    /**
     * Hands the selected molecules and parameters to AnswerBehaviour unchanged.
     */
    @SuppressWarnings("unchecked")
	public SecondaryStructureComparisonRequestAnswerBehaviour(
            ArrayList<Molecule> selectedMolecules,
            ArrayList<Parameter> selectedParameters) {
        super(selectedMolecules, selectedParameters);
    }

    public void action() {
        // JADE's receive does not block; when no message with this conversation id is waiting it
        // returns null and this call does nothing.
        ACLMessage inform = myAgent.receive(MessageTemplate
                .MatchConversationId("" + conversationId));

        if (inform != null && inform.getPerformative()==ACLMessage.PROPOSE) {
			try {
                ArrayList<Molecule> alignedMolecules = (ArrayList<Molecule>) inform.getContentObject();
                S2S s2s = (S2S)((ParadiseToolAgent)this.myAgent).getParadiseTool();
                fr.lorlero.ibmc.paradise.goloka.core.features.StructuralAlignment structuralAlignment = null;
                Molecule referenceMolecule = null;
                // Received molecules are matched to this local reference by ParadiseID, not by
                // object identity.
                Molecule localReferenceMolecule = s2s.getAlignmentCanvas().getMainAlignment().getBiologicalReferenceSequence().getMolecule();

                for(Molecule alignedMolecule : alignedMolecules){
                    if(alignedMolecule.getParadiseID().equals(localReferenceMolecule.getParadiseID())){
                        // Takes only the first StructuralAlignment; if the reference has none,
                        // get(0) throws and the catch below reports a service failure.
                        structuralAlignment = (fr.lorlero.ibmc.paradise.goloka.core.features.StructuralAlignment) alignedMolecule.getSelectedFeatures(fr.lorlero.ibmc.paradise.goloka.core.features.StructuralAlignment.class).get(0);
                        referenceMolecule = alignedMolecule;
                        // The reference itself is never added as a new sequence.
                        continue;
                    }

                    // A molecule is processed only after the reference has been found, so
                    // molecules that come before it in the reply are skipped.
                    if(structuralAlignment!=null&&referenceMolecule!=null&&!alignedMolecule.getParadiseID().equals(localReferenceMolecule.getParadiseID())){

                        // The sequence is built from the session's own molecule with this ID, and
                        // its residues come from printSequence.
                        Molecule newMolecule = s2s.getWorkingSession().getMolecule(alignedMolecule.getParadiseID());
                        BiologicalSequence newBiologicalSequence = new BiologicalSequence(newMolecule);
                        
                        // The column counter is a 0-based index into the main alignment, kept
                        // across all structural identities, while mPos is the 1-based index of the
                        // next residue of seq to place.
                        int alongLocalAlignmentCounter = 0;
                        int mPos = 1;
                        char[] seq = newMolecule.printSequence().toCharArray();
                        newBiologicalSequence.eraseAllSymbols();
                        for(StructuralIdentity si : structuralAlignment.getAllStructuralIdentities(true)){
                            // l1 holds the remote reference's gap positions in this identity and
                            // l2 those of the molecule being added.
                            Location l1 = si.getGapsLocation(referenceMolecule);
                            Location l2 = si.getGapsLocation(alignedMolecule);
                            System.out.println("BEFORE "+l2);
                            // i is advanced inside the loop body
                            for(int i=1;i<=si.getLength();){
                                
                                // When the counter reaches the end of the main alignment, a gap
                                // column is inserted there so the symbol read below exists; i is
                                // also advanced in this case.
                                if(alongLocalAlignmentCounter >= s2s.getMediator().getAlignmentCanvas().getMainAlignment().getLength()){
                                    s2s.getMediator().getAlignmentCanvas().getMainAlignment().insertGaps(alongLocalAlignmentCounter);
                                    i++;
                                }
                                
                                // c1 means the local reference has a gap in this column; c2 means
                                // the remote reference has a gap at position i.
                                boolean c1 = s2s.getMediator().getAlignmentCanvas().getMainAlignment().getBiologicalReferenceSequence().getSymbol(alongLocalAlignmentCounter).isGap();
                                boolean c2 = l1!=null&&l1.hasPosition(i);
                                
                                // A gap present only locally shifts the gap runs of l1, and then
                                // those of l2, around i; boundaries come in start/end pairs.
                                // Example: boundaries {3,5,9,10} with i=4 give add(6), then
                                // remove(9) and remove(11) for the later run.
                                if(c1&&!c2){
                                    int[] l = l1.getBoundaries();
                                    boolean newGapAdded = false;
                                    for(int j=0;j<l.length-1;j=j+2){
                                        if(!newGapAdded&&i>=l[j]&&i<=l[j+1]){
                                            l1.add(l[j+1]+1);
                                            newGapAdded = true;
                                        } else if (!newGapAdded&&j+2<l.length&&i>=l[j+1]&&i<=l[j+2]){
                                            l1.add(i);
                                            newGapAdded = true;
                                        } else if (newGapAdded){
                                            l1.remove(l[j]);
                                            l1.remove(l[j+1]+1);
                                        }
                                    }
                                    l = l2.getBoundaries();
                                    newGapAdded = false;
                                    for(int j=0;j<l.length-1;j=j+2){
                                        if(!newGapAdded&&i>=l[j]&&i<=l[j+1]){
                                            l2.add(l[j+1]+1);
                                            newGapAdded = true;
                                        } else if (!newGapAdded&&j+2<l.length&&i>=l[j+1]&&i<=l[j+2]){
                                            l2.add(i);
                                            newGapAdded = true;
                                        } else if (newGapAdded){
                                            l2.remove(l[j]);
                                            l2.remove(l[j+1]+1);
                                        }
                                    }
                                    // The local column is consumed and the next identity position
                                    // is taken.
                                    alongLocalAlignmentCounter++;
                                    i++;
                                    continue;
                                } else if(!c1&&c2){
                                    s2s.getMediator().getAlignmentCanvas().getMainAlignment().insertGaps(alongLocalAlignmentCounter);
                                    alongLocalAlignmentCounter++;
                                    i++;
                                    continue;
                                } else {
                                    alongLocalAlignmentCounter++;
                                    i++;
                                    continue;
                                }
                            }
                            System.out.println("AFTER "+l2);
                            // Second pass: each identity position becomes a gap if the adjusted l2
                            // marks it or the residues are used up, and otherwise the next residue
                            // with its 1-based position. Example: seq "ACG", length 4, gap at 2
                            // gives A(1), gap, C(2), G(3).
                            int length = si.getLength();
                            for(int i=1;i<=length;i++){
                                if(l2.hasPosition(i)||mPos-1>=seq.length){
                                    newBiologicalSequence.extenseAtEnd();
                                } else {
                                    Symbol s = Symbol.getSymbol(seq[mPos-1]);
                                    s.setPositionInSequence(mPos++);
                                    newBiologicalSequence.addSymbol(s);
                                }
                            }
                        }
                        // Appending, listing and repainting happen once per added molecule, and so
                        // does the "End of Analysis" message.
                        s2s.getAlignmentCanvas().getMainAlignment().addBiologicalSequence(newBiologicalSequence);
                        s2s.getMediator().getSequencesList().addRow(newBiologicalSequence.getMolecule());
                        s2s.getAlignmentCanvas().repaint();
                        this.monitor.printMessage("End of Analysis");

                    }
                }
			} catch (Exception e){
				// Any exception while processing, including a bad content cast, is reported with
				// the service name; the animation is still stopped and done set.
				this.monitor.printMessage("The "+serviceName+" service is not able to process your request efficiently",e);
			}
			monitor.stopAnimation();
			done = true;
		} else if (inform != null && inform.getPerformative()==ACLMessage.INFORM){
			// INFORM does not set done, so the behaviour keeps waiting for a final reply.
			this.monitor.printMessage(inform.getContent());
		} else if (inform != null && inform.getPerformative()==ACLMessage.FAILURE) {
			try {
				// FAILURE content is read as a serialized Exception; if it cannot be read, the
				// read error is reported instead.
				this.monitor.printMessage("The "+serviceName+" service is not able to process your request efficiently", (Exception)inform.getContentObject());
			} catch (UnreadableException e) {
				e.printStackTrace();
				this.monitor.printMessage("The "+serviceName+" service is not able to process your request efficiently", e);
			}
			monitor.stopAnimation();
			done = true;
		}
    }
}
