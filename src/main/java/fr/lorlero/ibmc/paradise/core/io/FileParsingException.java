package fr.lorlero.ibmc.paradise.core.io;

/**
 * Exception describe a problem during a parsing operation.
 */
public class FileParsingException extends Exception {
    
    public FileParsingException(String message) {
        super(message);
    }


    /**
     * The message becomes the cause's toString, so the cause type shows.
     */
    public FileParsingException(Throwable ex){
        super(ex);
    }

    public FileParsingException(String message, Throwable ex){
        super(message, ex);
    }
}
