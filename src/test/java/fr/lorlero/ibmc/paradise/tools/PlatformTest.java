/*
 * Drives the agent platform end to end. The first test launches the platform and connects a
 * session. It then posts a 2D-prediction event carrying a custom answer behaviour that queues each
 * message of its conversation, and the main thread drains that queue until a message other than
 * INFORM arrives. The second test kills the agent registered for Rnart, waits for the platform's
 * logger to report the relaunch, then looks the agent up again under the same name.
 */
package fr.lorlero.ibmc.paradise.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.lorlero.ibmc.paradise.core.Molecule;
import fr.lorlero.ibmc.paradise.core.ParadiseID;
import fr.lorlero.ibmc.paradise.core.ParadiseWorkingSession;
import fr.lorlero.ibmc.paradise.core.Source;
import fr.lorlero.ibmc.paradise.core.analysis.Parameters;
import fr.lorlero.ibmc.paradise.services.ParadisePlatform;

import jade.gui.GuiEvent;
import jade.wrapper.AgentContainer;
import fr.lorlero.ibmc.paradise.services.LogMessage;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import jade.lang.acl.ACLMessage;
import jade.lang.acl.MessageTemplate;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class PlatformTest {

    /** A client session posts "2D prediction" through its agent; the analysis agent's answer comes back. */
    @Test
    void requestTravelsToTheAnalysisAgentAndBack() throws Exception {
        assertTrue(ParadisePlatform.launchParadisePlatform());
        assertNotNull(ParadisePlatform.getPlatform().getAddress());
        ParadiseWorkingSession session = new ParadiseWorkingSession();
        session.connectToPlatform("localhost");
        ParadiseAgent agent = new ParadiseAgent(session, false);

        Molecule rna = session.createRNA(new ParadiseID(), "hairpin", Source.getAnalysisAsSource("test"), "GGGAAAUCCC");
        // add throws once ten answers are waiting unread.
        BlockingQueue<ACLMessage> answers = new ArrayBlockingQueue<ACLMessage>(10);
        // Messages are filtered by this behaviour's conversation id; with none waiting, block()
        // suspends it until a new message arrives, INFORM keeps it running, and any other
        // performative ends it.
        AnswerBehaviour answer = new AnswerBehaviour(new ArrayList<Molecule>(List.of(rna)), new Parameters()) {
            public void action() {
                ACLMessage msg = myAgent.receive(MessageTemplate.MatchConversationId(conversationId));
                if (msg == null) {
                    block();
                    return;
                }
                answers.add(msg);
                done = msg.getPerformative() != ACLMessage.INFORM;
            }
        };
        // The event type is the index of the prediction entry in the functionality list; the
        // analysis is chosen by its display name.
        GuiEvent event = new GuiEvent(null, Paradise.functionnalities.indexOf(Paradise.SECONDARY_STRUCTURE_PREDICTION));
        event.addParameter(answer);
        event.addParameter("RNAFold (PARADISE Server)");
        agent.postGuiEvent(event);

        ACLMessage last;
        do {
            // Each answer gets up to 60 seconds; a null poll means a timeout and fails the test.
            last = answers.poll(60, TimeUnit.SECONDS);
            assertNotNull(last, "no answer from the analysis agent");
        } while (last.getPerformative() == ACLMessage.INFORM);
        // Either a proposal or a failure ends the exchange; the test checks the round trip, not
        // the prediction.
        assertTrue(last.getPerformative() == ACLMessage.PROPOSE || last.getPerformative() == ACLMessage.FAILURE);
        assertEquals(answer.getConversationId(), last.getConversationId());
    }

    /** A crashed analysis agent is started again, once, under its name; the platform's log tells so. */
    @Test
    void deadAgentIsRelaunched() throws Exception {
        // Its result is not asserted, as the first test may already have launched the platform in
        // this JVM.
        ParadisePlatform.launchParadisePlatform();
        BlockingQueue<String> log = new ArrayBlockingQueue<String>(100);
        Logger.getLogger(ParadisePlatform.class).addAppender(new AppenderSkeleton() {
            protected void append(LoggingEvent event) {
                // Every event logged through this logger must carry a LogMessage, or the cast
                // throws.
                log.add(((LogMessage) event.getMessage()).getMessage());
            }
            public void close() {
            }
            public boolean requiresLayout() {
                return false;
            }
        });
        AgentContainer container = ParadisePlatform.getPlatform().getAgentContainer();
        // The agent name is the analysis name, then [at], then the platform address.
        String name = "Rnart (PARADISE Server)[at]" + ParadisePlatform.getPlatform().getAddress();
        container.getAgent(name).kill();
        String message;
        do {
            message = log.poll(10, TimeUnit.SECONDS);
            assertNotNull(message, "no relaunch logged");
        } while (!message.equals("Agent relaunched efficiently"));
        assertNotNull(container.getAgent(name));
    }
}
