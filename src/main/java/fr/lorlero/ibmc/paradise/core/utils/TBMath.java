package fr.lorlero.ibmc.paradise.core.utils;

/**
 * Vector and matrix helpers on float[3] points and float[16] (4x4) matrices.
 */
public class TBMath {

	public static final double RadianToDegree = 180.0 / Math.PI;

	public static final double DegreeToRadian = Math.PI / 180.0;

	/**
	 * The vector from a to b (b - a).
	 */
	public static float[] vector(float[] a, float[] b) {
		return new float[] {b[0] - a[0], b[1] - a[1], b[2] - a[2]};
	}

	public static float[] sumVectors(float[] a, float[] b) {
		return new float[] {a[0] + b[0], a[1] + b[1], a[2] + b[2]};
	}

	public static float[] multVectorScalar(float[] v, float s) {
		return new float[] {v[0] * s, v[1] * s, v[2] * s};
	}

	public static float[] middle(float[] a, float[] b) {
		return new float[] {(a[0] + b[0]) / 2f, (a[1] + b[1]) / 2f, (a[2] + b[2]) / 2f};
	}

	public static float distance(float[] a, float[] b) {
		return norm(vector(a, b));
	}

	public static float norm(float[] v) {
		return (float) Math.sqrt(dot(v, v));
	}

	public static float dot(float[] a, float[] b) {
		return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
	}

	public static float[] cross(float[] a, float[] b) {
		return new float[] {a[1] * b[2] - a[2] * b[1], a[2] * b[0] - a[0] * b[2], a[0] * b[1] - a[1] * b[0]};
	}

	/**
	 * The dihedral angle a-b-c-d in radians, in ]-PI, PI], positive when, looking from b to c, the
	 * bond c-d is turned clockwise from the bond b-a.
	 */
	public static float dihedral(float[] a, float[] b, float[] c, float[] d) {
		float[] b1 = vector(a, b);
		float[] b2 = vector(b, c);
		float[] b3 = vector(c, d);
		float[] n1 = cross(b1, b2);
		float[] n2 = cross(b2, b3);
		return (float) Math.atan2(norm(b2) * dot(b1, n2), dot(n1, n2));
	}

	/**
	 * Rotates p by angle radians around the line through origin along axis, counterclockwise when
	 * the axis points at the viewer.
	 */
	public static float[] rotate(float[] p, float[] origin, float[] axis, double angle) {
		float[] k = multVectorScalar(axis, 1f / norm(axis));
		float[] v = vector(origin, p);
		double cos = Math.cos(angle);
		double sin = Math.sin(angle);
		float[] kv = cross(k, v);
		double kd = dot(k, v) * (1 - cos);
		return new float[] {
				(float) (origin[0] + v[0] * cos + kv[0] * sin + k[0] * kd),
				(float) (origin[1] + v[1] * cos + kv[1] * sin + k[1] * kd),
				(float) (origin[2] + v[2] * cos + kv[2] * sin + k[2] * kd)};
	}

	/**
	 * Product a.b of two 4x4 matrices stored row after row (the same order serves for matrices
	 * stored column after column, giving b.a).
	 */
	public static float[] multMatrices44(float[] a, float[] b) {
		float[] r = new float[16];
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 4; j++) {
				float s = 0;
				for (int k = 0; k < 4; k++) {
					s += a[i * 4 + k] * b[k * 4 + j];
				}
				r[i * 4 + j] = s;
			}
		}
		return r;
	}

	/**
	 * True when the segment p1-p2 comes within radius of center.
	 */
	public static boolean lineIntersectsSphere(float[] p1, float[] p2, float[] center, int radius) {
		float[] d = vector(p1, p2);
		float len2 = dot(d, d);
		float t = len2 == 0 ? 0 : dot(vector(p1, center), d) / len2;
		t = Math.max(0, Math.min(1, t));
		float[] closest = sumVectors(p1, multVectorScalar(d, t));
		return distance(closest, center) <= radius;
	}

	/**
	 * True when the plane through o, a and b comes within radius of center.
	 */
	public static boolean planeIntersectsSphere(float[] o, float[] a, float[] b, float[] center, int radius) {
		float[] n = cross(vector(o, a), vector(o, b));
		float len = norm(n);
		if (len == 0) {
			return distance(o, center) <= radius;
		}
		return Math.abs(dot(vector(o, center), n)) / len <= radius;
	}
}
