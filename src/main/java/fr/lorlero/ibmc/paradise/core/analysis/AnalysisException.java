package fr.lorlero.ibmc.paradise.core.analysis;

/**
 * A simple Exception wrapper, it is used to manage exceptions that can occurs within the 
 * fr.lorlero.ibmc.paradise.core.analysis package.
 *
 */
public class AnalysisException extends Exception {
    public AnalysisException(String message) {
	super(message);
    }

    /**
     * The message is the class name and message of ex, for example "java.io.IOException: timeout".
     * The stack trace of ex is copied, but ex is not set as the cause.
     */
    public AnalysisException(Throwable ex) {
	this(ex.getClass().getName()+": "+ex.getMessage(),ex.getStackTrace());
    }

    public AnalysisException(String message,Throwable ex) {
	this(message,ex.getStackTrace());
    }

    private AnalysisException(String message,StackTraceElement[] st) {
	super(message);
	setStackTrace(st);
    }
}
