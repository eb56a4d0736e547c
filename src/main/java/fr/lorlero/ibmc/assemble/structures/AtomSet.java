package fr.lorlero.ibmc.assemble.structures;

import fr.lorlero.ibmc.assemble.Mediator;
import fr.lorlero.ibmc.assemble.gui.rendering.OpenGLColor;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import com.jogamp.opengl.GL2;

/**
 * Atoms and the links between them, drawn together. An atom added takes the colour of the set
 * when the set has one.
 */
public abstract class AtomSet extends AbstractDrawable {

	protected List<Atom> atoms = new ArrayList<Atom>();

	protected List<Link> links = new ArrayList<Link>();

	private static OpenGLColor standardColor = new OpenGLColor(Color.WHITE);

	public AtomSet(Mediator mediator) {
		super(mediator);
	}

	public void add(Atom atom) {
		atoms.add(atom);
		if (color != null) {
			atom.setColor(color);
		}
	}

	public List<Atom> getAtoms() {
		return atoms;
	}

	/**
	 * The atom of that name (as PARADISE names it), or null.
	 */
	public Atom getAtom(String name) {
		for (Atom atom : atoms) {
			if (atom.getName().equals(name)) {
				return atom;
			}
		}
		return null;
	}

	public List<Link> getLinks() {
		return links;
	}

	public int atomsCount() {
		return atoms.size();
	}

	public void removeAtom(Atom atom) {
		atoms.remove(atom);
	}

	/**
	 * Removes every link that holds the atom.
	 */
	public void removeLinks(Atom atom) {
		List<Link> kept = new ArrayList<Link>();
		for (Link link : links) {
			if (!link.contains(atom)) {
				kept.add(link);
			}
		}
		links = kept;
	}

	/**
	 * The colour of the set, or its standard colour while none is set.
	 */
	@Override
	public OpenGLColor getColor() {
		return color != null ? color : getStandardColor();
	}

	public OpenGLColor getStandardColor() {
		return standardColor;
	}

	/**
	 * Colours the set and each of its atoms.
	 */
	@Override
	public void setColor(OpenGLColor color) {
		for (Atom atom : atoms) {
			atom.setColor(color);
		}
		super.setColor(color);
	}

	/**
	 * Colours each atom by its element.
	 */
	public void setAtomsDefaultColor() {
		for (Atom atom : atoms) {
			atom.setColor(atom.getDefaultColor());
		}
		fireRenderingModified();
	}

	@Override
	public void setRenderingMode(int mode) {
		for (Atom atom : atoms) {
			atom.setRenderingMode(mode);
		}
		super.setRenderingMode(mode);
	}

	@Override
	public void translate(float x, float y, float z) {
		for (Atom atom : atoms) {
			atom.translate(x, y, z);
		}
	}

	@Override
	public void draw(GL2 gl) {
		for (Link link : links) {
			link.draw(gl);
		}
		for (Atom atom : atoms) {
			atom.draw(gl);
		}
	}

	@Override
	public void drawSelectScene(GL2 gl) {
		for (Atom atom : atoms) {
			atom.drawSelectScene(gl);
		}
	}
}
