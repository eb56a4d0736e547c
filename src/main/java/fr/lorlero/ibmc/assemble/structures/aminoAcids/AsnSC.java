/*
 * Builds the asparagine side chain. parseResidue3D fills one field per recognised atom name, and
 * generateAtoms adds the filled fields with CB first and records CB as first.
 * generateInternalLinks bonds CB to its hydrogens and to CG, CG to OD1 and ND2, and ND2 to its two
 * hydrogens. Parsing must finish before the other two methods run, since both read only these
 * fields.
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
 * Describe the side chain of an asparagine.
 */
public class AsnSC extends SideChain {
	Atom CB; // the first atom of the side chain
	Atom H1B, H2B;
	Atom CG;
	Atom OD1;
	Atom ND2;
	Atom H1D2, H2D2;
	Link CBH1B, CBH2B, CBCG, CGOD1, CGND2, ND2H1D2, ND2H2D2;

	private static OpenGLColor standardColor = new OpenGLColor(Color.MAGENTA);

	public AsnSC(Residue r, Mediator mediator) {
		super(mediator);
		this.residue = r;
	}

	/**
	 * OD1 gets 8 and ND2 gets 7 as the last constructor argument, following their leading letters
	 * just as carbons get 6 and hydrogens 1. Any name not listed returns false and leaves every
	 * field unchanged.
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
		} else if (name.equals("CG")) {
			CG = new Atom(mediator, atom, residue, 6);
			return true;
		} else if (name.equals("OD1")) {
			OD1 = new Atom(mediator, atom, residue, 8);
			return true;
		} else if (name.equals("ND2")) {
			ND2 = new Atom(mediator, atom, residue, 7);
			return true;
		} else if (name.equals("1HD2")) {
			H1D2 = new Atom(mediator, atom, residue, 1);
			return true;
		} else if (name.equals("2HD2")) {
			H2D2 = new Atom(mediator, atom, residue, 1);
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
		if (CG != null)
			add(CG);
		if (OD1 != null)
			add(OD1);
		if (ND2 != null)
			add(ND2);
		if (H1D2 != null)
			add(H1D2);
		if (H2D2 != null)
			add(H2D2);
	}

	/**
	 * Find links between two atoms in the residue
	 */
	public void generateInternalLinks() {
		// All seven links are created first and added afterwards. The split changes only when the
		// null checks happen, not which links end up in links.
		CBH1B = Link.createLink(mediator, CB, H1B);
		CBH2B = Link.createLink(mediator, CB, H2B);
		CBCG = Link.createLink(mediator, CB, CG);
		CGOD1 = Link.createLink(mediator, CG, OD1);
		CGND2 = Link.createLink(mediator, CG, ND2);
		ND2H1D2 = Link.createLink(mediator, ND2, H1D2);
		ND2H2D2 = Link.createLink(mediator, ND2, H2D2);
		if (CBH1B != null)
			links.add(CBH1B);
		if (CBH2B != null)
			links.add(CBH2B);
		if (CBCG != null)
			links.add(CBCG);
		if (CGOD1 != null)
			links.add(CGOD1);
		if (CGND2 != null)
			links.add(CGND2);
		if (ND2H1D2 != null)
			links.add(ND2H1D2);
		if (ND2H2D2 != null)
			links.add(ND2H2D2);
	}

	public OpenGLColor getStandardColor() {
		return standardColor;
	}

}
