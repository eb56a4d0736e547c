/*
 * Checked exception for parsing failures; the parsers throw it with a message or wrap another
 * failure as its cause.
 */
package fr.lorlero.ibmc.paradise.goloka.core.io;

public class FileParsingException extends Exception {
    public FileParsingException(String message) {
        super(message);
    }

    public FileParsingException(Throwable ex) {
        super(ex);
    }

    public FileParsingException(String message, Throwable ex) {
        super(message, ex);
    }
}
