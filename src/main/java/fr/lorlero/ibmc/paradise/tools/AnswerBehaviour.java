package fr.lorlero.ibmc.paradise.tools;

import fr.lorlero.ibmc.paradise.core.Molecule;
import fr.lorlero.ibmc.paradise.core.analysis.Parameters;
import fr.lorlero.ibmc.paradise.tools.component.ProgressMonitor;

import jade.core.behaviours.Behaviour;

import java.util.ArrayList;

/**
 * <p>
 * This class is a standard way to write behaviors
 * </p>
 */
public abstract class AnswerBehaviour extends Behaviour {
	/**
	 * the conversation Id associated to this agent
	 */
	protected String conversationId;

	/**
	 * boolean for the behaviors conctrol
	 */
	protected boolean done;

	/**
	 * the selected molecules
	 */
	protected ArrayList<Molecule> selectedMolecules;

	/**
	 * the current selected parameters
	 */
	protected Parameters selectedParameters;

	/**
	 * the associated monitor
	 */
	protected ProgressMonitor monitor;

	/**
	 * the current service name
	 */
	protected String serviceName;

	/**
	 * the jade service category associated to this behavior
	 */
	protected String serviceType;

	/**
	 * initialize this behavior
	 *
	 * @param selectedMolecules
	 *            the selected molecules
	 * @param selectedParameters
	 *            the current selected set of parameters
	 */
	public AnswerBehaviour(ArrayList<Molecule> selectedMolecules,
			Parameters selectedParameters) {
		this(System.currentTimeMillis() + "" + Math.random(),
				selectedMolecules, selectedParameters);
	}

	/**
	 * all the field are initialized
	 *
	 * @param conversationId
	 *            the conversation Id associated to this agent
	 * @param selectedMolecules
	 *            the selected molecules
	 * @param selectedParameters
	 *            the current selected set of parameters
	 */
	public AnswerBehaviour(String conversationId,
			ArrayList<Molecule> selectedMolecules, Parameters selectedParameters) {
		this.conversationId = conversationId;
		this.selectedMolecules = selectedMolecules;
		this.selectedParameters = selectedParameters;
	}

	/**
	 *
	 * @param monitor
	 *            the associated monitor
	 */
	public void setProgressMonitor(ProgressMonitor monitor) {
		this.monitor = monitor;
	}

	/**
	 *
	 * @param serviceName
	 *            the current service name
	 */
	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	/**
	 *
	 * @param serviceType
	 *            the jade service category associated to this behavior
	 */
	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}

	/**
	 *
	 * @return the conversation Id
	 */
	public String getConversationId() {
		return conversationId;
	}

	/**
	 * <p>
	 * Getter for the selected molecules
	 * </p>
	 *
	 * @return the selected molecules
	 */
	public ArrayList<Molecule> getSelectedMolecules() {
		return selectedMolecules;
	}

	/**
	 * <p>
	 * Getter for the selected parameters
	 * </p>
	 *
	 * @return the selected parameters
	 */
	public Parameters getSelectedParameters() {
		return selectedParameters;
	}

	/**
	 * @return if this behaviour has finished
	 */
	public boolean done() {
		return done;
	}
}
