package fr.lorlero.ibmc.assemble.maps;

import com.jogamp.opengl.GL2;

/**
 * A triangle of the contour surface.
 */
public class Triangle {

	float[] a, b, c;

	public Triangle(float[] a, float[] b, float[] c) {
		this.a = a;
		this.b = b;
		this.c = c;
	}

	public float[] getCenter() {
		return new float[] { (a[0] + b[0] + c[0]) / 3f, (a[1] + b[1] + c[1]) / 3f, (a[2] + b[2] + c[2]) / 3f };
	}

	/**
	 * Sends the face normal and the three vertices; the caller opens and closes the primitive.
	 */
	public void drawFaceVertices(GL2 gl) {
		float[] u = new float[] { b[0] - a[0], b[1] - a[1], b[2] - a[2] };
		float[] v = new float[] { c[0] - a[0], c[1] - a[1], c[2] - a[2] };
		float[] n = new float[] { u[1] * v[2] - u[2] * v[1], u[2] * v[0] - u[0] * v[2], u[0] * v[1] - u[1] * v[0] };
		float l = (float) Math.sqrt(n[0] * n[0] + n[1] * n[1] + n[2] * n[2]);
		if (l > 0)
			gl.glNormal3f(n[0] / l, n[1] / l, n[2] / l);
		gl.glVertex3fv(a, 0);
		gl.glVertex3fv(b, 0);
		gl.glVertex3fv(c, 0);
	}

}
