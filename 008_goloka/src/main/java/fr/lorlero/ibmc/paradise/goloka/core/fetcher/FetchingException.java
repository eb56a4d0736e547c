/*
 * Checked exception thrown by Fetcher.fetch, built from a message, a cause, or both.
 */
package fr.lorlero.ibmc.paradise.goloka.core.fetcher;

public class FetchingException extends Exception {
    public FetchingException(String message) {
        super(message);
    }

    public FetchingException(Throwable ex) {
        super(ex);
    }

    public FetchingException(String message, Throwable ex) {
        super(message, ex);
    }
}
