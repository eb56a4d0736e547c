package fr.lorlero.ibmc.paradise.goloka.tools;

/**
 * This exception is throw when problem appear with the connection.
 */
public class ConnectionException extends Exception {

    public ConnectionException(){}

    public ConnectionException(Throwable throwable) {
        super(throwable);
    }
}
