/*
 * Runs the S2S tool's agent on the Paradise agent platform and turns GUI events into agent
 * behaviours. The constructor builds an S2S tool for the working session and registers the agent
 * under three service types, one of which is "paradiseTool". onGuiEvent picks a branch from the
 * event type. For selected residues, a one-shot behaviour finds every other "paradiseTool" agent
 * in the directory and sends each one the selected positions. Any other event type becomes a
 * ListAgentsBehaviour that carries the functionality name, an optional answer behaviour and an
 * optional target agent name.
 */
package fr.lorlero.ibmc.s2s;

import fr.lorlero.ibmc.paradise.core.ParadiseWorkingSession;
import fr.lorlero.ibmc.paradise.tools.AbstractParadiseToolAgent;
import fr.lorlero.ibmc.paradise.tools.AnswerBehaviour;
import fr.lorlero.ibmc.paradise.tools.Paradise;
import fr.lorlero.ibmc.s2s.rnalign.features.BiologicalSequence;

import jade.core.behaviours.Behaviour;
import jade.domain.DFService;
import jade.domain.FIPAAgentManagement.DFAgentDescription;
import jade.domain.FIPAAgentManagement.ServiceDescription;
import jade.domain.FIPAException;
import jade.gui.GuiEvent;
import jade.lang.acl.ACLMessage;
import jade.wrapper.StaleProxyException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public class S2SAgent extends AbstractParadiseToolAgent
{
	public S2SAgent(ParadiseWorkingSession workingSession, boolean launchedTheParadisePlatform) throws StaleProxyException
	{
		super(new S2S(workingSession, launchedTheParadisePlatform), Arrays.asList("paradiseTool", "Secondary Viewer", "Alignment Viewer"));
	}

	public void onGuiEvent(final GuiEvent event)
	{
		// Event types are indexes into Paradise.functionnalities, so this branch is taken only
		// when the type equals the position of this exact name in that list.
		if (event.getType() == Paradise.functionnalities.indexOf("send selected residues to paradise tools"))
		{	
			addBehaviour(new Behaviour()
			{
				public void action()
				{
					DFAgentDescription[] hits = null;

					DFAgentDescription template = new DFAgentDescription();
					ServiceDescription templateSd = new ServiceDescription();
					templateSd.setType("paradiseTool");
					template.addServices(templateSd);
					try
					{
						// Searches the directory for every agent that offers a service of type
						// "paradiseTool", using the tool's own agent as the searcher.
						hits = DFService.search((AbstractParadiseToolAgent) S2SAgent.this.paradiseTool.getAgent(), template);
						for (int i = 0; i < hits.length; i++)
						{
							// Skips this agent's own entry so the selection is not sent back to
							// itself.
							if (!(hits[i].getName().equals(getAID())))
							{
								ACLMessage query = new ACLMessage(16);
								query.addReceiver(hits[i].getName());

								// The list is built again for each receiver from the main
								// alignment's current selection. Each entry is a position, a space
								// and the molecule's Paradise ID value; for example, position 12
								// gives "12 " followed by that ID.
								ArrayList<String> residues = new ArrayList<String>();
								for (BiologicalSequence s : ((S2S) S2SAgent.this.paradiseTool).getMediator().getAlignmentCanvas().getMainAlignment().getBiologicalSequences())
								{
									for (Integer _i : s.getSelectedPositions())
									{
										residues.add(_i + " " + s.getMolecule().getParadiseID().getValue());
									}
								}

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

				public boolean done()
				{
					// Returning true makes the behaviour run action() once and then be removed.
					return true;
				}
			});
		}
		else
		{
			//if you want to add an functionnality you must think to add it in the Paradise class
			//in orther to get a common ID for the functionnality 
			Iterator iterator = event.getAllParameter();

			// Parameters are read in a fixed order: first the AnswerBehaviour, then the target
			// agent name. Either one stays null if the event carries fewer parameters.
			AnswerBehaviour answerBehaviour = null;
			if (iterator.hasNext())
			{
				answerBehaviour = (AnswerBehaviour) iterator.next();
			}

			String targetedAgentName = null;
			if (iterator.hasNext())
			{
				targetedAgentName = (String) iterator.next();
			}

			ListAgentsBehaviour behaviour = null;
			if (targetedAgentName != null)
			{
				// The functionality name is read back from the event type used as an index, so a
				// type outside the list's range throws there.
				behaviour = new ListAgentsBehaviour(targetedAgentName, fr.lorlero.ibmc.paradise.tools.Paradise.functionnalities.get(event.getType()), answerBehaviour, paradiseTool.getProgressMonitor());
			}
			else
			{
				behaviour = new ListAgentsBehaviour(fr.lorlero.ibmc.paradise.tools.Paradise.functionnalities.get(event.getType()), answerBehaviour, paradiseTool.getProgressMonitor());
			}
			if (behaviour != null)
			{
				addBehaviour(behaviour);
			}
		}
	}
}
