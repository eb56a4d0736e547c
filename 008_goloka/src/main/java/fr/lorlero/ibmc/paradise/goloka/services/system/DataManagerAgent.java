/*
 * System agent named "Data-manager" whose setup adds one never-ending behaviour that takes REQUEST
 * messages from its queue.
 */
package fr.lorlero.ibmc.paradise.goloka.services.system;

import fr.lorlero.ibmc.paradise.goloka.services.ParadisePlatform;

import jade.core.behaviours.Behaviour;
import jade.lang.acl.ACLMessage;
import jade.lang.acl.MessageTemplate;
import jade.wrapper.StaleProxyException;

public class DataManagerAgent extends ParadiseSystemAgent {

    public DataManagerAgent(ParadisePlatform platform) throws StaleProxyException {
        super(platform, "Data-manager");
    }

    @Override protected void setup() {
        super.setup();
        addBehaviour(new AskForDocumentBehaviour());
    }

    private class AskForDocumentBehaviour extends Behaviour {

        public void action() {
            // Each pass removes at most one REQUEST message; when none is waiting, block suspends
            // the behaviour until a new message arrives, and done never returns true.
            ACLMessage message = myAgent.receive(MessageTemplate.MatchPerformative(ACLMessage.REQUEST));
            if (message == null) {
                block();
            }
        }

        public boolean done() {
            return false;
        }
    }
}
