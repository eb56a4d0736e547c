/*
 * Converts strings to int, float or double. Any parsing failure, such as a malformed number or a
 * null string, becomes a checked RnartException that carries the original cause.
 */
package fr.lorlero.ibmc.paradise.services.analysis.ibmc.rnart;

public class Tool {
	public static int parseInt(String s) throws RnartException {
		int i;
		try {
			i = Integer.parseInt(s);
		} catch (Exception e) {
			throw new RnartException(e);
		}
		return i;
	}

	public static float parseFloat(String s) throws RnartException {
		float f;
		try {
			f = Float.parseFloat(s);

		} catch (Exception e) {
			throw new RnartException(e);
		}
		return f;
	}

	public static double parseDouble(String s) throws RnartException {
		double d;
		try {
			d = Double.parseDouble(s);

		} catch (Exception e) {
			throw new RnartException(e);
		}
		return d;
	}
}
