package fr.lorlero.ibmc.paradise.goloka.services.analysis.rnart;

/**
 * Parsing helpers that turn any failure into the checked RnartException. This includes malformed
 * text and null input, which throws a different runtime exception per type.
 */
public class Tool {

	/**
	 * Parse an int.
	 * 
	 * @param s
	 *            the string of the int to parse
	 * 
	 * @return the int parsed
	 */
	public static int parseInt(String s) throws RnartException {
		try {
			return Integer.parseInt(s);
		} catch (Exception e) {
			throw new RnartException(e);
		}
	}

	/**
	 * Parse a float.
	 * 
	 * @param s
	 *            the string of the float to parse
	 * 
	 * @return the float parsed
	 */
	public static float parseFloat(String s) throws RnartException {
		try {
			return Float.parseFloat(s);
		} catch (Exception e) {
			throw new RnartException(e);
		}
	}

	/**
	 * Parse a double.
	 * 
	 * @param s
	 *            the string representing the double to parse
	 * @return the double parsed
	 */
	public static double parseDouble(String s) throws RnartException {
		try {
			return Double.parseDouble(s);
		} catch (Exception e) {
			throw new RnartException(e);
		}
	}

}
