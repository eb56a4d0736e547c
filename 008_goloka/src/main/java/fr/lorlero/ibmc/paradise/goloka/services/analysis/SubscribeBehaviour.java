/*
 * Handles SUBSCRIBE: it registers the conversation and its sender with the platform, creates a
 * fresh analysis for the conversation ID through addAnalysis, and answers CONFIRM with that
 * analysis's prerequisites. This must happen before the client's REQUEST, because RequestBehaviour
 * looks the analysis up by the same ID.
 */
package fr.lorlero.ibmc.paradise.goloka.services.analysis;

import fr.lorlero.ibmc.paradise.goloka.core.analysis.Analysis;

import jade.core.behaviours.CyclicBehaviour;
import jade.lang.acl.ACLMessage;
import jade.lang.acl.MessageTemplate;

import java.io.IOException;

import org.apache.log4j.Priority;

public class SubscribeBehaviour extends CyclicBehaviour {

	@Override
	public void action() {
		ACLMessage msg = myAgent.receive(MessageTemplate.MatchPerformative(ACLMessage.SUBSCRIBE));
		if(msg != null) {
			((ParadiseAnalysisAgent)myAgent).writeLogMessage("Received subscription request from "+msg.getSender(),Priority.INFO,msg.getConversationId(),myAgent.getName(),null);

			((ParadiseAnalysisAgent)myAgent).getParadisePlatform().registerConversation(myAgent.getLocalName(),msg.getConversationId(),msg.getSender());	

			ACLMessage answer =msg.createReply();
			answer.setPerformative(ACLMessage.CONFIRM);
			Analysis a = ((ParadiseAnalysisAgent)myAgent).addAnalysis(msg.getConversationId());
			try {
				// If the prerequisites cannot be serialized, the CONFIRM is still sent, without
				// them.
				answer.setContentObject(a.getPreRequisites());
			} catch (IOException e) {
				e.printStackTrace();
			}
			myAgent.send(answer);
		} else {
			block();
		}
	}

}
