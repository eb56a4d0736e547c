/*
 * Starts a system agent named "Data-manager" with one behaviour that takes REQUEST messages off
 * its queue and blocks when none is waiting.
 */
package fr.lorlero.ibmc.paradise.services.system;

import fr.lorlero.ibmc.paradise.services.ParadisePlatform;

import jade.core.behaviours.Behaviour;
import jade.lang.acl.ACLMessage;
import jade.lang.acl.MessageTemplate;
import jade.wrapper.StaleProxyException;

public class DataManagerAgent extends ParadiseSystemAgent {

	public DataManagerAgent(ParadisePlatform platform)
			throws StaleProxyException {
		super(platform, "Data-manager");
	}

	protected void setup() {
		super.setup();
		addBehaviour(new AskForDocumentBehaviour());
	}

	private class AskForDocumentBehaviour extends Behaviour {

		public void action() {
			ACLMessage msg = myAgent.receive(MessageTemplate.MatchPerformative(ACLMessage.REQUEST));
			// block() suspends the behaviour until a new message arrives, so it does not spin on
			// an empty queue.
			if (msg==null) {
				block();
			}
		}

		/**
		 * Returning false keeps the behaviour scheduled for the agent's whole life.
		 */
		public boolean done() {
			return false;
		}
	}
}
