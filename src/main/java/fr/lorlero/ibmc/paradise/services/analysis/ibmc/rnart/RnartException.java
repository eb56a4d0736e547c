package fr.lorlero.ibmc.paradise.services.analysis.ibmc.rnart;

/**
 * Checked exception that Tool raises when a value cannot be parsed.
 */
public class RnartException extends Exception {
	/**
	 * Creates a new RnartException with the given message.
	 * @param message the exception message.
	 */
	public RnartException(String message) {
		super(message);
	}

	public RnartException(Throwable ex) {
		super(ex);
	}

	/**
	 * Only the argument order differs; it delegates to the (message, cause) form.
	 */
	public RnartException(Throwable ex, String message) {
		this(message, ex);
	}

	public RnartException(String message, Throwable ex) {
		super(message, ex);
	}

	/**
	 * Creates a new RnartException.
	 */
	public RnartException() {
	}
}
