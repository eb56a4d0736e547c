/*
 * Handles the reply to a single-residue 3D prediction request: each call of action polls for one
 * message in the request's conversation and reacts according to its performative. A PROPOSE
 * carries molecules whose first selected tertiary structure supplies predicted residues. Their
 * atom coordinates, shifted by the renderer's pivot, are written into matching or newly created
 * residues of the current 3D model, which is then extended, tightened and redrawn. INFORM only
 * reports progress, while PROPOSE and FAILURE end the behaviour by setting done and stopping the
 * monitor animation.
 */
package fr.lorlero.ibmc.assemble.behaviours;

import fr.lorlero.ibmc.assemble.gui.Assemble;
import fr.lorlero.ibmc.assemble.structures.Model3D;
import fr.lorlero.ibmc.assemble.structures.Residue;
import fr.lorlero.ibmc.assemble.structures.nucleicAcids.ResidueNA;
import fr.lorlero.ibmc.paradise.core.BiologicalSymbolException;
import fr.lorlero.ibmc.paradise.core.Molecule;
import fr.lorlero.ibmc.paradise.core.analysis.Parameters;
import fr.lorlero.ibmc.paradise.core.features.Residue3D;
import fr.lorlero.ibmc.paradise.core.features.StructuralFeatureFactory;
import fr.lorlero.ibmc.paradise.core.features.TertiaryStructure;
import fr.lorlero.ibmc.paradise.tools.AnswerBehaviour;
import fr.lorlero.ibmc.paradise.tools.ParadiseToolAgent;

import jade.lang.acl.ACLMessage;
import jade.lang.acl.MessageTemplate;
import jade.lang.acl.UnreadableException;

import java.util.ArrayList;
import java.util.List;

public class SingleResidues3DPredictionRequestAnswerBehaviour extends AnswerBehaviour {

	public SingleResidues3DPredictionRequestAnswerBehaviour(ArrayList<Molecule> selectedMolecules,
			Parameters selectedParameters) {
		super(selectedMolecules, selectedParameters);
	}
	
	@SuppressWarnings("unchecked")
	public void action() 
	{
		// receive does not block, so message is null when nothing has arrived yet; no branch then
		// matches and action just returns, to be called again while done stays false.
		ACLMessage message = myAgent
				.receive(MessageTemplate.MatchConversationId("" + conversationId));

		// The factory is fetched before the performative is tested, but it is used only to create
		// residues missing from the local model.
		StructuralFeatureFactory factory = ((Assemble) ((ParadiseToolAgent) myAgent)
				.getParadiseTool()).getStructuralFeatureFactory();

		
		if (message != null && message.getPerformative() == ACLMessage.PROPOSE)
		{
			try {
				
				Model3D m = ((Assemble) ((ParadiseToolAgent) myAgent)
						.getParadiseTool()).getMediator().get3DModel();

				// Without a current 3D model the reply is dropped, but the behaviour still
				// finishes below.
				if (m != null) {
					
					List<Molecule> remoteMolecules = (ArrayList<Molecule>) message
							.getContentObject();

					// Only the first remote molecule and its first selected tertiary structure are
					// read; any others in the reply are ignored.
					if (remoteMolecules.size() > 0) {
						List<TertiaryStructure> tss = remoteMolecules.get(0)
								.getSelectedFeatures(TertiaryStructure.class);
						
						if (tss.size() > 0) {
							
							TertiaryStructure remote3D = tss.get(0);
							List<Residue3D> residues3D = new ArrayList<Residue3D>();
							// Transform by a translation to the assemble
							// working position
							float p[] = ((Assemble) ((ParadiseToolAgent) myAgent)
							.getParadiseTool()).getMediator()
									.getRenderer().getGeneralPivot();
							// The pivot offset p is added to each copied atom: with p = (10, 0,
							// -5), a remote atom at (1, 2, 3) is stored at (11, 2, -2).
							for (Residue3D r : remote3D.getResidues3D()) {

								Molecule localMolecule = null;
								Molecule remoteMolecule = r
										.getMolecules().iterator().next();

								// The remote residue's first molecule is matched by equals against
								// the selected molecules, so that lookup and creation use the
								// local instance; localMolecule stays null when nothing matches.
								for (Molecule _m : selectedMolecules) {
									if (remoteMolecule.equals(_m)) {
										localMolecule = _m;
										break;
									}
								}

								try {
									// An existing residue at the same start position is reused and
									// overwritten; a new one is created in the model's tertiary
									// structure only when none exists.
									Residue3D r3d = m.getTertiaryStructure()
											.getResidue3DAt(
													r.getFullLocation(remoteMolecule).getStart(),
													localMolecule);

									if (r3d == null) {
										r3d = factory.createResidue3D(m
												.getTertiaryStructure(),
												localMolecule, r
														.getFullLocation(remoteMolecule).getStart());
									}

									for (Residue3D.Atom ra : r.getAtoms()) {
										// Atoms without coordinates in the prediction keep
										// whatever values the local residue already holds.
										if (ra.hasCoordinatesFilled()) {
											Residue3D.Atom la = r3d.getAtom(ra.getName());
											la.setCoordinates(ra.getX() + p[0],
															ra.getY() + p[1],
															ra.getZ() + p[2]);
										}
									}

									residues3D.add(r3d);

								} catch (BiologicalSymbolException e) {
									// A symbol error aborts the whole reply: the behaviour ends,
									// the selections are cleared, the animator restarts, and the
									// residues collected so far are never added to the model.
									monitor.printException(e);
									monitor.stopAnimation();
									done = true;
									selectedMolecules.clear();
									selectedParameters.clear();
									((Assemble) ((ParadiseToolAgent) myAgent)
											.getParadiseTool()).getMediator()
											.startAnimator();
									return;
								}
							}

							((Assemble) ((ParadiseToolAgent) myAgent)
									.getParadiseTool()).getMediator()
									.get3DModel().extendModel(residues3D);
							// After the model is extended, each remote residue's predecessor that
							// Assemble knows is cast to ResidueNA and asked to bring its next
							// residue closer.
							for (Residue3D r : remote3D.getResidues3D()) {
								Residue previousAssembleResidue = ((Assemble) ((ParadiseToolAgent) myAgent)
										.getParadiseTool())
										.getAssembleResidue(r
												.getResidues().iterator()
												.next().getPreviousResidue());
								if (previousAssembleResidue != null) {
									((ResidueNA) previousAssembleResidue)
											.bringNextResidueCloser();
								}
							}

							// Compute the new rendering pivot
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

							((Assemble) ((ParadiseToolAgent) myAgent)
									.getParadiseTool()).getMediator()
									.get3DModel().fireModelModified();

							((Assemble) ((ParadiseToolAgent) myAgent)
									.getParadiseTool()).getMediator()
									.startAnimator();
						}
					}
				}

				// Printed whether or not a model or structure was present; other exceptions skip
				// it and are printed instead.
				monitor.printMessage("End of Analysis");

			} catch (Exception e) {
				monitor.printException(e);
			}

			// Every PROPOSE that was not aborted ends here, so the behaviour finishes and the
			// shared selections are emptied.
			monitor.stopAnimation();
			done = true;
			selectedMolecules.clear();
			selectedParameters.clear();

		} else if (message != null
				&& message.getPerformative() == ACLMessage.INFORM) {
			// INFORM leaves done false, so the behaviour keeps polling for the final answer.
			monitor.printMessage(message.getContent());
		} else if (message != null
				&& message.getPerformative() == ACLMessage.FAILURE) {
			try {
				// The failure content is read as a serialized exception; if it cannot be read, the
				// read error is reported instead.
				monitor.printException((Exception) message.getContentObject());
			} catch (UnreadableException e) {
				monitor.printException(e);
			}
		
			// Unlike the PROPOSE path, a FAILURE does not clear the selected molecules and
			// parameters.
			monitor.stopAnimation();
			done = true;
			
			((Assemble) ((ParadiseToolAgent) myAgent)
					.getParadiseTool()).getMediator()
					.startAnimator();
		}
	}

}
