package fr.lorlero.ibmc.assemble.maps;

import com.jogamp.opengl.GL2;

/**
 * A map drawn beside the model, which the user moves on its own. The translation is a vector and
 * the rotation a 4x4 matrix in OpenGL's column order.
 */
public interface Map {

	public float[] getCenter();

	public void rotate(float[] axis, float angle);

	public void translate(float[] v);

	public float[] getTranslation();

	public float[] getRotation();

	public void setTranslation(float[] t);

	public void setRotation(float[] r);

	public void draw(GL2 gl);

}
