package fr.lorlero.ibmc.paradise.core.utils;

import java.util.Locale;

/**
 * Fixed-width number fields, right-aligned as in the column formats of the refinement files.
 */
public class NumberFormat {

	/** The integer right-aligned in a field of the given width, e.g. intFormat(7, 3) gives "  7". */
	public static String intFormat(int value, int width) {
		return String.format(Locale.ENGLISH, "%" + width + "d", value);
	}

	/** The number with the given decimals, right-aligned in a field of the given width. */
	public static String doubleFormat(double value, int width, int decimals) {
		return String.format(Locale.ENGLISH, "%" + width + "." + decimals + "f", value);
	}
}
