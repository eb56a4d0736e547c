package fr.lorlero.ibmc.assemble;

import fr.lorlero.ibmc.assemble.gui.Assemble;
import fr.lorlero.ibmc.assemble.gui.SplashScreen;
import fr.lorlero.ibmc.assemble.ssviewer.features.Residue2D;
import fr.lorlero.ibmc.paradise.core.utils.Residue;
import fr.lorlero.ibmc.paradise.tools.AbstractParadiseToolAgent;
import fr.lorlero.ibmc.paradise.tools.AnswerBehaviour;
import fr.lorlero.ibmc.paradise.tools.Paradise;
import fr.lorlero.ibmc.paradise.core.ParadiseWorkingSession;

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
import java.util.List;

/**
 * Agent for the Assemble tool, built around a new Assemble GUI and the three service names passed
 * to the base class.
 */
public class AssembleAgent extends AbstractParadiseToolAgent{

	public AssembleAgent(ParadiseWorkingSession pws,SplashScreen splashScreen,boolean launchedTheParadisePlatform) throws StaleProxyException {
		// "paradiseTool" is the service type that the selection broadcast below searches for, so
		// every tool registered under it can receive this agent's selections.
		super(new Assemble(pws,splashScreen,launchedTheParadisePlatform), Arrays.asList(new String[]{"paradiseTool","Secondary Viewer","Tertiary Viewer"}));
	}
	
	protected void onGuiEvent(GuiEvent guiEvent){
		// The event type is the index of a functionality name in Paradise.functionnalities; every
		// type except this one is handed to a ListAgentsBehaviour.
		if(guiEvent.getType()==Paradise.functionnalities.indexOf("send selected residues to paradise tools")){
			this.addBehaviour(new Behaviour(){
				public void action(){
					DFAgentDescription[] hits = null;
					 DFAgentDescription template = new DFAgentDescription();
					 ServiceDescription templateSd = new ServiceDescription();
					 templateSd.setType("paradiseTool");
					 template.addServices(templateSd);
					 try{
					 hits = DFService.search((AbstractParadiseToolAgent)paradiseTool.getAgent(), template);
					 for(int i=0;i<hits.length;i++){
						// Skips this agent so it never sends its own selection back to itself.
						if(!hits[i].getName().equals(getAID())){
							ACLMessage query = new ACLMessage(ACLMessage.REQUEST);
							query.addReceiver(hits[i].getName());
							ArrayList<String> residues = new ArrayList<String>();
							List<Residue2D> residues2D = ((Assemble)paradiseTool).getMediator().getRna2DViewer().getSecondaryCanvas().getCurrentResidues();
							for (Iterator<Residue2D> iterator = residues2D.iterator(); iterator.hasNext();) {
								Residue2D residue2D = iterator.next();
								// Only the first residue of each 2D feature is sent, as
								// "absolutePosition paradiseID".
								Residue r=(Residue)residue2D.getResidue2DFeature().getResidues().iterator().next();
								residues.add(r.getAbsolutePosition()+" "+r.getMolecule().getParadiseID().getValue());
								
							}
							query.setContentObject(residues);
							query.setConversationId("residues selected");
							send(query);
							
						}
					 
					 }
					 }
					 catch (FIPAException fe) {fe.printStackTrace();}
					 catch (IOException fe) {fe.printStackTrace();}
				}

				// Returning true makes this a one-shot behaviour that runs action once.
				public boolean done() {
					return true;
				}
				
			});
			
		}else{
			// The first parameter is the AnswerBehaviour and the optional second one the target
			// agent name; without a name the behaviour is built without a target.
			Iterator iterator=guiEvent.getAllParameter();				
			AnswerBehaviour answerBehaviour=null;
			String targetedAgentName=null;
			ListAgentsBehaviour behaviour=null;
			if(iterator.hasNext()){
				answerBehaviour=(AnswerBehaviour)iterator.next();
			}
			if(iterator.hasNext()){
				targetedAgentName=(String)iterator.next();
			}
			if(targetedAgentName!=null){
				behaviour=new ListAgentsBehaviour(targetedAgentName,(String)Paradise.functionnalities.get(guiEvent.getType()),answerBehaviour,paradiseTool.getProgressMonitor());
			}else{
				behaviour=new ListAgentsBehaviour((String)Paradise.functionnalities.get(guiEvent.getType()),answerBehaviour,paradiseTool.getProgressMonitor());
			}
			if(behaviour!=null){
				addBehaviour(behaviour);
			}
		}
	}
}
