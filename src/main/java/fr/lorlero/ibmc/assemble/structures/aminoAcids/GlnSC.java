/*
 * Builds the glutamine side chain in three calls that share the atom and link fields.
 * parseResidue3D fills a field per recognised name, and generateAtoms adds the filled fields in
 * chain order with CB first and stores CB as first. generateInternalLinks bonds CB, CG and CD in a
 * row, then CD to OE1 and NE2, and NE2 to its two hydrogens. Links depend on the fields, so atoms
 * must be parsed before the last two calls.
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
 * Describe the side chain of a glutamine.
 */
public class GlnSC extends SideChain {
	Atom CB; // the first atom of the side chain
	Atom H1B, H2B;
	Atom CG;
	Atom H1G, H2G;
	Atom CD;
	Atom OE1;
	Atom NE2;
	Atom H1E2, H2E2;
	Link CBH1B, CBH2B, CBCG, CGH1G, CGH2G, CGCD, CDOE1, CDNE2, NE2H1E2,
			NE2H2E2;

	/**
	 * Same color as asparagine: one static instance shared by every GlnSC and returned as is by
	 * getStandardColor.
	 */
	private static OpenGLColor standardColor = new OpenGLColor(Color.MAGENTA);

	public GlnSC(Residue r, Mediator mediator) {
		super(mediator);
		this.residue = r;
	}

	
	/**
	 * OE1 gets 8 and NE2 gets 7, by their leading letters. A repeated name replaces the stored
	 * Atom, and a null name throws NullPointerException at equals.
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
		} else if (name.equals("1HG")) {
			H1G = new Atom(mediator, atom, residue, 1);
			return true;
		} else if (name.equals("2HG")) {
			H2G = new Atom(mediator, atom, residue, 1);
			return true;
		} else if (name.equals("CD")) {
			CD = new Atom(mediator, atom, residue, 6);
			return true;
		} else if (name.equals("OE1")) {
			OE1 = new Atom(mediator, atom, residue, 8);
			return true;
		} else if (name.equals("NE2")) {
			NE2 = new Atom(mediator, atom, residue, 7);
			return true;
		} else if (name.equals("1HE2")) {
			H1E2 = new Atom(mediator, atom, residue, 1);
			return true;
		} else if (name.equals("2HE2")) {
			H2E2 = new Atom(mediator, atom, residue, 1);
			return true;
		}
		return false;
	}

	
	public void generateAtoms() {
		if (CB != null)
			add(CB);
		// Assigned whether or not CB was parsed, so first can be null.
		first = CB;
		if (H1B != null)
			add(H1B);
		if (H2B != null)
			add(H2B);
		if (CG != null)
			add(CG);
		if (H1G != null)
			add(H1G);
		if (H2G != null)
			add(H2G);
		if (CD != null)
			add(CD);
		if (OE1 != null)
			add(OE1);
		if (NE2 != null)
			add(NE2);
		if (H1E2 != null)
			add(H1E2);
		if (H2E2 != null)
			add(H2E2);
	}

	
	public void generateInternalLinks() {
		// Every createLink call runs before any null check, so all ten fields are refreshed even
		// if some results are null. Each non-null one is then added once.
		CBH1B = Link.createLink(mediator, CB, H1B);
		CBH2B = Link.createLink(mediator, CB, H2B);
		CBCG = Link.createLink(mediator, CB, CG);
		CGH1G = Link.createLink(mediator, CG, H1G);
		CGH2G = Link.createLink(mediator, CG, H2G);
		CGCD = Link.createLink(mediator, CG, CD);
		CDOE1 = Link.createLink(mediator, CD, OE1);
		CDNE2 = Link.createLink(mediator, CD, NE2);
		NE2H1E2 = Link.createLink(mediator, NE2, H1E2);
		NE2H2E2 = Link.createLink(mediator, NE2, H2E2);
		if (CBH1B != null)
			links.add(CBH1B);
		if (CBH2B != null)
			links.add(CBH2B);
		if (CBCG != null)
			links.add(CBCG);
		if (CGH1G != null)
			links.add(CGH1G);
		if (CGH2G != null)
			links.add(CGH2G);
		if (CGCD != null)
			links.add(CGCD);
		if (CDOE1 != null)
			links.add(CDOE1);
		if (CDNE2 != null)
			links.add(CDNE2);
		if (NE2H1E2 != null)
			links.add(NE2H1E2);
		if (NE2H2E2 != null)
			links.add(NE2H2E2);
	}

	public OpenGLColor getStandardColor() {
		return standardColor;
	}

}
