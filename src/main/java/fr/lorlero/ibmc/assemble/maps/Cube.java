package fr.lorlero.ibmc.assemble.maps;

/**
 * One marching cube: the coordinates c and densities d of its eight corners, in the order
 * EDMap.getCube gives them.
 */
public class Cube {

	float[][] c = new float[8][];
	float[] d = new float[8];

	public Cube(float[] c0, float d0, float[] c1, float d1, float[] c2, float d2, float[] c3, float d3, float[] c4, float d4, float[] c5, float d5, float[] c6, float d6, float[] c7, float d7) {
		c[0] = c0;
		c[1] = c1;
		c[2] = c2;
		c[3] = c3;
		c[4] = c4;
		c[5] = c5;
		c[6] = c6;
		c[7] = c7;
		d[0] = d0;
		d[1] = d1;
		d[2] = d2;
		d[3] = d3;
		d[4] = d4;
		d[5] = d5;
		d[6] = d6;
		d[7] = d7;
	}

}
