package fr.lorlero.ibmc.paradise.goloka.services.analysis.nahelix;

/**
 * Checked exception for the Nahelix analysis. It has the same constructor set as RnartException.
 */
public class NahelixException extends Exception {

	/**
	 * Contructs a NahelixException.
	 * @param message
	 * the message of the NahelixException
	 */
	public NahelixException(String message) {
		super(message);
	}

	/**
	 * Contructs a NahelixException.
	 * @param ex
	 * the throwable
	 */
	public NahelixException(Throwable ex) {
		super(ex);
	}

	/**
	 * Contructs a NahelixException.
	 * @param ex
	 * the throwable
	 * @param message
	 * the message
	 */
	public NahelixException(Throwable ex, String message) {
		// Delegates to the (message, cause) constructor, so either argument order builds the same
		// exception.
		this(message, ex);
	}

	/**
	 * Contructs a NahelixException.
	 * @param message
	 * the message of the NahelixException
	 * @param ex
	 * the throwable
	 */
	public NahelixException(String message, Throwable ex) {
		super(message, ex);
	}

	/**
	 * Contructs a NahelixException with no attached message.
	 */
	public NahelixException() {
		super();
	}

}
