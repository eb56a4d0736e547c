package fr.lorlero.ibmc.paradise.tools;

/**
 * <p>
 * Molecules are incompatibles with an agent
 * </p>
 */
public class IncompatibilityException extends Exception {

}
