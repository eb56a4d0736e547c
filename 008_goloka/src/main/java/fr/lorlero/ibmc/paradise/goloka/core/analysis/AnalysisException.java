package fr.lorlero.ibmc.paradise.goloka.core.analysis;

/**
 * Analysis implementations must throw this exception if errors occur.
 */
public class AnalysisException extends Exception {
	/**
	 * Creates a new analysis exception instance with given detail message.
	 * @param message detail exception message
	 */
	public AnalysisException(String message) {
		super(message);
	}
	
	/**
	 * Creates a new analysis exception instance started from given exception.
	 * @param cause exception from which the new instance should be created
	 */
	public AnalysisException(Throwable cause) {
		// The message is the cause's class name plus its message, e.g. "java.io.IOException: disk
		// full". Only the stack trace is copied, so getCause() returns null.
		this(cause.getClass().getName()+": "+cause.getMessage(), cause.getStackTrace());
	}

	public AnalysisException(String s, Throwable cause) {
		// The given text replaces the cause's message, and only the cause's stack trace is kept.
		this(s, cause.getStackTrace());
	}
	
	private AnalysisException(String message, StackTraceElement[] stackTrace) {
		super(message);
		setStackTrace(stackTrace);
	}
}
