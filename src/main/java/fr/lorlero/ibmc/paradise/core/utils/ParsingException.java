package fr.lorlero.ibmc.paradise.core.utils;

/**
 * A file or a model could not be read or written because its content breaks the expected format.
 */
public class ParsingException extends Exception {

	public ParsingException(String message) {
		super(message);
	}
}
