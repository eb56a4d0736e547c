package fr.lorlero.ibmc.paradise.core.analysis;

import fr.lorlero.ibmc.paradise.core.Molecule;
import fr.lorlero.ibmc.paradise.core.ParadiseFeature;
import fr.lorlero.ibmc.paradise.core.utils.Residue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * This define a basic parameter that will be run through a GUI Interface
 * It can have, or not, multiple choices and to be binded to a feature or to one molecule
 * You can set the optionality of the parameter.
 */
public class Parameter implements Serializable {

    private String name;
    private String[] choices;
    private String value;
    private boolean optional;
    private Molecule molecule;
    private ParadiseFeature feature;
    private Residue residue;

    /**
     * The default is stored as given and is not checked against choices.
     */
    public Parameter(String name, String[] choices,String defaultChoice) {
	this(name,choices);
	this.value = defaultChoice;
    }
    public Parameter(String name, String[] choices) {
	this.name = name;
	this.choices = choices;
    }
    /**
     * With an empty choices array the parameter is free text, and setValue accepts any value.
     */
    public Parameter(String name, String defaultChoice) {
	this(name,new String[] {},defaultChoice);
    }
    /**
     * Without a default the value stays null, so isFilled is false until setValue succeeds.
     */
    public Parameter(String name) {
	this(name,new String[] {});
    }
    
    /**Returns the name of the parameter
     * @return String
     */
    public String getName() {
	return name;
    }

    /**Returns all choices of the parameter
     * @return List<String>
     */
    public List<String> getChoices() {
	// Returns a copy, so changing the list does not change the allowed choices.
	List<String> copy = new ArrayList<String>(choices.length);
	for(String c : choices)
	    copy.add(c);
	return copy;
    }

    /**Set a value to a parameter
     * @param value
     */
    public void setValue(String value) {
	// With no choices, any value is accepted, null included. Otherwise a value not among the
	// choices is ignored and the previous value is kept. For example, with choices {"A","B"},
	// calling setValue("C") leaves the value unchanged.
	if(choices.length == 0)
	    this.value = value;
	for(String choice : choices)
	    if(choice.equals(value))
		this.value = value;
    }

    /**Returns the current value.
     * @return String
     */
    public String getValue() {
	return value;
    }

    /**
     * Only checks for null, so a parameter counts as filled as soon as any value is set.
     */
    public boolean isFilled(){
	return value != null;
    }
    
    /**Returns indicating whether the parameter is optional or not
     * @return boolean
     */
    public boolean isOptional() {
	return optional;
    }

    /**Set optionality to the parameter
     * @param optional
     */
    public void setOptional(boolean optional) {
	this.optional = optional;
    }

/**Returns the residue bind to the parameter
     * @return Residue
     */
    public Residue getResidue(){
    	return residue;
    }
    
    /**Bind a residue to the parameter
     * @param r
     */
    public void setResidue(Residue r){
    	residue = r;
    }

    
    /**Returns the feature bind to the parameter
     * @return ParadiseFeature
     */
    public ParadiseFeature getFeature(){
    	return feature;
    }
    
    /**Bind a feature to the parameter
     * @param feature
     */
    public void setFeature(ParadiseFeature feature){
    	this.feature = feature;
    }

    /**Returns the molecule bind to the parameter
     * @return Molecule
     */
    public Molecule getMolecule(){
	return molecule;
    }
    
    /**Bind a molecule to the parameter
     * @param molecule
     */
    public void setMolecule(Molecule molecule){
	this.molecule = molecule;
    }
}
