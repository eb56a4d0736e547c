/*
 * Draws a label's text in white at the mean position of its atoms, through one GLUT bitmap font
 * shared by all labels; the atoms are copied into its own list when it is made.
 */
package fr.lorlero.ibmc.assemble.gui.labels;

import fr.lorlero.ibmc.assemble.structures.Atom;

import java.util.ArrayList;
import java.util.List;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.util.gl2.GLUT;

/**
 * A text shown in the 3D view at the centre of its atoms.
 */
public class Label {

	private static final GLUT glut = new GLUT();

	private List<Atom> atoms;

	private String text;

	public Label(String text, List<Atom> atoms) {
		this.text = text;
		this.atoms = new ArrayList<Atom>(atoms);
	}

	public List<Atom> getAtoms() {
		return atoms;
	}

	public void draw(GL2 gl) {
		// With no atoms there is no centre to place the text at.
		if (atoms.isEmpty()) {
			return;
		}
		float[] center = {0f, 0f, 0f};
		for (Atom atom : atoms) {
			for (int i = 0; i < 3; i++) {
				// Adds each coordinate divided by the count, so atoms at x 0 and x 2 give x 1.
				center[i] += atom.getFloat()[i] / atoms.size();
			}
		}
		gl.glColor3f(1f, 1f, 1f);
		gl.glRasterPos3fv(center, 0);
		glut.glutBitmapString(GLUT.BITMAP_HELVETICA_12, text);
	}
}
