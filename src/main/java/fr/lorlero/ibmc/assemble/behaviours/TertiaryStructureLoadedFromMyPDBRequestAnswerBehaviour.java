/*
 * Completes the loading of a MyPDB entry from another agent's PROPOSE reply. The secondary
 * structure in the reply is copied onto the locally selected molecules and linked to their
 * tertiary structure. It can then be shown in Assemble with a highlighted selection. Finally it is
 * saved as a working session under the entry's MyPDB folder and indexed again. The pdbID names
 * both that folder and the cached .pdb file deleted afterwards. INFORM messages only print
 * progress, while PROPOSE and FAILURE end the behaviour and clear the shared selections.
 */
package fr.lorlero.ibmc.assemble.behaviours;

import fr.lorlero.ibmc.assemble.gui.Assemble;
import fr.lorlero.ibmc.paradise.core.MainParadiseFeature;
import fr.lorlero.ibmc.paradise.core.Molecule;
import fr.lorlero.ibmc.paradise.core.ParadiseFeature;
import fr.lorlero.ibmc.paradise.core.ParadiseWorkingSession;
import fr.lorlero.ibmc.paradise.core.analysis.Parameters;
import fr.lorlero.ibmc.paradise.core.features.SecondaryStructure;
import fr.lorlero.ibmc.paradise.core.features.SecondaryStructureDisplay;
import fr.lorlero.ibmc.paradise.core.features.TertiaryStructure;
import fr.lorlero.ibmc.paradise.core.io.ParadiseProjectIO;
import fr.lorlero.ibmc.paradise.core.mypdb.MyPDB;
import fr.lorlero.ibmc.paradise.core.utils.Residue;
import fr.lorlero.ibmc.paradise.tools.AnswerBehaviour;
import fr.lorlero.ibmc.paradise.tools.Paradise;
import fr.lorlero.ibmc.paradise.tools.ParadiseToolAgent;

import jade.lang.acl.ACLMessage;
import jade.lang.acl.MessageTemplate;
import jade.lang.acl.UnreadableException;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public class TertiaryStructureLoadedFromMyPDBRequestAnswerBehaviour extends AnswerBehaviour {
	/**
	 * Identifier of the MyPDB entry, used as folder name, cache file name and index key.
	 */
	private String pdbID;
	/**
	 * When false the structure is only stored, and a failed PROPOSE also removes the entry from
	 * MyPDB.
	 */
	private boolean displayInAssemble;
	/**
	 * Read only when displayInAssemble is true; isEmpty is then called on it, so it must be
	 * non-null.
	 */
	private Collection<Residue> residuesToHightlight;

	public TertiaryStructureLoadedFromMyPDBRequestAnswerBehaviour(ArrayList<Molecule> selectedMolecules,
			Parameters selectedParameters, String pdbID, boolean displayInAssemble, Collection<Residue> residuesToHightlight) {
		super(selectedMolecules, selectedParameters);

		this.pdbID = pdbID;
		this.displayInAssemble = displayInAssemble;
		this.residuesToHightlight = residuesToHightlight;
	}

	@SuppressWarnings("unchecked")
	public void action() {

		ACLMessage message = myAgent.receive(MessageTemplate
				.MatchConversationId("" + conversationId));

		if (message != null && message.getPerformative() == ACLMessage.PROPOSE) {

			try {

				// Takes and casts the first selected feature of the first molecule in the reply;
				// any other molecules or features are ignored.
				SecondaryStructure remoteSecondaryStructure = (SecondaryStructure) ((ArrayList<Molecule>) message.getContentObject())
								.get(0).getSelectedFeatures().get(0);

				// Store the secondary structure
				SecondaryStructure copySecondaryStructure = null;
				
				// A structure made only of interhelices, in whole or for some molecule, is copied
				// with the flag forced to true; any other structure uses the Paradise setting for
				// pseudoknots and intermolecular helices.
				if (remoteSecondaryStructure.hasOnlyInterhelices() || remoteSecondaryStructure.hasAtLeastOneMoleculeOnlyWithInterhelices()) {
					copySecondaryStructure = remoteSecondaryStructure.getFactory().copySecondaryStructure(selectedMolecules, remoteSecondaryStructure, true);
				}
				else {					
					copySecondaryStructure = remoteSecondaryStructure.getFactory().copySecondaryStructure(selectedMolecules, remoteSecondaryStructure, Paradise.COPY_PSEUDOKNOTS_AND_INTER_MOLECULAR_HELICES);	
				}
				
				// The tertiary structure is found as a parent of the first local molecule's first
				// selected feature, so the selection must already hold a feature belonging to one.
				TertiaryStructure ts = selectedMolecules
						.get(0).getSelectedFeatures().get(0)
						.getParentFeatures(TertiaryStructure.class).get(0);

				ts.linkSecondaryStructure(copySecondaryStructure);

				// Store the display secondary structure
				SecondaryStructureDisplay display = remoteSecondaryStructure
						.getSecondaryStructureDisplay();
				// The 2D layout is copied only when the remote structure carries one, and it is
				// bound to the new copy rather than to the remote structure.
				if (display != null) {
					remoteSecondaryStructure
							.getFactory().copySecondaryStructureDisplay(
									selectedMolecules, display,
									copySecondaryStructure);
				}

				// The secondary structure is loaded before the model is built from it and ts;
				// highlighting comes last and moves the pivot to the highlighted selection's
				// center.
				if (displayInAssemble) {					
					
					// Load in Assemble the secondary structure
					((Assemble) ((ParadiseToolAgent) myAgent)
							.getParadiseTool()).getMediator()
							.loadRNASecondaryStructure(copySecondaryStructure);
					
					((Assemble) ((ParadiseToolAgent) myAgent)
							.getParadiseTool()).getMediator()
							.createModel(copySecondaryStructure, ts);
					
					((Assemble) ((ParadiseToolAgent) myAgent)
							.getParadiseTool()).getMediator().startAnimator();
					//Process the hightlighting
					if (!residuesToHightlight.isEmpty()) {
						((Assemble) ((ParadiseToolAgent) myAgent).getParadiseTool()).receiveSelectedResiduesFromTheOutside(residuesToHightlight);
						((Assemble) ((ParadiseToolAgent) myAgent)
								.getParadiseTool()).getMediator()
								.getRenderer()
								.setGeneralPivot(
										((Assemble) ((ParadiseToolAgent) myAgent)
												.getParadiseTool())
												.getMediator()
												.getGlobalSelection()
												.getSelectionCenter());
						((Assemble) ((ParadiseToolAgent) myAgent)
								.getParadiseTool()).getMediator()
								.getGlobalSelection()
								.fireRenderingModified();						
					}
					
				}

				// The session is written to the entry's folder under the MyPDB directory, in a
				// file named model, and holds only the copied secondary structure.
				ParadiseProjectIO.saveWorkingSession(new File(new File(
						Assemble.getMyPDBDir(), pdbID), "model"), Arrays
						.asList(new MainParadiseFeature[] { copySecondaryStructure }));
				// the saved model is what MyPDB's queries search: indexed once, the latest kept
				MyPDB.removeTertiaryStructureFromIndex(pdbID);
				MyPDB.indexTertiaryStructure(pdbID, new ParadiseWorkingSession());

				// delete the file in the cache
				new File(new File(Assemble.getMyPDBDir(), pdbID), pdbID
						+ ".pdb").delete();

				monitor.printMessage("End of Analysis");
			} catch (Exception e) {
				// Any failure while copying, saving or indexing lands here; for loads that are
				// only stored, the whole MyPDB entry is then removed.
				System.out.println("Problem: " + pdbID);
				monitor.printException(e);
				if (!displayInAssemble) {
					((Assemble) ((ParadiseToolAgent) myAgent)
							.getParadiseTool())
							.removeTertiaryStructureFromMyPDB(pdbID);
				}
			}

			// Reached after both success and handled errors, so every PROPOSE finishes the
			// behaviour.
			monitor.stopAnimation();
			done = true;
			selectedMolecules.clear();
			selectedParameters.clear();
		} else if (message != null
				&& message.getPerformative() == ACLMessage.INFORM) {
			// INFORM leaves done false, so polling continues.
			monitor.printMessage(message.getContent());
		} else if (message != null
				&& message.getPerformative() == ACLMessage.FAILURE) {
			try {
				System.out.println("Problem: " + pdbID);
				monitor.printException((Exception) message.getContentObject());
			} catch (UnreadableException e) {
				monitor.printException(e);
			}
			
			// A FAILURE ends the behaviour and restarts the animator but, unlike a failed PROPOSE,
			// leaves the MyPDB entry in place.
			monitor.stopAnimation();
			done = true;
			((Assemble) ((ParadiseToolAgent) myAgent).getParadiseTool())
					.getMediator().startAnimator();
			selectedMolecules.clear();
			selectedParameters.clear();
		}

	}

}
