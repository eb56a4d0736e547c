/*
 * Agent for the Mathematica tool that sends molecules out for 2D prediction, 3D prediction or 3D
 * annotation. Each public method marks the relevant features as selected on molecules, then adds a
 * ListAgentsBehaviour around a DefaultAnswerBehaviour tagged with an analysis type string.
 * DefaultAnswerBehaviour waits for replies with its conversation id. PROPOSE brings molecules back
 * and merges their features locally according to the type string, which must match one of the
 * three literals tested in action. INFORM text is forwarded to the monitor, and PROPOSE or FAILURE
 * ends the exchange.
 */
package fr.lorlero.ibmc.paradise.tools;

import fr.lorlero.ibmc.paradise.core.BiologicalSymbolException;
import fr.lorlero.ibmc.paradise.core.Molecule;
import fr.lorlero.ibmc.paradise.core.ParadiseFeature;
import fr.lorlero.ibmc.paradise.core.ParadiseWorkingSession;
import fr.lorlero.ibmc.paradise.core.Source;
import fr.lorlero.ibmc.paradise.core.analysis.Parameters;
import fr.lorlero.ibmc.paradise.core.features.Residue3D;
import fr.lorlero.ibmc.paradise.core.features.SecondaryStructure;
import fr.lorlero.ibmc.paradise.core.features.StructuralDomain;
import fr.lorlero.ibmc.paradise.core.features.StructuralFeatureFactory;
import fr.lorlero.ibmc.paradise.core.features.TertiaryStructure;

import jade.gui.GuiEvent;
import jade.lang.acl.ACLMessage;
import jade.lang.acl.MessageTemplate;
import jade.lang.acl.UnreadableException;
import jade.wrapper.StaleProxyException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MathematicaAgent extends AbstractParadiseToolAgent {

	public MathematicaAgent(ParadiseWorkingSession workingSession) throws StaleProxyException {
    	// The tool's progress monitor is what the behaviours below receive through
    	// paradiseTool.getProgressMonitor().
    	super(new MathematicaTool(workingSession));
	}

    public void annotateTertiaryStructure(TertiaryStructure ts) {
    	ArrayList<Molecule> molecules = new ArrayList<Molecule>();
    	for(Molecule m : ts.getMolecules()){
    		// Clearing earlier selections means only this structure's residues are sent for that
    		// molecule.
    		m.removeAllSelectedFeatures();
    		for(Residue3D r : ts.getSubFeatures(Residue3D.class, m)){
    			m.addSelectedFeature(r);
    		}
    		molecules.add(m);
    	}
		addBehaviour(new ListAgentsBehaviour("3D annotation", new DefaultAnswerBehaviour("3D annotation", molecules, new Parameters()), paradiseTool.getProgressMonitor()));
    }

	public void predictTertiaryStructure(List<StructuralDomain> structuralDomains) {
    	Set<Molecule> molecules = new HashSet<Molecule>();
    	for(StructuralDomain sd : structuralDomains){
    		Collection<Molecule> _molecules = sd.getMolecules();
    		molecules.addAll(_molecules);
    		// The domain is selected on the first molecule its collection yields. The set sends a
    		// molecule shared by several domains only once.
    		Molecule m = _molecules.iterator().next();
    		m.addSelectedFeature(sd);
    	}
		addBehaviour(
				new ListAgentsBehaviour("3D prediction", new DefaultAnswerBehaviour("3D prediction", new ArrayList<Molecule>(molecules), new Parameters()), paradiseTool.getProgressMonitor()));
	}

	public void predictSecondaryStructure(Molecule m) {

		addBehaviour(
				new ListAgentsBehaviour("2D prediction", new DefaultAnswerBehaviour("2D prediction", new ArrayList<Molecule>(Arrays.asList(m)), new Parameters()), paradiseTool.getProgressMonitor()));
	}

	/**
	 * GUI events are ignored.
	 */
	@Override
	protected void onGuiEvent(GuiEvent guiEvent) {
	
	}

	private class DefaultAnswerBehaviour extends AnswerBehaviour{
		private String analysisType;
		private DefaultAnswerBehaviour(String analysisType, ArrayList<Molecule> selectedMolecules, Parameters selectedParameters){
			super(selectedMolecules, selectedParameters);
			this.analysisType = analysisType;
		}
		
		
		@Override
		public void action() {
			// receive does not block and returns null when no matching message is queued, so this
			// call then does nothing.
			ACLMessage message = myAgent.receive(MessageTemplate.MatchConversationId("" + conversationId));
			if (message != null) {
				if (message.getPerformative() == ACLMessage.PROPOSE) {
					try {
						ArrayList<Molecule> remoteMolecules = (ArrayList<Molecule>) message.getContentObject();
						if(analysisType.equals("3D annotation")){
							SecondaryStructure ss = null, copy = null;
							List<ParadiseFeature> copied = new ArrayList<ParadiseFeature>();
							for(Molecule remoteMolecule : remoteMolecules){
								for(ParadiseFeature f : remoteMolecule.getSelectedFeatures()){
									// Features already handled are skipped (compared with equals)
									// when several remote molecules carry the same one.
									if(copied.contains(f)) continue;
									copied.add(f);
									// Every selected feature is cast to SecondaryStructure. Any
									// other type throws a ClassCastException, which the outer
									// catch prints.
									ss = (SecondaryStructure) f;
									copy = ss.getFactory().copySecondaryStructure(selectedMolecules, ss, false);
									// The copy is linked to the tertiary structure that owns the
									// first selected feature of the first local molecule, which is
									// a Residue3D selected in annotateTertiaryStructure.
									selectedMolecules.get(0).getSelectedFeatures().get(0).getParentFeatures(TertiaryStructure.class).get(0).linkSecondaryStructure(copy);
								}
							}
						}else if(analysisType.equals("2D prediction")){
							// Only the first secondary structure of the first returned molecule is
							// copied.
							SecondaryStructure ss = remoteMolecules.get(0).getSelectedFeatures(SecondaryStructure.class).get(0);
							ss.getFactory().copySecondaryStructure(selectedMolecules, ss, false);
						}else if(analysisType.equals("3D prediction")){
							List<TertiaryStructure> tss = remoteMolecules.get(0).getSelectedFeatures(TertiaryStructure.class);
							if(tss.size()>0){
								StructuralFeatureFactory factory = paradiseTool.createStructuralFeatureFactory();
								TertiaryStructure remote3D = tss.get(0);
								TertiaryStructure local3D = factory.createTertiaryStructure("tertiary Structure", Source.getGraphicalToolAsSource(paradiseTool.getDescription()));

								List<Residue3D> residues3D = new ArrayList<Residue3D>();
								for(Residue3D r : remote3D.getResidues3D()){
									// The remote molecule is matched to a local one by equals.
									// localMolecule stays null if nothing matches.
									Molecule localMolecule = null, remoteMolecule = r.getMolecules().iterator().next();

									for(Molecule _m : selectedMolecules){
										if(remoteMolecule.equals(_m)){
											localMolecule = _m;
											break;
										}
									}
									try {
										// The new residue is placed at the start of the remote
										// residue's location on its remote molecule.
										Residue3D r3d = factory.createResidue3D(local3D, localMolecule, r.getFullLocation(remoteMolecule).getStart());
										for(Residue3D.Atom ra : r.getAtoms()){
											// Only atoms with coordinates filled are copied onto
											// the local atom of the same name.
											if(ra.hasCoordinatesFilled()){
												Residue3D.Atom la = r3d.getAtom(ra.getName());
												la.setCoordinates(ra.getX(), ra.getY(), ra.getZ());
											}
										}
										residues3D.add(r3d);
									} catch (BiologicalSymbolException e) {
										monitor.printException(e);
										// A BiologicalSymbolException stops processing of the
										// remaining residues.
										break;
									}
								}

							}	
						}
					} catch (Exception e) {
						monitor.printException(e);
					}
					// Reached after success or any caught exception, so a PROPOSE always ends the
					// exchange.
					monitor.stopAnimation();
					done = true;
				} else if (message.getPerformative() == ACLMessage.INFORM) {
					monitor.printMessage(message.getContent());
				} else if (message.getPerformative() == ACLMessage.FAILURE) {
					try {
						monitor.printException((Exception) message.getContentObject());
					} catch (UnreadableException e) {
						monitor.printException(e);
					}
					monitor.stopAnimation();
					done = true;
				}
			}
			
		}
	}
}
