package fr.lorlero.ibmc.paradise.services.analysis;

import fr.lorlero.ibmc.paradise.core.analysis.Analysis;
import fr.lorlero.ibmc.paradise.core.analysis.Parameters;
import fr.lorlero.ibmc.paradise.services.ParadisePlatform;
import fr.lorlero.ibmc.paradise.services.ParadisePlatformAgent;

import jade.wrapper.StaleProxyException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Priority;

/**
 * <p>
 * This agent has the responsibility to apply an {@link Analysis} on molecules.
 * It contains three {@link JADE} behaviours: {@link SubscribeBehaviour},
 * {@link CancelBehaviour} and {@link RequestBehaviour} to manage
 * communications with a {@link Paradise} {@link JADE} {@link Agent}
 * 
 */
public abstract class ParadiseAnalysisAgent extends ParadisePlatformAgent {

    // The analyses in progress, by conversation id
    protected Map<String, Analysis> currentAnalysis = Collections.synchronizedMap(new HashMap<String, Analysis>());
    protected Parameters parameters = new Parameters();

    /**
     * Build a new {@link ParadiseAnalysisAgent}
     * 
     * @param platform
     *            the platform this agent belongs to
     * @param analysis
     *            the {@link Analysis} giving the description and categories
     *            of this agent
     * @throws StaleProxyException
     */
    protected ParadiseAnalysisAgent(ParadisePlatform platform, Analysis analysis)
	    throws StaleProxyException {
	super(platform, analysis.getDescription(), analysis.getCategories());
    }

    /**
     * Returns the {@link Analysis} registered for a conversation
     * 
     * @param conversationId
     *            the id of the conversation
     * @return the registered {@link Analysis}, or null if none
     */
    public Analysis getAnalysis(String conversationId) {
	return currentAnalysis.get(conversationId);
    }

    public void closeConversation(String conversationId) {
	writeLogMessage("Job finished", Priority.INFO, conversationId, getName(), null);
	currentAnalysis.remove(conversationId);
	getParadisePlatform().unregisterConversation(getLocalName(), conversationId);
    }
    
    public abstract Analysis addAnalysis(String conversationId);

    /**
     * Adds the subscription, cancel and request behaviours
     */
    @Override
    protected void setup() {
	super.setup();
	addBehaviour(new SubscribeBehaviour());
	addBehaviour(new CancelBehaviour());
	addBehaviour(new RequestBehaviour());
    }

}
