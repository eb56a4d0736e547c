/*
 * Represents the glycine side chain as the single atom named 2HA, with no internal bonds and a
 * magenta display color.
 */
package fr.lorlero.ibmc.assemble.structures.aminoAcids;

import fr.lorlero.ibmc.assemble.Mediator;
import fr.lorlero.ibmc.assemble.gui.rendering.OpenGLColor;
import fr.lorlero.ibmc.assemble.structures.Atom;
import fr.lorlero.ibmc.assemble.structures.Residue;
import fr.lorlero.ibmc.paradise.goloka.core.features.Residue3D;

import java.awt.Color;

public class GlySC extends SideChain {

	Atom H2A;
	private static OpenGLColor standardColor = new OpenGLColor(Color.MAGENTA);
	
	public GlySC(Residue r, Mediator mediator) {
		super(mediator);
		residue = r;
	}

	@Override
	public boolean parseResidue3D(Residue3D.Atom atom) {
		String name = atom.getName();
		
		if(name.equals("2HA")){
			H2A = new fr.lorlero.ibmc.assemble.structures.Atom(mediator,atom,residue,1);
			return true;
		}
		return false;
	}

	@Override
	public void generateAtoms() {
		if(H2A != null)
			add(H2A);
		// H2A is the only atom, so first is H2A, or null when no 2HA atom was parsed.
		first = H2A;
	}

	/**
	 * Left empty because a single atom has nothing to bond to.
	 */
	@Override
	public void generateInternalLinks() {
	}

	@Override
	public OpenGLColor getStandardColor() {
		return standardColor;
	}
}
