package fr.lorlero.ibmc.paradise.goloka.services.analysis.rnart;

/**
 * Checked exception for the Rnart tooling. Tool wraps parse failures in it.
 */
public class RnartException extends Exception {

	/**
	 * Constructs an RnartException.
	 * @param message
	 * the message related to this exception
	 */
	public RnartException( String message ) {
		super( message );
	}
	
	/**
	 * Constructs an RnartException.
	 * @param ex a throwable
	 */
	public RnartException( Throwable ex ) {
		super( ex );
	}
	
	/**
	 * Constructs an RnartException
	 * @param ex a throwable
	 * @param message a message
	 */
	public RnartException( Throwable ex, String message ) {
		// Delegates to the (message, cause) constructor, so both argument orders produce the same
		// exception.
		this( message, ex );
	}
	
	/**
	 * Constructs an RnartException
	 * @param message a message
	 * @param ex a throwable
	 */
	public RnartException( String message, Throwable ex ) {
		super( message, ex );
	}
	
	/**
	 * Constructs an RnartException with no attached message.
	 */
	public RnartException( ) {
		super( );
	}
}
