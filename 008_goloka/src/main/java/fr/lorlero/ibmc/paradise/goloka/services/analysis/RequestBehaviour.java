/*
 * Serves REQUEST messages. It looks up the analysis registered for the conversation, reads the
 * molecule list from the byte content through a class filter, and collects parameters from the
 * envelope's "parameters" property. A missing analysis, missing content or read error ends in a
 * FAILURE reply that carries the exception. Otherwise a SwingWorker runs the analysis off the
 * agent thread while a Swing timer sends INFORM messages whenever the status changes; success ends
 * with a PROPOSE carrying the same list object passed to run. Each FAILURE or PROPOSE is sent only
 * after closeConversation.
 */
package fr.lorlero.ibmc.paradise.goloka.services.analysis;

import fr.lorlero.ibmc.paradise.goloka.core.Molecule;
import fr.lorlero.ibmc.paradise.goloka.core.analysis.Analysis;
import fr.lorlero.ibmc.paradise.goloka.core.analysis.Parameter;

import jade.core.behaviours.CyclicBehaviour;
import jade.domain.FIPAAgentManagement.Property;
import jade.lang.acl.ACLMessage;
import jade.lang.acl.MessageTemplate;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Timer;

import org.apache.log4j.Priority;
import org.jdesktop.swingworker.SwingWorker;

/**
 * This behaviour manages the majority of requests from Analysis clients.
 */
public class RequestBehaviour extends CyclicBehaviour {

	@Override
	public void action() {
		// Only REQUEST performatives are removed here, so SUBSCRIBE and CANCEL messages stay
		// queued for the sibling behaviours.
		ACLMessage msg = myAgent.receive(MessageTemplate.MatchPerformative(ACLMessage.REQUEST));
		if(msg != null) {
			// Null when no SUBSCRIBE created an analysis for this conversation, or when
			// closeConversation already removed it; that case gets the FAILURE reply at the end.
			final Analysis analysis = ((ParadiseAnalysisAgent)myAgent).getAnalysis(msg.getConversationId());
			try {
				if(analysis != null){
					((ParadiseAnalysisAgent)myAgent).writeLogMessage("Received request from "+msg.getSender(),Priority.INFO,msg.getConversationId(),myAgent.getName(),null);
					final ArrayList<Molecule> molecules;
					try {
						// read as getContentObject does, refusing classes that molecules are not made of
						if (msg.getByteSequenceContent() == null)
							molecules = null;
						else {
							ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(msg.getByteSequenceContent()));
							// The pattern allows classes under fr.lorlero.ibmc and its
							// subpackages, classes in java.lang and java.util, and java.io.File,
							// and rejects every other class, so readObject throws an
							// InvalidClassException for anything else.
							in.setObjectInputFilter(ObjectInputFilter.Config.createFilter("fr.lorlero.ibmc.**;java.lang.*;java.util.*;java.io.File;!*"));
							molecules = (ArrayList<Molecule>)in.readObject();
						}
					} catch (IOException | ClassNotFoundException e) {
						e.printStackTrace();
						ACLMessage replyPM = msg.createReply();
						replyPM.setContentObject(e);
						replyPM.setPerformative(ACLMessage.FAILURE);
						((ParadiseAnalysisAgent)myAgent).closeConversation(msg.getConversationId());
						myAgent.send(replyPM);
						return;
					}
					List<Parameter> parameters = new ArrayList<Parameter>();
					// Only the first envelope property named "parameters" is used, and its value
					// must be a List of Parameter. Without that property the list stays empty.
					Iterator it = msg.getEnvelope().getAllProperties();
					while(it.hasNext()){
						Property prop = (Property)it.next();
						if(prop.getName().equals("parameters")){
							for(Parameter p:(List<Parameter>)prop.getValue())
								parameters.add(p);
							break;
						}
					}
					// Null here means the message had no byte content at all; an empty list passes
					// and is run.
					if(molecules == null) {
						Exception e = new Exception("The server needs a list of molecules (even if empty)");
						((ParadiseAnalysisAgent)myAgent).writeLogMessage(e.getMessage(),Priority.ERROR,msg.getConversationId(),myAgent.getName(),e);
						ACLMessage replyPM = msg.createReply();
						replyPM.setContentObject(e);
						replyPM.setPerformative(ACLMessage.FAILURE);
						((ParadiseAnalysisAgent)myAgent).closeConversation(msg.getConversationId());
						myAgent.send(replyPM);
						return;
					}
					if(parameters == null){
						Exception e = new Exception("The server needs a list of parameters (even if empty)");
						((ParadiseAnalysisAgent)myAgent).writeLogMessage(e.getMessage(),Priority.ERROR,msg.getConversationId(),myAgent.getName(),e);
						ACLMessage replyPM = msg.createReply();
						replyPM.setContentObject(e);
						replyPM.setPerformative(ACLMessage.FAILURE);
						((ParadiseAnalysisAgent)myAgent).closeConversation(msg.getConversationId());
						myAgent.send(replyPM);
						return;
					}
					// runs the analysis in background and sends status updates through a timer
					class AnalysisWorker extends SwingWorker implements ActionListener{
						private String currentStatus = "";
						private Timer t;
						@Override
						protected Object doInBackground() throws Exception {
							// A 1 ms timer calls actionPerformed on the Swing event thread,
							// polling status while run blocks this worker thread. The finally
							// block stops it whatever the outcome.
							t = new Timer(1, this);
							t.start();
							try {
								analysis.run(molecules,parameters);
								// Run returning normally counts as success unless the analysis was
								// cancelled meanwhile.
								if(!analysis.isCancelled()){
									ACLMessage replyPM = msg.createReply();
									replyPM.setPerformative(ACLMessage.PROPOSE);
									replyPM.setContentObject(molecules);
									((ParadiseAnalysisAgent)myAgent).closeConversation(msg.getConversationId());
									myAgent.send(replyPM);
								}
							} catch (Exception e) {
								((ParadiseAnalysisAgent)myAgent).writeLogMessage(e.getMessage(),Priority.ERROR,msg.getConversationId(),myAgent.getName(),e);
								// Any exception from run, or from serializing the result, becomes
								// a FAILURE reply.
								ACLMessage replyPM = msg.createReply();
								replyPM.setContentObject(e);
								replyPM.setPerformative(ACLMessage.FAILURE);
								((ParadiseAnalysisAgent)myAgent).closeConversation(msg.getConversationId());
								myAgent.send(replyPM);
							} finally {
								t.stop();
							}
							return null;
						}

						public void actionPerformed(ActionEvent arg0) {
							if(!analysis.isCancelled()){
								// Sends only on change, so a status held over many ticks yields
								// one INFORM. Starting from the empty string means the first
								// different status is sent.
								if(!currentStatus.equals(analysis.getStatus())){
									currentStatus=analysis.getStatus();
									ACLMessage replyPM = msg.createReply();
									replyPM.setPerformative(ACLMessage.INFORM);
									replyPM.setContent(currentStatus);
									myAgent.send(replyPM);
								}
							}
						}
					}
					final AnalysisWorker worker = new AnalysisWorker();
					// execute returns at once, so action ends and the agent keeps taking messages,
					// including a CANCEL for this conversation, while the analysis runs.
					worker.execute();
				}else{
					ACLMessage replyPM = msg.createReply();
					Exception e = new Exception("Received request from "+msg.getSender()+" but no registered Analysis found");
					((ParadiseAnalysisAgent)myAgent).writeLogMessage("Received request from "+msg.getSender()+" but no registered Analysis found",Priority.ERROR,msg.getConversationId(),myAgent.getName(),e);
					replyPM.setContentObject(e);
					replyPM.setPerformative(ACLMessage.FAILURE);
					((ParadiseAnalysisAgent)myAgent).closeConversation(msg.getConversationId());
					myAgent.send(replyPM);
				}
			} catch (IOException ioe) {
				// Reached when an exception cannot be serialized as reply content; nothing is sent
				// back in that case.
				ioe.printStackTrace();
			}
		}else {
			// No matching message: block() suspends this behaviour until a new message reaches the
			// agent.
			block();
		}
	}
}
