package fr.lorlero.ibmc.paradise.services.analysis;

import fr.lorlero.ibmc.paradise.core.analysis.Analysis;

import jade.core.behaviours.CyclicBehaviour;
import jade.lang.acl.ACLMessage;
import jade.lang.acl.MessageTemplate;

import org.apache.log4j.Priority;

/**
 * <p>
 * This class is a jade {@link Behaviour} that receives a cancel order for a
 * conversation and cancels the {@link Analysis} registered for it in the
 * {@link ParadiseAnalysisAgent}.
 * 
 */
public class CancelBehaviour extends CyclicBehaviour {

	@Override
	public void action() {
		ACLMessage msg = myAgent
				.receive(MessageTemplate.MatchPerformative(ACLMessage.CANCEL));
		if (msg != null) {
			((ParadiseAnalysisAgent) myAgent).writeLogMessage("Received cancel order from " + msg.getSender(), Priority.WARN, msg.getConversationId(), myAgent.getName(), null);
			Analysis analysis = ((ParadiseAnalysisAgent) myAgent).getAnalysis(msg.getConversationId());
			if (analysis != null) {
				analysis.cancel();
			}
		} else {
			block();
		}

	}
}
