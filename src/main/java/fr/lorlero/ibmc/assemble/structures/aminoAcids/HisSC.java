/*
 * Holds a side chain of up to twelve named atoms. CB leads to CG, and CG, ND1, CE1, NE2 and CD2
 * form a closed five-atom ring, with hydrogens on CE1, CD2 and both nitrogens. parseResidue3D
 * stores each recognised atom in its field, generateAtoms passes the present ones to add with CB
 * as first, and generateInternalLinks builds twelve candidate bonds, keeping the non-null ones in
 * links. An atom absent from the input, such as HD1, leaves its field null, and each bond that
 * touches it is kept only if createLink still returns non-null.
 */
package fr.lorlero.ibmc.assemble.structures.aminoAcids;

import fr.lorlero.ibmc.assemble.Mediator;
import fr.lorlero.ibmc.assemble.gui.rendering.OpenGLColor;
import fr.lorlero.ibmc.assemble.structures.Atom;
import fr.lorlero.ibmc.assemble.structures.Link;
import fr.lorlero.ibmc.assemble.structures.Residue;
import fr.lorlero.ibmc.paradise.core.features.Residue3D;

import java.awt.Color;

public class HisSC extends SideChain {

	Atom CB;
	Atom H1B;
	Atom H2B;
	Atom CG;
	Atom ND1;
	Atom CD2;
	Atom HD2;
	Atom CE1;
	Atom HE1;
	Atom NE2;
	Atom HE2;
	/**
	 * HD1 is declared and parsed last but is bonded to ND1.
	 */
	Atom HD1;

	Link CBH1B;
	Link CBH2B;
	Link CBCG;
	Link CGND1;
	Link ND1HD1;
	Link ND1CE1;
	Link CE1HE1;
	Link CE1NE2;
	Link NE2HE2;
	Link NE2CD2;
	Link CD2HD2;
	Link CD2CG;

	private static OpenGLColor standardColor = new OpenGLColor(Color.CYAN);

	public HisSC(Residue r, Mediator mediator) {
		super(mediator);
		this.residue = r;
	}

	@Override
	public boolean parseResidue3D(Residue3D.Atom atom) {
		// Names must match exactly: "HE2" matches while "2HE" returns false.
		String name = atom.getName();
		if (name.equals("CB")) {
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
		if (name.equals("ND1")) {
			// Nitrogen-named atoms are built with 7, carbons with 6 and hydrogens with 1.
			ND1 = new Atom(mediator, atom, residue, 7);
			return true;
		}
		if (name.equals("CD2")) {
			CD2 = new Atom(mediator, atom, residue, 6);
			return true;
		}
		if (name.equals("HD2")) {
			HD2 = new Atom(mediator, atom, residue, 1);
			return true;
		}
		if (name.equals("CE1")) {
			CE1 = new Atom(mediator, atom, residue, 6);
			return true;
		}
		if (name.equals("HE1")) {
			HE1 = new Atom(mediator, atom, residue, 1);
			return true;
		}
		if (name.equals("NE2")) {
			NE2 = new Atom(mediator, atom, residue, 7);
			return true;
		}
		if (name.equals("HE2")) {
			HE2 = new Atom(mediator, atom, residue, 1);
			return true;
		}
		if (name.equals("HD1")) {
			HD1 = new Atom(mediator, atom, residue, 1);
			return true;
		}

		// An unlisted name leaves every field unchanged.
		return false;
	}

	@Override
	public void generateAtoms() {
		if (this.CB != null) {
			add(this.CB);
		}

		// first is CB, or null when CB was not parsed.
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
		if (this.ND1 != null) {
			add(this.ND1);
		}
		if (this.CD2 != null) {
			add(this.CD2);
		}
		if (this.HD2 != null) {
			add(this.HD2);
		}
		if (this.CE1 != null) {
			add(this.CE1);
		}
		if (this.HE1 != null) {
			add(this.HE1);
		}
		if (this.NE2 != null) {
			add(this.NE2);
		}
		if (this.HE2 != null) {
			add(this.HE2);
		}
		if (this.HD1 != null) {
			add(this.HD1);
		}
	}

	@Override
	public void generateInternalLinks() {

		// Each condition assigns the createLink result to its field and adds it only when
		// non-null, so creating and filtering happen together.
		if ((CBH1B = Link.createLink(mediator, this.CB, this.H1B)) != null) {
			links.add(CBH1B);
		}
		if ((CBH2B = Link.createLink(mediator, this.CB, this.H2B)) != null) {
			links.add(CBH2B);
		}
		if ((CBCG = Link.createLink(mediator, this.CB, this.CG)) != null) {
			links.add(CBCG);
		}
		if ((CGND1 = Link.createLink(mediator, this.CG, this.ND1)) != null) {
			links.add(CGND1);
		}
		if ((ND1CE1 = Link.createLink(mediator, this.ND1, this.CE1)) != null) {
			links.add(ND1CE1);
		}
		if ((CE1HE1 = Link.createLink(mediator, this.CE1, this.HE1)) != null) {
			links.add(CE1HE1);
		}
		if ((CE1NE2 = Link.createLink(mediator, this.CE1, this.NE2)) != null) {
			links.add(CE1NE2);
		}
		if ((NE2HE2 = Link.createLink(mediator, this.NE2, this.HE2)) != null) {
			links.add(NE2HE2);
		}
		if ((NE2CD2 = Link.createLink(mediator, this.NE2, this.CD2)) != null) {
			links.add(NE2CD2);
		}
		if ((CD2HD2 = Link.createLink(mediator, this.CD2, this.HD2)) != null) {
			links.add(CD2HD2);
		}
		// This bond closes the ring. Without it, the ring atoms would form an open chain
		// CG–ND1–CE1–NE2–CD2.
		if ((CD2CG = Link.createLink(mediator, this.CD2, this.CG)) != null) {
			links.add(CD2CG);
		}
		// Created after the ring bonds, so it comes last in links even though its field is
		// declared earlier.
		if ((ND1HD1 = Link.createLink(mediator, this.ND1, this.HD1)) != null) {
			links.add(ND1HD1);
		}
	}

	@Override
	public OpenGLColor getStandardColor() {
		return standardColor;
	}
}
