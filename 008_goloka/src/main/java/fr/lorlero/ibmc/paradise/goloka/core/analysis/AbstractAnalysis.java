package fr.lorlero.ibmc.paradise.goloka.core.analysis;

import fr.lorlero.ibmc.paradise.goloka.core.Molecule;
import fr.lorlero.ibmc.paradise.goloka.core.MoleculeFactory;
import fr.lorlero.ibmc.paradise.goloka.core.features.AbstractParadiseFeatureFactoryFactory;
import fr.lorlero.ibmc.paradise.goloka.core.features.ParadiseFeatureFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements Analysis interface and provides a way to add mono-valued parameters.
 *
 */
public abstract class AbstractAnalysis extends AbstractParadiseFeatureFactoryFactory implements Analysis {
	
	protected List<Parameter> parameters;
	
	protected List<PreRequisite> prerequisites;
	
	protected List<String> categories;
	
	private List<ParadiseFeatureFactory> featureFactories;
	
	protected List<Molecule> newMolecules;
	
	/**
	 * This initial text is reported until a subclass updates the status.
	 */
	protected String status = "Start of analysis";
	
	/**
	 * This flag is set only by cancel() and never cleared here, so a cancelled instance stays
	 * cancelled.
	 */
	private volatile boolean isCancelled;
	
	protected AbstractAnalysis(String description, MoleculeFactory moleculeFactory) {
		super(moleculeFactory, description);
		this.parameters = new ArrayList<Parameter>();
		this.prerequisites = new ArrayList<PreRequisite>();
		this.featureFactories = new ArrayList<ParadiseFeatureFactory>();
		this.newMolecules = new ArrayList<Molecule>();
		this.categories = new ArrayList<String>();
	}
	
	public String getStatus() {
		return status;
	}

	public void cancel() {
		this.isCancelled = true;
	}
	
	public boolean isCancelled() {
		return this.isCancelled;
	}
	
	public List<Molecule> getNewMolecules() {
		// A copy is returned, so callers cannot alter the stored list.
		return new ArrayList<Molecule>(newMolecules);
	}
	
	public MoleculeFactory getMoleculeFactory() {
		return moleculeFactory;
	}
	
	public void addParadiseFeatureFactory(ParadiseFeatureFactory factory) {
		// A factory is skipped when one already added is an instance of its class, including a
		// subclass instance, so each class is kept only once.
		if (getParadiseFeatureFactory(factory.getClass()) == null)
			featureFactories.add(factory);
	}

	public <T> T getParadiseFeatureFactory(Class<T> factoryType) {
		// The first added factory that matches by isInstance wins, so a query by a supertype
		// returns the earliest compatible one, or null if none matches.
		for (ParadiseFeatureFactory f: featureFactories)
			if (factoryType.isInstance(f))
				return factoryType.cast(f);
		return null;
	}
	
	public void addCategory(String category) {
		// Categories are neither de-duplicated nor checked against ANALYSIS_CATEGORIES.
		categories.add(category);
	}
	
	public String[] getCategories() {
		return categories.toArray(new String[0]);
	}
	
	@Override
	public String toString() {
		return description;
	}
	
	public List<Parameter> getParameters() {
		return new ArrayList<Parameter>(parameters);
	}
	
	public ArrayList<PreRequisite> getPreRequisites() {
		return new ArrayList<PreRequisite>(prerequisites);
	}
	
	/**
	 * The first parameter with that name wins. addParameter does not enforce unique names.
	 */
	public Parameter getParameter(String name) {
		for (Parameter p: parameters)
			if (p.getName().equals(name))
				return p;
		return null;
	}
	
	/**
	 * Adds a parameter that can take its values from a list of possible choices.
	 * @param name the name of the parameter
	 * @param choices array of possible values
	 * @param defaultValue value to take by default
	 */
	protected Parameter addParameter(String name, String choices[], String defaultValue) {
		// Parameters keep insertion order. The instance is returned so the caller can, for
		// example, mark it optional.
		Parameter p = new Parameter(name, choices, defaultValue);
		parameters.add(p);
		return p;
	}
	
	/**
	 * Adds a parameter that can take its values from a list of possible choices.
	 * @param name the name of the parameter
	 * @param choices the possible values of this parameter
	 */
	protected Parameter addParameter(String name, String choices[]) {
		Parameter p = new Parameter(name, choices);
		parameters.add(p);
		return p;
	}
	
	/**
	 * Adds a parameter that will take any value.
	 * @param name the name of the parameter
	 * @param defaultValue value to take by default
	 */
	protected Parameter addParameter(String name, String defaultValue) {
		Parameter p = new Parameter(name, defaultValue);
		parameters.add(p);
		return p;
	}
	
	/**
	 * Adds a parameter that will take any value.
	 * @param name the name of the parameter
	 */
	protected Parameter addParameter(String name) {
		Parameter p = new Parameter(name);
		parameters.add(p);
		return p;
	}
}
