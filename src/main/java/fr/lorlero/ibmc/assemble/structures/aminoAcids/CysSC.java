/*
 * Builds the cysteine side chain. parseResidue3D stores CB, SG and their three hydrogens in
 * fields, and generateAtoms adds those present with CB first. generateInternalLinks bonds CB to
 * its hydrogens and SG, and SG to HG. Parse every atom before calling the other two methods, which
 * read only these fields.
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
 * Describe the side chain of a cysteine.
 */
public class CysSC extends SideChain {
	Atom CB; // the first atom of the side chain
	Atom H1B, H2B;
	Atom SG;
	Atom HG;
	Link CBH1B, CBH2B, CBSG, SGHG;

	private static OpenGLColor standardColor = new OpenGLColor(Color.YELLOW);

	public CysSC(Residue r, Mediator mediator) {
		super(mediator);
		this.residue = r;
	}

	
	/**
	 * SG is the only atom built with 16 as the last constructor argument, following its S, while
	 * carbons get 6 and hydrogens 1.
	 */
	public boolean parseResidue3D(
			Residue3D.Atom atom) {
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
		} else if (name.equals("SG")) {
			SG = new Atom(mediator, atom, residue, 16);
			return true;
		} else if (name.equals("HG")) {
			HG = new Atom(mediator, atom, residue, 1);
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
		if (SG != null)
			add(SG);
		if (HG != null)
			add(HG);
	}

	
	public void generateInternalLinks() {
		CBH1B = Link.createLink(mediator, CB, H1B);
		CBH2B = Link.createLink(mediator, CB, H2B);
		CBSG = Link.createLink(mediator, CB, SG);
		// SGHG is requested even when HG was never parsed, and only a non-null result reaches
		// links.
		SGHG = Link.createLink(mediator, SG, HG);
		if (CBH1B != null)
			links.add(CBH1B);
		if (CBH2B != null)
			links.add(CBH2B);
		if (CBSG != null)
			links.add(CBSG);
		if (SGHG != null)
			links.add(SGHG);
	}

	public OpenGLColor getStandardColor() {
		return standardColor;
	}

}
