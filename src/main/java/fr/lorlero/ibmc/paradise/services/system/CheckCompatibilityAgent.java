package fr.lorlero.ibmc.paradise.services.system;

import fr.lorlero.ibmc.paradise.services.ParadisePlatform;
import fr.lorlero.ibmc.paradise.tools.Paradise;

import jade.core.behaviours.CyclicBehaviour;
import jade.lang.acl.ACLMessage;
import jade.lang.acl.MessageTemplate;
import jade.wrapper.StaleProxyException;

/**
 * System agent named "CheckCompatibility": answers a tool's request, which carries the tool's
 * PARADISE version, with an INFORM when the platform has the same version, otherwise with a
 * FAILURE carrying the version the tool needs.
 */
public class CheckCompatibilityAgent extends ParadiseSystemAgent {

	public CheckCompatibilityAgent(ParadisePlatform platform) throws StaleProxyException {
		super(platform, "CheckCompatibility");
	}

	protected void setup() {
		super.setup();
		addBehaviour(new CyclicBehaviour() {
			public void action() {
				ACLMessage msg = myAgent.receive(MessageTemplate.MatchPerformative(ACLMessage.REQUEST));
				if (msg == null) {
					block();
					return;
				}
				ACLMessage reply = msg.createReply();
				if (Paradise.version.equals(msg.getContent())) {
					reply.setPerformative(ACLMessage.INFORM);
					reply.setContent("Connected to the PARADISE " + Paradise.version + " platform");
				} else {
					reply.setPerformative(ACLMessage.FAILURE);
					reply.setContent(Paradise.version);
				}
				myAgent.send(reply);
			}
		});
	}
}
