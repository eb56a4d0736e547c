/*
 * Handles GUI events posted to the S2S agent, mostly by Mediator. The "send selected residues"
 * event starts a one-shot behaviour: it searches the directory for every "paradiseTool" agent and
 * sends each of them, except this agent, a REQUEST carrying the selected alignment positions. Any
 * other event becomes a ListAgentsBehaviour named by the functionality string. Its answer
 * behaviour and optional target agent name come from the event parameters, in that order.
 */
package fr.lorlero.ibmc.s2s;

import fr.lorlero.ibmc.paradise.tools.AbstractParadiseToolAgent;
import fr.lorlero.ibmc.paradise.tools.AnswerBehaviour;
import fr.lorlero.ibmc.paradise.tools.Paradise;
import fr.lorlero.ibmc.paradise.tools.ParadiseWorkingSession;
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

public class S2SAgent extends AbstractParadiseToolAgent {
	 public S2SAgent(ParadiseWorkingSession paradiseWorkingSession, boolean launchedTheParadisePlatform) throws StaleProxyException{
			// The S2S tool is built from the session and handed to the superclass with three
			// service names; "paradiseTool" is the same type the directory search below matches.
			super(new S2S(paradiseWorkingSession, launchedTheParadisePlatform), Arrays.asList("paradiseTool","Secondary Viewer","Alignment Viewer"));
			
	 }
	 
	 public void onGuiEvent(GuiEvent event){
			// Event types are indexes into Paradise.functionnalities, and Mediator posts this
			// event with the index of the same string, so the two texts must match exactly.
			if (event.getType()==Paradise.functionnalities.indexOf("send selected residues to paradise tools")){
				this.addBehaviour(new Behaviour(){
					 public void action(){
				        DFAgentDescription[] hits = null;
				    	ArrayList<String> residues = null;
				        DFAgentDescription template = new DFAgentDescription();
				        ServiceDescription templateSd = new ServiceDescription();
				        templateSd.setType("paradiseTool");
				        template.addServices(templateSd);
				        try{
				        	hits = DFService.search((AbstractParadiseToolAgent)paradiseTool.getAgent(), template);
				        	for (int i=0;i<hits.length;i++){	
				        		// Skipping its own AID keeps the agent from sending its selection
				        		// to itself.
				        		if (!hits[i].getName().equals(getAID())){
									ACLMessage query = new ACLMessage(ACLMessage.REQUEST);
									query.addReceiver(hits[i].getName());
									// The list is rebuilt for each receiver; each entry is
									// "position ID", e.g. selected position 12 of a molecule whose
									// ParadiseID value is "m1" gives "12 m1".
									residues = new ArrayList<String>();
									for (BiologicalSequence s : ((S2S)paradiseTool).getMediator().getAlignmentCanvas().getMainAlignment().getBiologicalSequences()){
										for (Integer position : s.getSelectedPositions()){
											residues.add(position+" "+s.getMolecule().getParadiseID().getValue());
										}
									}
									// The list is serialized into the message; a serialization
									// failure lands in the IOException handler and stops the
									// remaining sends.
									query.setContentObject(residues);
									query.setConversationId("residues selected");
									send(query);
				        		}
				        	}
						}catch (FIPAException fe){
							fe.printStackTrace();
						}catch (IOException ioe){
							ioe.printStackTrace();
						} 
					 }
					 // Returning true makes the behaviour run action once and then be removed.
					 public boolean done () {
						 return true;
					 }
				 });
			}else{
				// Mediator.postRequest adds only the answer behaviour, so targetedAgentName stays
				// null there and the untargeted constructor is used.
				Iterator iterator = event.getAllParameter();
				AnswerBehaviour answerBehaviour = null;
				String targetedAgentName = null;
				if (iterator.hasNext()){
					answerBehaviour = (AnswerBehaviour) iterator.next();
				}
				if (iterator.hasNext()){
					targetedAgentName = (String)iterator.next();
				}

				Behaviour behaviour = null;
				if (targetedAgentName != null) {
					behaviour = new ListAgentsBehaviour(targetedAgentName, (String)Paradise.functionnalities.get(event.getType()),answerBehaviour,paradiseTool.getProgressMonitor());
				} else {
					behaviour = new ListAgentsBehaviour((String)Paradise.functionnalities.get(event.getType()),answerBehaviour,paradiseTool.getProgressMonitor());
				}

				if (behaviour != null) {
					addBehaviour(behaviour);
				}
			}
		}
}
