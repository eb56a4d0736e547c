/*
 * Checked exception with only the implicit no-argument constructor.
 */
package fr.lorlero.ibmc.paradise.goloka.tools;

public class IncompatibilityException extends Exception {
}
