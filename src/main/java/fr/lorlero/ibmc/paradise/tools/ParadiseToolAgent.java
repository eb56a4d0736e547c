/*
 * Sets out what a tool's agent provides: sending ACL messages, finding agents in the directory by
 * service type or by local name and type, reaching its tool, and connecting to the platform.
 */
package fr.lorlero.ibmc.paradise.tools;

import jade.domain.FIPAAgentManagement.DFAgentDescription;
import jade.lang.acl.ACLMessage;
import jade.wrapper.StaleProxyException;

public interface ParadiseToolAgent {

	/**
	 * Conversation id that tools use when passing selected residues to one another.
	 */
	public static final String CONVERSATION_ID_TO_EXCHANGE_SELECTED_RESIDUES = "residues selected";
	
	public void send(ACLMessage aclmessage);

	public DFAgentDescription[] findAgents(String serviceType);

	public DFAgentDescription findAgent(String localName, String serviceType);

	public ParadiseTool getParadiseTool();
	
	public void connectToPlatform() throws StaleProxyException;
}
