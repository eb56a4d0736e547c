/*
 * Waits for the reply to one conversation. On a PROPOSE, it copies each residue of the first
 * received tertiary structure into a local one. That local structure is built fresh when there is
 * no 3D model, or taken from the current model otherwise. With no model, a model is then created
 * from the displayed 2D structure and the new tertiary structure; with a model, the copied
 * residues extend it. A reply without a tertiary structure only prints the end message. PROPOSE
 * and FAILURE both start the 3D animator, stop the monitor's animation and set done; INFORM text
 * is printed.
 */
package fr.lorlero.ibmc.assemble.behaviours;

import fr.lorlero.ibmc.assemble.Mediator;
import fr.lorlero.ibmc.assemble.gui.Assemble;
import fr.lorlero.ibmc.paradise.core.Molecule;
import fr.lorlero.ibmc.paradise.core.Source;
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

/**
 * Answer of a "3D prediction" request for structural domains of the 2D structure: the predicted
 * residues are copied on the molecules of the session. Without a 3D model they make a new
 * tertiary structure and the model of the displayed 2D structure; otherwise they extend the model.
 */
public class StructuralDomains3DPredictionRequestAnswerBehaviour extends AnswerBehaviour {

	public StructuralDomains3DPredictionRequestAnswerBehaviour(ArrayList<Molecule> selectedMolecules, Parameters selectedParameters) {
		super(selectedMolecules, selectedParameters);
	}

	@SuppressWarnings("unchecked")
	public void action() {
		ACLMessage message = myAgent.receive(MessageTemplate.MatchConversationId("" + conversationId));
		if (message != null && message.getPerformative() == ACLMessage.PROPOSE) {
			Assemble assemble = (Assemble) ((ParadiseToolAgent) myAgent).getParadiseTool();
			Mediator mediator = assemble.getMediator();
			try {
				List<Molecule> remoteMolecules = (ArrayList<Molecule>) message.getContentObject();
				List<TertiaryStructure> tss = remoteMolecules.get(0).getSelectedFeatures(TertiaryStructure.class);
				if (tss.size() > 0) {
					StructuralFeatureFactory factory = assemble.getStructuralFeatureFactory();
					TertiaryStructure remote3D = tss.get(0);
					// The null test picks the target: with no model, a new structure named
					// "tertiary Structure" whose source is this tool; otherwise, the model's own
					// structure.
					TertiaryStructure local3D = mediator.get3DModel() == null ?
							factory.createTertiaryStructure("tertiary Structure", Source.getGraphicalToolAsSource(assemble.getDescription())) :
							mediator.get3DModel().getTertiaryStructure();

					// The copies are kept for extendModel; the createModel branch passes only
					// local3D.
					List<Residue3D> residues3D = new ArrayList<Residue3D>();
					for (Residue3D r : remote3D.getResidues3D()) {
						residues3D.add(factory.copyResidue3D(selectedMolecules, r, local3D));
					}

					if (mediator.get3DModel() == null) {
						// createModel does its work on the Swing thread and waits for it, so the
						// model exists before the animator starts below.
						mediator.createModel(mediator.getSecondaryStructureDisplayed(), local3D);
					} else {
						// The model is extended first and fireModelModified runs after it, so the
						// model's listeners see the new residues.
						mediator.get3DModel().extendModel(residues3D);
						mediator.get3DModel().fireModelModified();
					}
				}
				monitor.printMessage("End of Analysis");
			} catch (Exception e) {
				monitor.printException(e);
			}
			// This call sits outside the try, so the animator starts even when the copy failed.
			mediator.startAnimator();
			monitor.stopAnimation();
			done = true;
		} else if (message != null && message.getPerformative() == ACLMessage.INFORM) {
			monitor.printMessage(message.getContent());
		} else if (message != null && message.getPerformative() == ACLMessage.FAILURE) {
			try {
				monitor.printException((Exception) message.getContentObject());
			} catch (UnreadableException e) {
				monitor.printException(e);
			}
			monitor.stopAnimation();
			done = true;
			((Assemble) ((ParadiseToolAgent) myAgent).getParadiseTool()).getMediator().startAnimator();
		} else if (message == null) {
			block();
		}
	}
}
