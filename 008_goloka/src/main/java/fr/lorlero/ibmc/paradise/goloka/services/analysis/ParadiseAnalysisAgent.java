package fr.lorlero.ibmc.paradise.goloka.services.analysis;

import fr.lorlero.ibmc.paradise.goloka.core.analysis.Analysis;
import fr.lorlero.ibmc.paradise.goloka.core.analysis.Parameter;
import fr.lorlero.ibmc.paradise.goloka.services.ParadisePlatform;
import fr.lorlero.ibmc.paradise.goloka.services.ParadisePlatformAgent;

import jade.wrapper.StaleProxyException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Priority;

/**
 * This class centralizes common aspects of all Goloka analysis services.
 * All analysis must respect the following interaction protocol 
 * <ol>
 * <li>Client subscribes to the JADE service, receives the prerequisites of the analysis and registers in the corresponding conversation</li>
 * <li>Client sends a request containing its molecule(s)</li>
 * <li>Server sends either a failure message or a processing molecule message</li>
 * <li>While the molecule is processed, client listens for status messages/signals cancelation</li>
 * </ol>
 */
public abstract class ParadiseAnalysisAgent extends ParadisePlatformAgent {

	/** The analysis instances, indexed by conversation ID */
	protected Map<String, Analysis> currentAnalysis = Collections.synchronizedMap(new HashMap<String, Analysis>()); 
	/** The list of parameters that will be given to the analysis.run method */
	protected List<Parameter> parameters = new ArrayList<Parameter>();

	protected ParadiseAnalysisAgent(ParadisePlatform pp, Analysis analysis) throws StaleProxyException {
		super(pp,analysis.getDescription(),analysis.getCategories());
	}

	/**
	 * @param conversationID
	 * @return the analysis instance associated to the given conversation ID for this agent, or null if none is found
	 */
	public Analysis getAnalysis(String conversationID) {return currentAnalysis.get(conversationID);}

	/**
	 * Removes the conversationID/analysis mapping and unregisters the conversation from the platform
	 * @param conversationID
	 */
	public void closeConversation(String conversationID) {
		writeLogMessage("Job finished",Priority.INFO,conversationID,getName(),null);
		currentAnalysis.remove(conversationID);
		getParadisePlatform().unregisterConversation(getLocalName(), conversationID);
	}

	@Override
	protected void setup() {
		super.setup();
		// subscribe behaviour
		addBehaviour(new SubscribeBehaviour());
		// cancel
		addBehaviour(new CancelBehaviour());
		// request/reply
		addBehaviour(new RequestBehaviour());
	}

	public abstract Analysis addAnalysis(String conversationId);

}
