/*
 * Operations the tool side uses on its agent: sending ACL messages, directory searches by category
 * alone or by category and name, reaching the represented tool, and joining the platform.
 */
package fr.lorlero.ibmc.paradise.goloka.tools;

import jade.domain.FIPAAgentManagement.DFAgentDescription;
import jade.lang.acl.ACLMessage;
import jade.wrapper.StaleProxyException;

/**
 * <p/>
 * Interface for all PARADISE tool agents.
 */
public interface ParadiseToolAgent {

    void send(ACLMessage msg);

    DFAgentDescription[] findAgents(String category);

    DFAgentDescription findAgent(String category, String name);

    ParadiseTool getParadiseTool();

    void connectToPlatform() throws StaleProxyException;

}
