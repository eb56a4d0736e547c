package fr.lorlero.ibmc.assemble.maps;

import java.util.ArrayList;
import java.util.List;

/**
 * A block of the map, given by its eight corners, that holds the triangles polygonise made inside
 * it. polygonise fills it on a worker thread while draw reads it on the OpenGL thread, so
 * getTriangles returns a copy.
 */
public class Cell {

	private float[][] corners;
	private List<Triangle> triangles = new ArrayList<Triangle>();

	public Cell(float[] c0, float[] c1, float[] c2, float[] c3, float[] c4, float[] c5, float[] c6, float[] c7) {
		this.corners = new float[][] { c0, c1, c2, c3, c4, c5, c6, c7 };
	}

	public synchronized void addTriangle(Triangle t) {
		triangles.add(t);
	}

	public synchronized void emptyTriangles() {
		triangles.clear();
	}

	public synchronized List<Triangle> getTriangles() {
		return new ArrayList<Triangle>(triangles);
	}

}
