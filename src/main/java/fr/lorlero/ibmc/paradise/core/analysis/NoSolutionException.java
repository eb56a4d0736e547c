/*
 * Checked exception declared by Analysis.run alongside AnalysisException, carrying only a message
 * and no cause.
 */
package fr.lorlero.ibmc.paradise.core.analysis;

public class NoSolutionException extends Exception{

	public NoSolutionException(String message){
		super(message);
	}
}
