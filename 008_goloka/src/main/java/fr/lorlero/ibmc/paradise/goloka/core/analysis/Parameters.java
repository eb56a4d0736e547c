/*
 * Keeps Parameter objects in insertion order and looks them up by name, returning the first match
 * or null.
 */
package fr.lorlero.ibmc.paradise.goloka.core.analysis;

import java.util.ArrayList;
import java.util.List;

public class Parameters {
	
	private List<Parameter> parameters;
	
	public Parameters() {
		parameters = new ArrayList<Parameter>();
	}

	public List<Parameter> getAllParameters() {
		return new ArrayList<Parameter>(parameters);
	}
	
	public boolean contains(String parameterName) {
		return getParameter(parameterName) != null;
	}
	
	public Parameter getParameter(String parameterName) {
		for (Parameter p:parameters)
			if (parameterName.equals(p.getName()))
				return p;
		return null;
	}
	
	/**
	 * Only the same instance is skipped, since Parameter keeps the identity equals; another object
	 * with the same name is still added.
	 */
	public void addParameter(Parameter parameter) {
		if (! parameters.contains(parameter))
			parameters.add(parameter);
	}
	
	public void removeParameter(Parameter parameter) {
		if (parameters.contains(parameter))
			parameters.remove(parameter);
	}
}
