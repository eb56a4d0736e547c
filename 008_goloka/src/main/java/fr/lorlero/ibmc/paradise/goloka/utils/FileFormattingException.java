/*
 * Checked exception whose only content is the message handed to Exception.
 */
package fr.lorlero.ibmc.paradise.goloka.utils;

public class FileFormattingException extends Exception {
	public FileFormattingException(String message) {
		super(message);
	}
}
