/*
 * Builds the alanine side chain from parsed 3D atoms in three steps that a caller runs in turn.
 * parseResidue3D stores each recognised atom in its own field. generateAtoms adds the stored atoms
 * and sets first to CB. generateInternalLinks joins CB to each of its three hydrogens. The fields
 * are the state these methods share, so links can only involve atoms parsed earlier.
 */
package fr.lorlero.ibmc.assemble.structures.aminoAcids;

import fr.lorlero.ibmc.assemble.Mediator;
import fr.lorlero.ibmc.assemble.gui.rendering.OpenGLColor;
import fr.lorlero.ibmc.assemble.structures.Atom;
import fr.lorlero.ibmc.assemble.structures.Link;
import fr.lorlero.ibmc.assemble.structures.Residue;
import fr.lorlero.ibmc.paradise.core.features.Residue3D;

import java.awt.Color;

/**
 * Describe the side chain of an alanine.
 */
public class AlaSC extends SideChain {
	Atom CB; // the first atom of the side chain
	Atom H1B, H2B, H3B;
	Link CBH1B, CDH2B, CBH3B;

	private static OpenGLColor standardColor = new OpenGLColor(Color.GREEN);

	public AlaSC(Residue r, Mediator mediator) {
		super(mediator);
		this.residue = r;
	}

	
	/**
	 * Names are matched exactly and case-sensitively. A repeated name replaces the earlier Atom,
	 * and false means the name is none of this side chain's atoms.
	 */
	public boolean parseResidue3D(Residue3D.Atom atom) {
		String name = atom.getName();
		if (name.equals("CB")) {
			CB = new Atom(mediator, atom, residue, 6);
			return true;
		} else if (name.equals("1HB")) {
			H1B = new Atom(mediator, atom, residue, 1);
			return true;
		} else if (name.equals("2HB")) {
			H2B = new Atom(mediator, atom, residue, 1);
			return true;
		} else if (name.equals("3HB")) {
			H3B = new Atom(mediator, atom, residue, 1);
			return true;
		}
		return false;
	}

	
	public void generateAtoms() {
		if (CB != null)
			add(CB);
		first = CB;
		if (H1B != null)
			add(H1B);
		if (H2B != null)
			add(H2B);
		if (H3B != null)
			add(H3B);
	}

	
	public void generateInternalLinks() {
		CBH1B = Link.createLink(mediator, CB, H1B);
		CDH2B = Link.createLink(mediator, CB, H2B);
		CBH3B = Link.createLink(mediator, CB, H3B);
		// Each link is added only when Link.createLink returned non-null; a null result leaves the
		// field null and adds nothing.
		if (CBH1B != null)
			links.add(CBH1B);
		if (CDH2B != null)
			links.add(CDH2B);
		if (CBH3B != null)
			links.add(CBH3B);
	}

	public OpenGLColor getStandardColor() {
		return standardColor;
	}

}
