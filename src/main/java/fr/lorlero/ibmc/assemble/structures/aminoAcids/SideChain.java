package fr.lorlero.ibmc.assemble.structures.aminoAcids;

import fr.lorlero.ibmc.assemble.Mediator;
import fr.lorlero.ibmc.assemble.gui.rendering.OpenGLColor;
import fr.lorlero.ibmc.assemble.structures.Atom;
import fr.lorlero.ibmc.assemble.structures.AtomSet;
import fr.lorlero.ibmc.assemble.structures.Residue;
import fr.lorlero.ibmc.paradise.core.features.Residue3D;

/**
 * The atoms of an amino acid beyond its backbone. first is the atom bonded to CA.
 */
public abstract class SideChain extends AtomSet {

	protected Residue residue;

	protected Atom first;

	public SideChain(Mediator mediator) {
		super(mediator);
	}

	/**
	 * Returns true when the record names one of the side chain's atoms.
	 */
	public abstract boolean parseResidue3D(Residue3D.Atom atom);

	public abstract void generateAtoms();

	public abstract void generateInternalLinks();

	@Override
	public abstract OpenGLColor getStandardColor();
}
