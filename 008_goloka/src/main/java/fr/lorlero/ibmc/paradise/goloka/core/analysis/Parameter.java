package fr.lorlero.ibmc.paradise.goloka.core.analysis;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A parameter is an object that contains a representation of what an {@link Analysis} need to be run and which values are allowed if any.
 * For example, to run RNAView, one needs one PDB file and tells if the H atoms are included or not.
 * These parameters are stored under the form of instances of Parameter class.
 *
 */
public class Parameter implements Serializable {
	private String name;
	private String choices[];
	private String value;
	/**
	 * This is false unless setOptional is called.
	 */
	private boolean optional;
	/**
	 * Creates a parameter instance that can take its values from a list of possible choices.
	 * @param name the name of the parameter
	 * @param choices array of possible values
	 * @param value value that will be taken by default or null
	 */
	public Parameter(String name, String choices[], String value) {
		// The default value is stored without being checked against the choices.
		this(name, choices);
		this.value = value;
	}

	/**
	 * Creates a parameter instance that can take its values from a list of possible choices.
	 * @param name the name of the parameter
	 * @param choices the possible values of this parameter
	 */
	public Parameter(String name, String choices[]) {
		this.name = name;
		// choices must be non-null, because getChoices and setValue read its length.
		this.choices = choices;
	}

	/**
	 * Creates a parameter instance that will take a value of any form.
	 * @param name the name of the parameter
	 * @param defaultValue value that will be taken by default or null
	 */
	public Parameter(String name, String defaultValue) {
		// Empty choices mean setValue accepts any value.
		this(name, new String[0], defaultValue);
	}

	/**
	 * Creates a parameter instance that will take a value of any form.
	 * @param name the name of the parameter
	 */
	public Parameter(String name) {
		this(name, new String[0]);
	}

	/**
	 * Gets the name of this parameter.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Gets the different choices that this parameter can take.
	 */
	public List<String> getChoices() {
		List<String> copy = new ArrayList<String>(choices.length);
		for (String c:choices)
			copy.add(c);
		return copy;
	}

	public void setValue(String value) {
		// With no choices, any value, including null, is stored. Otherwise a value not among the
		// choices, or null, is ignored and the previous value stays.
		if (choices.length == 0)
			this.value = value;
		for (String choice:choices)
			if (choice.equals(value))
				this.value = value;
	}

	public String getValue() {
		return value;
	}
	
	public boolean isFilled() {
		// A default value already counts as filled.
		return value != null;
	}
	
	public boolean isOptional() {
		return optional;
	}
	
	public void setOptional(boolean optional) {
		this.optional = optional;
	}
}
