package fr.lorlero.ibmc.paradise.core.analysis;

import fr.lorlero.ibmc.paradise.core.Molecule;
import fr.lorlero.ibmc.paradise.core.ParadiseFeature;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Parameters is symply a class that manage a collection of parameters. 
 * One Analysis possess only one instance of this class.
 */
public class Parameters implements Serializable {

    private List<Parameter> parameters;

    public Parameters() {
	parameters = new ArrayList<Parameter>();
    }

    /** Get all parameters 
     * @return List<Parameter>
     */
    public List<Parameter> getParameters() {
	// Returns a copy of the list, but the Parameter instances are shared.
	return new ArrayList<Parameter>(parameters);
    }
    
    /** Return a new instance containing only the parameters that match with this name.
     * @return Parameters
     */
    public Parameters getParameters(String parameterName) {
	// The result holds the same Parameter instances, so setting a value on one also changes it
	// here. parameterName must not be null.
	Parameters parameters = new Parameters();
	for (Parameter p : this.parameters)
	    if (parameterName.equals(p.getName()))
		parameters.addParameter(p);
	return parameters;
    }
    /**Return the parameter at the specified index
     * @return Parameter
     */
    public Parameter getParameter(int index){
	return parameters.get(index);
    }
    
    /**
     * Get all parameters matching with the feature
     * @param feature
     * @return Parameters
     */
    public Parameters getParameters(ParadiseFeature feature){
	Parameters parameters = new Parameters();
	for(Parameter p : this.parameters)
	    if(p.getFeature() != null && feature.getParadiseID().equals(p.getFeature().getParadiseID()))
		parameters.addParameter(p);
	return parameters;
    }
    
    /**
     * Get all parameters matching with the molecule
     * @param m
     * @return Parameters
     */
    public Parameters getParameters(Molecule m){
	Parameters parameters = new Parameters();
	// m must not be null. Parameters with no bound molecule are skipped.
	for(Parameter p : this.parameters)
	    if(p.getMolecule() != null && m.equals(p.getMolecule()))
		parameters.addParameter(p);
	return parameters;
    }

    
    
    /** Test if there is a parameter matching with the specified name
     * @param parameterName
     * @return Does it contain one parameter matching with the name ? (True or False)
     */
    public boolean contains(String parameterName) {
	// Builds a filtered copy on each call only to test its size.
	return getParameters(parameterName).size() != 0;
    }
    
    /**
     * @return The amount of parameters
     */
    public int size() {
	return parameters.size();
    }
    /**
     * Add a parameter to an Analysis
     * If the parameter was already added, it will be not added twice
     * @param parameter
     */
    public void addParameter(Parameter parameter) {
	// Parameter does not override equals, so duplicates are recognised by identity only. Two
	// parameters with the same name are both kept.
	if (!parameters.contains(parameter))
	    parameters.add(parameter);
    }

    /**
     * Remove a parameter
     * @param parameter
     */
    public void removeParameter(Parameter parameter) {
	if (parameters.contains(parameter))
	    parameters.remove(parameter);
    }

    /**
     * Clear all parameters
     */
    public void clear() {
	parameters.clear();
    }
}
