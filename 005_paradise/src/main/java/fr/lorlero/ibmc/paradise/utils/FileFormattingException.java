package fr.lorlero.ibmc.paradise.utils;

/**
 * Type of exception to throw when a file does not have the expected format.
 */
public class FileFormattingException extends Exception {

	public FileFormattingException(String message) {
		super(message);
	}
}
