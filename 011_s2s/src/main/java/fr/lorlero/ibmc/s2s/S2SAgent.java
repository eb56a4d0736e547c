/*
 * Agent for the S2S tool that turns GUI events into agent-listing behaviours. The constructor
 * creates an S2S window for the session and hands it to the base agent class. onGuiEvent takes the
 * event's first parameter, if there is one, as the AnswerBehaviour that receives results. It
 * chooses a label string from the event type and schedules a ListAgentsBehaviour with that label,
 * the answer behaviour and the tool's progress monitor.
 */
package fr.lorlero.ibmc.s2s;

import fr.lorlero.ibmc.paradise.goloka.tools.AbstractParadiseToolAgent;
import fr.lorlero.ibmc.paradise.goloka.tools.AnswerBehaviour;
import fr.lorlero.ibmc.paradise.goloka.tools.ParadiseWorkingSession;

import jade.gui.GuiEvent;
import jade.wrapper.StaleProxyException;

import java.util.Iterator;

public class S2SAgent extends AbstractParadiseToolAgent {
	
	public S2SAgent(ParadiseWorkingSession session) throws StaleProxyException {
		super(new S2S(session));
	}
	
	public void onGuiEvent(GuiEvent event)
    {
        ListAgentsBehaviour listAgentBehaviour = null;
        Iterator iter = event.getAllParameter();

        AnswerBehaviour answerBehaviour = null;

        // Only the first parameter is used; with none, answerBehaviour stays null and is passed on
        // as null.
        if (iter.hasNext())
            answerBehaviour = (AnswerBehaviour) iter.next();

        // Types 0 to 4 each map to a label, and types 3 and 4 both give "2D drawing"; any other
        // type leaves listAgentBehaviour null, so the check below adds nothing.
        switch (event.getType())
        {
            case 0:
                listAgentBehaviour = new ListAgentsBehaviour
                        (
                        this,
                        "2D comparison",
                        answerBehaviour,
                        paradiseTool.getProgressMonitor()
                        );
                break;
            case 1:
                listAgentBehaviour = new ListAgentsBehaviour
                        (
                        this,
                        "2D prediction",
                        answerBehaviour,
                        paradiseTool.getProgressMonitor()
                        );
                break;
            case 2:
                listAgentBehaviour = new ListAgentsBehaviour
                        (
                        this,
                        "3D annotation",
                        answerBehaviour,
                        paradiseTool.getProgressMonitor()
                        );
                break;
            case 3:
                listAgentBehaviour = new ListAgentsBehaviour
                        (
                        this,
                        "2D drawing",
                        answerBehaviour,
                        paradiseTool.getProgressMonitor()
                        );
                break;
            case 4:
                listAgentBehaviour = new ListAgentsBehaviour
                        (
                        this,
                        "2D drawing",
                        answerBehaviour,
                        paradiseTool.getProgressMonitor()
                        );
                break;
        }
        if (listAgentBehaviour != null)
            addBehaviour(listAgentBehaviour);  
    }
}
