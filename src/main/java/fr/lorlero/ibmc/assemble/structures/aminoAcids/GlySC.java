/*
 * Holds a side chain made of a single hydrogen named "2HA". parseResidue3D stores it,
 * generateAtoms passes it to add and makes it first, and generateInternalLinks adds nothing, since
 * one atom has no bond inside the side chain.
 */
package fr.lorlero.ibmc.assemble.structures.aminoAcids;

import fr.lorlero.ibmc.assemble.Mediator;
import fr.lorlero.ibmc.assemble.gui.rendering.OpenGLColor;
import fr.lorlero.ibmc.assemble.structures.Atom;
import fr.lorlero.ibmc.assemble.structures.Residue;
import fr.lorlero.ibmc.paradise.core.features.Residue3D;

import java.awt.Color;

public class GlySC extends SideChain {

	Atom H2A;

	private static OpenGLColor standardColor = new OpenGLColor(Color.MAGENTA);

	public GlySC(Residue r, Mediator mediator) {
		super(mediator);
		this.residue = r;
	}

	@Override
	public boolean parseResidue3D(Residue3D.Atom atom) {
		String name = atom.getName();
		// Only the exact name "2HA" matches; "HA2" or "1HA" return false.
		if (name.equals("2HA")) {
			H2A = new Atom(mediator, atom, residue, 1);
			return true;
		}
		return false;
	}

	@Override
	public void generateAtoms() {
		if (H2A != null) {
			add(H2A);
		}
		// first stays null when no "2HA" atom was parsed.
		this.first = H2A;
	}

	@Override
	public void generateInternalLinks() {

	}

	@Override
	public OpenGLColor getStandardColor() {
		return standardColor;
	}
}
