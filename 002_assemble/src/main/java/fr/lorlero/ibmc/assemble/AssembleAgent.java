/*
 * Connects the Assemble window to a JADE agent so it can exchange RNA structures and residue
 * selections with other tools. The constructor hands a new Assemble window to the base agent and
 * starts a cyclic behaviour that waits for "inferred 3D" REQUEST messages. onGuiEvent turns GUI
 * events into behaviours. The residue-sending event becomes a one-shot behaviour that messages
 * every "Alignment Viewer" found in the directory facilitator. Any other event becomes a
 * ListAgentsBehaviour. The receiving behaviour reads a molecule list from the content and
 * parameters from the envelope, checks tool name and version, then copies the first molecule's 3D
 * or 2D structure into the local session and displays it through the Mediator.
 */
package fr.lorlero.ibmc.assemble;

import fr.lorlero.ibmc.assemble.gui.Assemble;
import fr.lorlero.ibmc.assemble.gui.SplashScreen;
import fr.lorlero.ibmc.assemble.ssviewer.features.Residue2D;
import fr.lorlero.ibmc.paradise.core.BiologicalSymbolException;
import fr.lorlero.ibmc.paradise.core.Molecule;
import fr.lorlero.ibmc.paradise.core.ParadiseID;
import fr.lorlero.ibmc.paradise.core.analysis.Parameter;
import fr.lorlero.ibmc.paradise.core.analysis.Parameters;
import fr.lorlero.ibmc.paradise.core.features.SecondaryStructure;
import fr.lorlero.ibmc.paradise.core.features.StructuralFeatureFactory;
import fr.lorlero.ibmc.paradise.core.features.TertiaryStructure;
import fr.lorlero.ibmc.paradise.core.utils.IOUtils;
import fr.lorlero.ibmc.paradise.core.utils.Residue;
import fr.lorlero.ibmc.paradise.tools.AbstractParadiseToolAgent;
import fr.lorlero.ibmc.paradise.tools.AnswerBehaviour;
import fr.lorlero.ibmc.paradise.tools.Paradise;
import fr.lorlero.ibmc.paradise.tools.ParadiseToolAgent;
import fr.lorlero.ibmc.paradise.tools.ParadiseWorkingSession;
import fr.lorlero.ibmc.paradise.tools.component.ParadiseTask;

import jade.core.behaviours.Behaviour;
import jade.core.behaviours.CyclicBehaviour;
import jade.domain.DFService;
import jade.domain.FIPAAgentManagement.DFAgentDescription;
import jade.domain.FIPAAgentManagement.Property;
import jade.domain.FIPAAgentManagement.ServiceDescription;
import jade.domain.FIPAException;
import jade.gui.GuiEvent;
import jade.lang.acl.ACLMessage;
import jade.lang.acl.MessageTemplate;
import jade.wrapper.StaleProxyException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

public class AssembleAgent extends AbstractParadiseToolAgent
{
	public AssembleAgent(ParadiseWorkingSession workingSession, SplashScreen splashScreen) throws StaleProxyException
	{
		super(new Assemble(workingSession, splashScreen), Arrays.asList("paradiseTool", "Secondary Viewer", "Tertiary Viewer"));
		// Added once at construction, so S2S messages are handled for the agent's whole life.
		this.addBehaviour (new LoadStructuralDataFromS2S());
	}

	/* (non-Javadoc)
	 * @see fr.lorlero.ibmc.paradise.tools.AbstractParadiseToolAgent#onGuiEvent(jade.gui.GuiEvent)
	 */
	@Override
	protected void onGuiEvent(GuiEvent guiEvent) 
	{
		// The event type is an index into Paradise.functionnalities, so matching the index of this
		// string selects the residue-sending branch. The return at the end keeps it from also
		// building a ListAgentsBehaviour.
		if (guiEvent.getType() == Paradise.functionnalities.indexOf("send selected residues to paradise tools") )
		{
			// send the residues currently selected in the 2D viewer to every Alignment Viewer agent
			this.addBehaviour (new Behaviour()
			{
				public void action()
				{
					DFAgentDescription[] hits =  null;
					DFAgentDescription template = new DFAgentDescription();
					ServiceDescription sd = new ServiceDescription();
					sd.setType("Alignment Viewer");
					template.addServices(sd);
					try
					{
						// The search is run with the agent returned by paradiseTool.getAgent(),
						// cast to the base agent type.
						hits = DFService.search((AbstractParadiseToolAgent)paradiseTool.getAgent(), template);
						for (int i=0; i<hits.length; i++)
						{
							if (hits[i].getName() != getAID())
							{
								//send selected residues to Agents
								ACLMessage query = new ACLMessage(ACLMessage.REQUEST);
								query.addReceiver(hits[i].getName());
								// A fresh list is built for each receiver. Each Residue2D
								// contributes only the first residue of its feature's residue set,
								// and an empty 2D selection sends an empty list.
								ArrayList<Residue> residues = new ArrayList<Residue>(); 
								List<Residue2D> residues2D = ((Assemble)paradiseTool).getMediator().getRna2DViewer().getSecondaryCanvas().getCurrentResidues();
								for (Residue2D residue2D : residues2D)
									residues.add(residue2D.getResidue2DFeature().getResidues().iterator().next());
								// setContentObject serialises the list. An IOException jumps to
								// the catch below, so the receivers after the failing one get
								// nothing.
								query.setContentObject(residues);
								query.setConversationId("residues selected");
								send(query);
							}
						}
					} 
					catch (FIPAException e) 
					{
						e.printStackTrace();
					}
					catch (IOException e) 
					{
						e.printStackTrace();
					}

				}

				// Returning true makes the behaviour run its action once and then be removed.
				public boolean done()
				{	
					return true;
				}
			});
			return;
		}

		Behaviour cb = null;

		//behaviour management
		Iterator allParameters = guiEvent.getAllParameter();
		AnswerBehaviour answerBehaviour = null;
		String targetedAgentName = null;

		if (allParameters.hasNext())
			answerBehaviour = (AnswerBehaviour)allParameters.next();
		if (allParameters.hasNext())
			targetedAgentName = (String)allParameters.next();

		// With a target name the behaviour is aimed at that agent; without one, only the
		// functionality string, answer behaviour and progress monitor are passed.
		if (targetedAgentName != null)
			cb = new ListAgentsBehaviour(targetedAgentName, (String)Paradise.functionnalities.get(guiEvent.getType()), answerBehaviour, paradiseTool.getProgressMonitor() );
		else
			cb = new ListAgentsBehaviour((String)Paradise.functionnalities.get(guiEvent.getType()), answerBehaviour, paradiseTool.getProgressMonitor() );


		if (cb != null)
			addBehaviour (cb);
	}


	protected class LoadStructuralDataFromS2S extends CyclicBehaviour
	{
		@SuppressWarnings("unchecked")
		public void action()
		{

			//1- Listening to ACLMessages from S2S
			final ACLMessage message = myAgent.receive(MessageTemplate.and(MessageTemplate.MatchConversationId("inferred 3D"),
					MessageTemplate.MatchPerformative(ACLMessage.REQUEST)));

			if(message != null)
			{
				// 2- get concerned molecule
				final ArrayList<Molecule> molecules;
				try 
				{
					// On a read failure the message is dropped after printing the trace.
					molecules = (ArrayList<Molecule>)IOUtils.readContentObject(message);
				} 
				catch (IOException | ClassNotFoundException e) 
				{
					e.printStackTrace();
					return;
				}

				// 3- get parameters
				Parameters parameters = new Parameters();
				// Parameters come from the envelope properties, not the content. Only the first
				// property named "parameters" is merged, because break stops the scan.
				Iterator propertyIterator = message.getEnvelope().getAllProperties();
				Property property;
				Parameters it;
				while (propertyIterator.hasNext())
				{
					property = (Property)propertyIterator.next();
					if (property.getName().equals("parameters"))
					{
						it = (Parameters)property.getValue();
						for (Parameter p : it.getParameters())
							parameters.addParameter(p);
						break;
					}
				}
				if (molecules == null || parameters == null)
					return;

				// 4- check tool name and paradise version
				Parameters _parameters = parameters.getParameters("tool-name");
				Parameters __parameters = parameters.getParameters("paradise-version");
				// Exactly one tool-name and one paradise-version parameter are required. Otherwise
				// the message is ignored without notice.
				if (_parameters.size() != 1 || __parameters.size() != 1) return;
				// The tool name must start with "S2S" and the version must equal "1.0". For
				// example, "S2S-x" with "1.0" loads, "S2S" with "2.0" shows the dialog below, and
				// "Other" with "1.0" is ignored silently.
				if (_parameters.getParameter(0).getValue().startsWith("S2S") && __parameters.getParameter(0).getValue().equals("1.0"))
				{

					//loading data : 

					new ParadiseTask((Assemble)((ParadiseToolAgent)myAgent).getParadiseTool(),
							((Assemble)((ParadiseToolAgent)myAgent).getParadiseTool()).getProgressMonitor()){
						@Override
						protected Object doInBackground() 
						{
							try
							{
								// Only the first molecule is inspected. A tertiary structure takes
								// precedence over a secondary one, and if both lists are empty
								// nothing is loaded.
								List<TertiaryStructure>  tss = molecules.get(0).getSelectedFeatures(TertiaryStructure.class);
								List<SecondaryStructure> sss = molecules.get(0).getSelectedFeatures(SecondaryStructure.class);
								List<Molecule> newMolecules = new ArrayList<Molecule>();
								if(!tss.isEmpty())
								{
									//load the tss and its 2D structure
									//1. TS
									TertiaryStructure remoteTS = tss.get(0);
									//2. get the 2D structure
									SecondaryStructure remoteSS =  remoteTS.getLinkedSecondaryStructures().get(0);
									//3. init molecules
									for(Molecule m : remoteSS.getMolecules())
									{
										// Molecules already in the working session are skipped.
										// Others are re-created with the same ParadiseID value,
										// name, source and sequence, and only these new ones are
										// passed to the factory copies.
										if(!((ParadiseToolAgent)myAgent).getParadiseTool().getWorkingSession().getMolecules().contains(m))
											newMolecules.add(((ParadiseToolAgent)myAgent).getParadiseTool().getWorkingSession().createRNA(new ParadiseID(m.getParadiseID().getValue()),m.getName(),m.getSource(),m.printSequence()));
									}
									//4. create local featuer (2D and 3D) 
									StructuralFeatureFactory factory = ((ParadiseToolAgent)myAgent).getParadiseTool().createStructuralFeatureFactory();
									// Both copies are bound to the same newMolecules list, so the
									// local 2D and 3D features share molecules.
									TertiaryStructure localTS = factory.copyTertiaryStructure(newMolecules, remoteTS);
									SecondaryStructure localSS =  factory.copySecondaryStructure(newMolecules,remoteSS,true);
									//5. link 2D & 3D structures
									localTS.linkSecondaryStructure(localSS);
									//6. loading and displaying created features
									((Assemble)((ParadiseToolAgent)myAgent).getParadiseTool()).getMediator().loadRNASecondaryStructure(localSS);
									((Assemble)((ParadiseToolAgent)myAgent).getParadiseTool()).getMediator().createModel(localSS,localTS);
									((Assemble)((ParadiseToolAgent)myAgent).getParadiseTool()).getMediator().startAnimator();
								}
								else if(!sss.isEmpty())
								{
									//loading 2D structure
									//1. get 2d structure
									SecondaryStructure remoteSS = sss.get(0);
									//2. init molecules
									for(Molecule m : remoteSS.getMolecules())
									{
										if(!((ParadiseToolAgent)myAgent).getParadiseTool().getWorkingSession().getMolecules().contains(m))
											newMolecules.add(((ParadiseToolAgent)myAgent).getParadiseTool().getWorkingSession().createRNA(new ParadiseID(m.getParadiseID().getValue()),m.getName(),m.getSource(),m.printSequence()));
									}
									//3. create local 2D feature
									StructuralFeatureFactory factory = ((ParadiseToolAgent)myAgent).getParadiseTool().createStructuralFeatureFactory();
									SecondaryStructure localSS =  factory.copySecondaryStructure(newMolecules,remoteSS,true);
									//4. displaying loaded feature
									((Assemble)((ParadiseToolAgent)myAgent).getParadiseTool()).getMediator().loadRNASecondaryStructure(localSS);
									((Assemble)((ParadiseToolAgent)myAgent).getParadiseTool()).getMediator().startAnimator();
								}
							} 
							catch (BiologicalSymbolException e) 
							{
								// The exception is printed and the task still returns null, so
								// whatever was loaded before the failure stays displayed.
								e.printStackTrace();
							}
							return null;
						}

					}.execute();
				}
				else if (!__parameters.getParameter(0).getValue().equals("1.0"))
					JOptionPane.showMessageDialog(null,"Assemble cannot load the data sent by the S2S application: the paradise engines are different!!");
			}
			else
				block();
		}
	}
}
