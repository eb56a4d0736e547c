/*
 * Handles REQUEST messages for a conversation that SubscribeBehaviour set up earlier. It looks up
 * that conversation's Analysis, deserializes the molecule list and collects parameters from the
 * envelope. It then runs the analysis on a SwingWorker, so the agent keeps serving CANCEL and
 * SUBSCRIBE meanwhile. A Swing timer relays each new status as INFORM; the outcome is a PROPOSE
 * with the molecules or a FAILURE with the exception, and each of these closes the conversation
 * first.
 */
package fr.lorlero.ibmc.paradise.services.analysis;

import fr.lorlero.ibmc.paradise.core.Molecule;
import fr.lorlero.ibmc.paradise.core.analysis.Analysis;
import fr.lorlero.ibmc.paradise.core.analysis.Parameter;
import fr.lorlero.ibmc.paradise.core.analysis.Parameters;
import fr.lorlero.ibmc.paradise.core.utils.IOUtils;

import jade.core.behaviours.CyclicBehaviour;
import jade.domain.FIPAAgentManagement.Property;
import jade.lang.acl.ACLMessage;
import jade.lang.acl.MessageTemplate;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.Timer;

import org.apache.log4j.Priority;
import org.jdesktop.swingworker.SwingWorker;

/**
 * <p>
 * This class is a jade {@link Behaviour} that runs the registered
 * {@link Analysis} of a conversation on the molecules sent by the
 * {@link Paradise} application, reports its status and sends back the result.
 * 
 */
public class RequestBehaviour extends CyclicBehaviour {

    /*
     * (non-Javadoc)
     * 
     * @see jade.core.behaviours.Behaviour#action()
     */
    @Override
    public void action() {

	// Only REQUEST messages are taken; other performatives stay queued for the agent's other
	// behaviours.
	ACLMessage msg = myAgent
		.receive(MessageTemplate.MatchPerformative(ACLMessage.REQUEST));
	if (msg != null) {

	    // Null when no SUBSCRIBE registered an analysis for this id or the conversation was
	    // already closed; that case ends in the FAILURE branch below.
	    final Analysis analysis = ((ParadiseAnalysisAgent) myAgent).getAnalysis(msg
		    .getConversationId());

	    try {

		if (analysis != null) {
		    ((ParadiseAnalysisAgent) myAgent).writeLogMessage("Received request from " + msg.getSender(), Priority.INFO, msg.getConversationId(), myAgent.getName(), null);
			ArrayList<Molecule> molecules;
			
			// An unreadable payload is answered with FAILURE carrying the exception, and return
			// stops before any analysis starts.
			try {
				molecules = (ArrayList<Molecule>) IOUtils.readContentObject(msg);
			} catch (IOException | ClassNotFoundException e) {
				e.printStackTrace();
				final ACLMessage reply = msg.createReply();
				reply.setContentObject(e);
				reply.setPerformative(ACLMessage.FAILURE);
				((ParadiseAnalysisAgent) myAgent).closeConversation(msg.getConversationId());
				myAgent.send(reply);
				return;
			}
			final Parameters parameters = new Parameters();
			// Only the first envelope property named "parameters" is used and its entries are
			// copied; without one, the analysis runs with an empty Parameters.
			for (final Iterator<Property> it = msg.getEnvelope()
			.getAllProperties(); it.hasNext();) {
				final Property prop = it.next();
				if (prop.getName().equals("parameters")) {
					for (final Parameter p : ((Parameters) prop.getValue())
							.getParameters()) {
						parameters.addParameter(p);
					}
					break;
				}
			}


		    // A null content object is rejected rather than passed to run; an empty list is
		    // accepted.
		    if (molecules == null) {
				final Exception e = new Exception(
					"The server needs a list of molecules (even if empty)");
				((ParadiseAnalysisAgent) myAgent)
					.writeLogMessage(e.getMessage(), Priority.ERROR, msg
						.getConversationId(), myAgent
						.getName(), e);
				final ACLMessage reply = msg.createReply();
				reply.setContentObject(e);
				reply.setPerformative(ACLMessage.FAILURE);
				((ParadiseAnalysisAgent) myAgent).closeConversation(msg.getConversationId());
				myAgent.send(reply);
				return;
		    }
		    
		    if (parameters == null) {
				final Exception e = new Exception(
					"The server needs a list of parameters (even if empty)");
				((ParadiseAnalysisAgent) myAgent)
					.writeLogMessage(e.getMessage(), Priority.ERROR, msg
						.getConversationId(), myAgent
						.getName(), e);
				final ACLMessage reply = msg.createReply();
				reply.setContentObject(e);
				reply.setPerformative(ACLMessage.FAILURE);
				((ParadiseAnalysisAgent) myAgent).closeConversation(msg.getConversationId());
				myAgent.send(reply);
				return;
		    }

		    // A local class, so it can use this call's effectively final analysis, msg, molecules
		    // and parameters.
		    class AnalysisWorker extends SwingWorker implements ActionListener {

			    private String currentStatus = "";
			    private Timer timer;
	
			    @Override
			    protected Object doInBackground() throws Exception {
	
				// A 1 ms Swing timer calls actionPerformed on the event dispatch thread to poll
				// the status while run blocks this worker thread.
				timer = new Timer(1, this);
				timer.start();
				try {
				    analysis.run(molecules, parameters);
				    // Only an uncancelled run answers, with PROPOSE carrying the same list that
				    // was passed to run.
				    if (!analysis.isCancelled()) {
	
						final ACLMessage reply = msg.createReply();
						reply.setPerformative(ACLMessage.PROPOSE);
						reply.setContentObject(molecules);

				((ParadiseAnalysisAgent) myAgent).closeConversation(msg
					.getConversationId());

				    myAgent.send(reply);
				    }
	
				} catch (Exception e) {

				    ((ParadiseAnalysisAgent) myAgent)
					    .writeLogMessage(e.getMessage(), Priority.ERROR, msg
						    .getConversationId(), myAgent
						    .getName(), e);

				    final ACLMessage reply = msg.createReply();
				    reply.setContentObject(e);
				    reply.setPerformative(ACLMessage.FAILURE);
				    ((ParadiseAnalysisAgent) myAgent).closeConversation(msg.getConversationId());
				    myAgent.send(reply);
				} finally {
				    timer.stop();
				}
				return null;
			    }
	
			    public void actionPerformed(final ActionEvent event) {
				// INFORM goes out only when the status text changes: ticks reading "a", "a", "b"
				// send two messages, and nothing is sent once cancelled.
				if (!analysis.isCancelled() && !currentStatus.equals(analysis.getStatus())) {
				    currentStatus = analysis.getStatus();
				    final ACLMessage reply = msg.createReply();
				    reply.setPerformative(ACLMessage.INFORM);
				    reply.setContent(currentStatus);
				    myAgent.send(reply);
				}
			    }
			}
	
			// execute returns at once, so action finishes and the behaviour can take the next
			// message while the analysis runs.
			new AnalysisWorker().execute();
	
		} else {
	
		    final ACLMessage reply = msg.createReply();
		    final Exception e = new Exception("Received request from "
			    + msg.getSender()
			    + " but no registered Analysis found");
		    ((ParadiseAnalysisAgent) myAgent).writeLogMessage(
			    "Received request from " + msg.getSender()
				    + " but no registered Analysis found",
			    Priority.ERROR, msg.getConversationId(), myAgent
				    .getName(), e);
		    reply.setContentObject(e);
		    reply.setPerformative(ACLMessage.FAILURE);
		    ((ParadiseAnalysisAgent) myAgent).closeConversation(msg.getConversationId());
		    myAgent.send(reply);
		}
	    } catch (IOException ioe) {
		// If setContentObject fails in a branch above, control ends here and no reply is sent.
		ioe.printStackTrace();
	    }

	} else {
	    // Suspends this behaviour until a new message reaches the agent.
	    block();
	}

    }

}
