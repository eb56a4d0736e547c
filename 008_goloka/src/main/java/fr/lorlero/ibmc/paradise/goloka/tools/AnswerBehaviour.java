package fr.lorlero.ibmc.paradise.goloka.tools;

import fr.lorlero.ibmc.paradise.goloka.core.Molecule;
import fr.lorlero.ibmc.paradise.goloka.core.analysis.Parameter;
import fr.lorlero.ibmc.paradise.goloka.tools.component.ProgressMonitor;

import jade.core.behaviours.Behaviour;

import java.util.ArrayList;

/**
 * The Answer Behaviour class is the root class for all specific tool logic.
 */
public abstract class AnswerBehaviour extends Behaviour {

    protected String conversationId;

    protected boolean done;

    protected ArrayList<Molecule> selectedMolecules;

    protected ArrayList<Parameter> selectedParameters;

    protected ProgressMonitor monitor;

    protected String serviceName;

    protected String serviceType;

    /**
     * Create a AnswerBehaviour with selected molecules and parameters.
     *
     * @param selectedMolecules  the molecules on wich this reagent has to be applied.
     * @param selectedParameters the parameters for this reagent.
     */
    public AnswerBehaviour(ArrayList<Molecule> selectedMolecules, ArrayList<Parameter> selectedParameters) {
        this(System.currentTimeMillis() + "" + Math.random(), selectedMolecules, selectedParameters);
    }

    /**
     * Create a AnswerBehaviour with a conversationId, selected molecules and parameters.
     *
     * @param conversationId     the conversation id of this reagent.
     * @param selectedMolecules  the molecules on wich this reagent has to be applied.
     * @param selectedParameters the parameters for this reagent.
     */
    public AnswerBehaviour(String conversationId, ArrayList<Molecule> selectedMolecules, ArrayList<Parameter> selectedParameters) {
        this.conversationId = conversationId;
        this.selectedMolecules = selectedMolecules;
        this.selectedParameters = selectedParameters;
    }

    /**
     * Set the progress monitor linked to this reagent.
     *
     * @param monitor the monitor associate to this reagent.
     */
    public void setProgressMonitor(ProgressMonitor monitor) {
        this.monitor = monitor;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    /**
     * @return the conversationId of this behaviour.
     */
    public String getConversationId() {
        return conversationId;
    }

    /**
     * @return the molecules selected for this behaviour.
     */
    public ArrayList<Molecule> getSelectedMolecules() {
        return selectedMolecules;
    }

    /**
     * @return the parameters selected for this behaviour.
     */
    public ArrayList<Parameter> getSelectedParameters() {
        return selectedParameters;
    }

    public boolean done() {
        return done;
    }
}
