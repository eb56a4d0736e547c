/*
 * Builds the aspartic acid side chain from parsed atoms. parseResidue3D fills fields for CB, CG,
 * the two oxygens and three hydrogens, and generateAtoms adds those present with CB first.
 * generateInternalLinks bonds CB to CG, CG to OD1 and OD2, and HD2 to OD2. The fields carry state
 * between the three calls, so parsing comes first.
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
 * Describe the side chain of an aspartic acid.
 */
public class AspSC extends SideChain {
	Atom CB; // the first atom of the side chain
	Atom H1B, H2B;
	Atom CG;
	Atom OD1;
	Atom OD2;
	Atom HD2;
	Link CBH1B, CBH2B, CBCG, CGOD1, CGOD2, OD2HD2;

	private static OpenGLColor standardColor = new OpenGLColor(Color.RED);

	public AspSC(Residue r, Mediator mediator) {
		super(mediator);
		this.residue = r;
	}

	
	/**
	 * Only one oxygen hydrogen, HD2, is accepted; a name such as HD1 falls through to false.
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
		} else if (name.equals("CG")) {
			CG = new Atom(mediator, atom, residue, 6);
			return true;
		} else if (name.equals("OD1")) {
			OD1 = new Atom(mediator, atom, residue, 8);
			return true;
		} else if (name.equals("OD2")) {
			OD2 = new Atom(mediator, atom, residue, 8);
			return true;
		} else if (name.equals("HD2")) {
			HD2 = new Atom(mediator, atom, residue, 1);
			return true;
		}
		return false;
	}

	
	public void generateAtoms() {
		if (CB != null)
			add(CB);
		// Set even when CB is null.
		first = CB;
		if (H1B != null)
			add(H1B);
		if (H2B != null)
			add(H2B);
		if (CG != null)
			add(CG);
		if (OD1 != null)
			add(OD1);
		if (OD2 != null)
			add(OD2);
		if (HD2 != null)
			add(HD2);
	}

	public void generateInternalLinks() {
		CBH1B = Link.createLink(mediator, CB, H1B);
		CBH2B = Link.createLink(mediator, CB, H2B);
		CBCG = Link.createLink(mediator, CB, CG);
		CGOD1 = Link.createLink(mediator, CG, OD1);
		CGOD2 = Link.createLink(mediator, CG, OD2);
		// HD2 is linked to OD2, not OD1, matching the single hydrogen field that parseResidue3D
		// fills. The link is added only if createLink returned non-null.
		OD2HD2 = Link.createLink(mediator, OD2, HD2);
		if (CBH1B != null)
			links.add(CBH1B);
		if (CBH2B != null)
			links.add(CBH2B);
		if (CBCG != null)
			links.add(CBCG);
		if (CGOD1 != null)
			links.add(CGOD1);
		if (CGOD2 != null)
			links.add(CGOD2);
		if (OD2HD2 != null)
			links.add(OD2HD2);
	}

	public OpenGLColor getStandardColor() {
		return standardColor;
	}

}
