package fr.lorlero.ibmc.paradise.core.utils;

/**
 * Where Printing sends a kind of message.
 */
public enum OutputMode {
	onOut, onErr, off
}
