package fr.lorlero.ibmc.paradise.tools;

/**
 * <p>
 * a jade platform error occurs
 * </p>
 */
public class ConnectionException extends Exception {
	public ConnectionException() {
		super();
	}

	/**
	 * @param cause
	 *            the underlying error
	 */
	public ConnectionException(final Throwable cause) {
		super(cause);
	}
}
