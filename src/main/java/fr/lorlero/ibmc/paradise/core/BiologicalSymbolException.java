package fr.lorlero.ibmc.paradise.core;

/**
 * Exception used to return a problem in naming a biological symbol (amino-acid or nucleiotide)
 */

public class BiologicalSymbolException extends Exception{

	/***** PUBLIC ATTRIBUTES ***************************************************************/
	
	/** An error ccurs when trying to read an unknown residues within a protein file*/
	
	public static String UNKNOWN_RESIDUE = "Unknown Residue";
	
	/***** ATTRIBUTES **********************************************************************/
	
	/** The wrong symbol**/
	
	private String symbol;
	/** The source of the problem**/
	
	private Object source;

	/***** CONSTRUCTOR *********************************************************************/
	/** Constructor for the exception
	 * @param message the text of the problem
	 * @param symbol the problematic symbol
	 * @param source the source of the problem
	 */
	
	public BiologicalSymbolException(String message, String symbol, Object source){
		// A checked exception, unlike ArchitectureException, so code building sequences must catch
		// or declare it. The source may be any object, or null.
		super(message);
		this.symbol = symbol;
		this.source = source;
	}
	
	/***** GETTERS/SETTERS *****************************************************************/
	/**
	 * @return the problematic symbol
	 */
	
	public String getSymbol(){
		return symbol;
	}
	/**
	 * @return the source of the problem
	 */
	
	public Object getSource(){
		return source;
	}

}
