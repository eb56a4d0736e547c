package fr.lorlero.ibmc.paradise.goloka;

/**
 * A checked exception recording the symbol that could not be handled and the object it came from,
 * both returned by getters.
 */
public class BiologicalSymbolException extends Exception {
    
	private String symbol;
    private Object source;

    public BiologicalSymbolException(String message, String symbol, Object source) {
        super(message);
        this.symbol = symbol;
        this.source = source;
    }

    public String getSymbol() {
        return symbol;
    }

    public Object getSource() {
        return source;
    }

}
