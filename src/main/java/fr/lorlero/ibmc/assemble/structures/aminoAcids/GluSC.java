/*
 * Holds a side chain of up to ten named atoms: an unbranched CB–CG–CD carbon chain, where CD
 * carries two oxygens and one of them carries a hydrogen. parseResidue3D is given atoms one at a
 * time and stores each one whose name it recognises in the matching field. generateAtoms then
 * passes every stored atom to add, and generateInternalLinks joins the stored atoms with
 * Link.createLink. Both of these read only the fields, so they see only atoms parsed before they
 * run.
 */
package fr.lorlero.ibmc.assemble.structures.aminoAcids;

import fr.lorlero.ibmc.assemble.Mediator;
import fr.lorlero.ibmc.assemble.gui.rendering.OpenGLColor;
import fr.lorlero.ibmc.assemble.structures.Atom;
import fr.lorlero.ibmc.assemble.structures.Link;
import fr.lorlero.ibmc.assemble.structures.Residue;
import fr.lorlero.ibmc.paradise.core.features.Residue3D;

import java.awt.Color;

public class GluSC extends SideChain {

	/**
	 * Each Atom field stays null until parseResidue3D sees its exact name. A second atom with the
	 * same name replaces the first.
	 */
	Atom CB;
	Atom H1B;
	Atom H2B;
	Atom CG;
	Atom H1G;
	Atom H2G;
	Atom CD;
	Atom OE1;
	Atom OE2;
	Atom HE2;

	/**
	 * These are set by generateInternalLinks and may hold null when createLink returns null. Only
	 * non-null ones are added to links.
	 */
	Link CBH1B;
	Link CBH2B;
	Link CBCG;
	Link CGH1G;
	Link CGH2G;
	Link CGCD;
	Link CDOE1;
	Link CDOE2;
	Link OE2HE2;

	/**
	 * Static, so every instance shares this one color object through getStandardColor.
	 */
	private static OpenGLColor standardColor = new OpenGLColor(Color.RED);

	public GluSC(Residue r, Mediator mediator) {
		super(mediator);
		this.residue = r;
	}

	@Override
	public boolean parseResidue3D(Residue3D.Atom atom) {
		// Matching uses equals, so case and digit order matter: "1HB" matches but "HB1" falls
		// through to false.
		String name = atom.getName();
		if (name.equals("CB")) {
			// Carbon-named atoms are built with 6, hydrogen-named ones with 1 and oxygen-named
			// ones with 8.
			CB = new Atom(mediator, atom, residue, 6);
			return true;
		}
		if (name.equals("1HB")) {
			H1B = new Atom(mediator, atom, residue, 1);
			return true;
		}
		if (name.equals("2HB")) {
			H2B = new Atom(mediator, atom, residue, 1);
			return true;
		}
		if (name.equals("CG")) {
			CG = new Atom(mediator, atom, residue, 6);
			return true;
		}
		if (name.equals("1HG")) {
			H1G = new Atom(mediator, atom, residue, 1);
			return true;
		}
		if (name.equals("2HG")) {
			H2G = new Atom(mediator, atom, residue, 1);
			return true;
		}
		if (name.equals("CD")) {
			CD = new Atom(mediator, atom, residue, 6);
			return true;
		}

		if (name.equals("OE1")) {
			OE1 = new Atom(mediator, atom, residue, 8);
			return true;
		}
		if (name.equals("OE2")) {
			OE2 = new Atom(mediator, atom, residue, 8);
			return true;
		}
		if (name.equals("HE2")) {
			HE2 = new Atom(mediator, atom, residue, 1);
			return true;
		}
		// Any name not listed above, such as "CA", is declined here.
		return false;
	}

	@Override
	public void generateAtoms() {
		if (this.CB != null) {
			add(this.CB);
		}
		// first is assigned even when no CB was parsed, and is then null.
		this.first = this.CB;

		if (this.H1B != null) {
			add(this.H1B);
		}
		if (this.H2B != null) {
			add(this.H2B);
		}
		if (this.CG != null) {
			add(this.CG);
		}
		if (this.H1G != null) {
			add(this.H1G);
		}
		if (this.H2G != null) {
			add(this.H2G);
		}
		if (this.CD != null) {
			add(this.CD);
		}
		if (this.OE1 != null) {
			add(this.OE1);
		}
		if (this.OE2 != null) {
			add(this.OE2);
		}
		if (this.HE2 != null) {
			add(this.HE2);
		}
	}

	@Override
	public void generateInternalLinks() {
		// All nine links are created before any is filtered, so each field keeps the raw
		// createLink result, null included.
		CBH1B = Link.createLink(mediator, this.CB, this.H1B);
		CBH2B = Link.createLink(mediator, this.CB, this.H2B);
		CBCG = Link.createLink(mediator, this.CB, this.CG);
		CGH1G = Link.createLink(mediator, this.CG, this.H1G);
		CGH2G = Link.createLink(mediator, this.CG, this.H2G);
		CGCD = Link.createLink(mediator, this.CG, this.CD);
		CDOE1 = Link.createLink(mediator, this.CD, this.OE1);
		CDOE2 = Link.createLink(mediator, this.CD, this.OE2);
		// The hydrogen is joined to OE2 only. OE1 gets no hydrogen link.
		OE2HE2 = Link.createLink(mediator, this.OE2, this.HE2);
		if (CBH1B != null) {
			links.add(CBH1B);
		}
		if (CBH2B != null) {
			links.add(CBH2B);
		}
		if (CBCG != null) {
			links.add(CBCG);
		}
		if (CGH1G != null) {
			links.add(CGH1G);
		}
		if (CGH2G != null) {
			links.add(CGH2G);
		}
		if (CGCD != null) {
			links.add(CGCD);
		}
		if (CDOE1 != null) {
			links.add(CDOE1);
		}
		if (CDOE2 != null) {
			links.add(CDOE2);
		}
		if (OE2HE2 != null) {
			links.add(OE2HE2);
		}
	}

	@Override
	public OpenGLColor getStandardColor() {
		return standardColor;
	}
}
