/*
 * Handles SUBSCRIBE messages. Each one registers the conversation with the platform under the
 * sender, stores a fresh Analysis under the conversation id and answers CONFIRM with that
 * analysis's prerequisites. RequestBehaviour later finds the analysis by this same id.
 */
package fr.lorlero.ibmc.paradise.services.analysis;

import fr.lorlero.ibmc.paradise.core.analysis.Analysis;

import jade.core.behaviours.CyclicBehaviour;
import jade.lang.acl.ACLMessage;
import jade.lang.acl.MessageTemplate;

import java.io.IOException;

import org.apache.log4j.Priority;

/**
 * <p>
 * This class is a jade {@link Behaviour} that allows jade installation to
 * subscribe a molecule in a {@link Paradise} application.
 * 
 */
public class SubscribeBehaviour extends CyclicBehaviour{

	/* (non-Javadoc)
	 * @see jade.core.behaviours.Behaviour#action()
	 */
	@Override
	public void action() {
		ACLMessage msg = myAgent.receive(MessageTemplate.MatchPerformative(
				ACLMessage.SUBSCRIBE));
		if (msg != null) {
			((ParadiseAnalysisAgent)myAgent).writeLogMessage("Received subscription request from "+msg.getSender(), Priority.INFO, msg.getConversationId(), myAgent.getName(), null);
		    ((ParadiseAnalysisAgent) myAgent).getParadisePlatform().registerConversation(myAgent.getLocalName(), msg.getConversationId(), msg.getSender());
			ACLMessage answer = msg.createReply();
			answer.setPerformative(ACLMessage.CONFIRM);
			// A SUBSCRIBE that reuses a conversation id puts a new analysis under that id.
			Analysis analysis = ((ParadiseAnalysisAgent)myAgent).addAnalysis(msg.getConversationId()); 
			try {
				// If the prerequisites cannot be serialized, the trace is printed and the CONFIRM
				// is still sent.
				answer.setContentObject(analysis.getPreRequisites());
			} catch (IOException e) {
				e.printStackTrace();
			}
			((ParadiseAnalysisAgent)myAgent).send(answer);
		} else {
			block();
		}
		
	}

}
