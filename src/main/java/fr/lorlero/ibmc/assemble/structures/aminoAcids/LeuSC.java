/*
 * Holds a side chain of up to thirteen named atoms. CB, with two hydrogens, leads to CG, which has
 * one hydrogen and branches into CD1 and CD2, each carrying three hydrogens. parseResidue3D stores
 * each recognised atom in its field, and generateAtoms passes the present ones to add in
 * declaration order with CB as first. generateInternalLinks builds twelve parent-to-child bonds
 * and keeps the non-null ones in links. Every later step reads only the fields, so it reflects
 * whatever atoms were parsed before it ran.
 */
package fr.lorlero.ibmc.assemble.structures.aminoAcids;

import fr.lorlero.ibmc.assemble.Mediator;
import fr.lorlero.ibmc.assemble.gui.rendering.OpenGLColor;
import fr.lorlero.ibmc.assemble.structures.Atom;
import fr.lorlero.ibmc.assemble.structures.Link;
import fr.lorlero.ibmc.assemble.structures.Residue;
import fr.lorlero.ibmc.paradise.core.features.Residue3D;

import java.awt.Color;

public class LeuSC extends SideChain {

	Atom CB;
	Atom H1B;
	Atom H2B;
	Atom CG;
	/**
	 * CG has a single hydrogen named "HG", with no number prefix.
	 */
	Atom HG;
	Atom CD1;
	Atom H1D1;
	Atom H2D1;
	Atom H3D1;
	Atom CD2;
	Atom H1D2;
	Atom H2D2;
	Atom H3D2;

	Link CBH1B;
	Link CBH2B;
	Link CBCG;
	Link CGHG;
	Link CGCD1;
	Link CD1H1D1;
	Link CD1H2D1;
	Link CD1H3D1;
	Link CGCD2;
	Link CD2H1D2;
	Link CD2H2D2;
	Link CD2H3D2;

	private static OpenGLColor standardColor = new OpenGLColor(Color.GREEN);

	public LeuSC(Residue r, Mediator mediator) {
		super(mediator);
		this.residue = r;
	}

	@Override
	public boolean parseResidue3D(Residue3D.Atom atom) {

		// Exact matching means "2HD2" is recognised while "HD22" returns false.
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
		if (name.equals("HG")) {
			HG = new Atom(mediator, atom, residue, 1);
			return true;
		}
		if (name.equals("CD1")) {
			CD1 = new Atom(mediator, atom, residue, 6);
			return true;
		}
		if (name.equals("1HD1")) {
			H1D1 = new Atom(mediator, atom, residue, 1);
			return true;
		}
		if (name.equals("2HD1")) {
			H2D1 = new Atom(mediator, atom, residue, 1);
			return true;
		}
		if (name.equals("3HD1")) {
			H3D1 = new Atom(mediator, atom, residue, 1);
			return true;
		}

		// The second methyl branch from CG starts here; its hydrogens use the suffix D2 instead of
		// D1.
		if (name.equals("CD2")) {
			CD2 = new Atom(mediator, atom, residue, 6);
			return true;
		}
		if (name.equals("1HD2")) {
			H1D2 = new Atom(mediator, atom, residue, 1);
			return true;
		}
		if (name.equals("2HD2")) {
			H2D2 = new Atom(mediator, atom, residue, 1);
			return true;
		}
		if (name.equals("3HD2")) {
			H3D2 = new Atom(mediator, atom, residue, 1);
			return true;
		}
		// An unlisted name returns false and leaves every field unchanged.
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
		if (this.HG != null) {
			add(this.HG);
		}

		if (this.CD1 != null) {
			add(this.CD1);
		}
		if (this.H1D1 != null) {
			add(this.H1D1);
		}
		if (this.H2D1 != null) {
			add(this.H2D1);
		}
		if (this.H3D1 != null) {
			add(this.H3D1);
		}
		if (this.CD2 != null) {
			add(this.CD2);
		}
		if (this.H1D2 != null) {
			add(this.H1D2);
		}
		if (this.H2D2 != null) {
			add(this.H2D2);
		}
		if (this.H3D2 != null) {
			add(this.H3D2);
		}
	}

	@Override
	public void generateInternalLinks() {

		// Each condition assigns the createLink result to the field and adds it only when
		// non-null, so a null result stays stored in its field.
		if ((CBH1B = Link.createLink(mediator, this.CB, this.H1B)) != null) {
			links.add(CBH1B);
		}
		if ((CBH2B = Link.createLink(mediator, this.CB, this.H2B)) != null) {
			links.add(CBH2B);
		}
		if ((CBCG = Link.createLink(mediator, this.CB, this.CG)) != null) {
			links.add(CBCG);
		}
		if ((CGHG = Link.createLink(mediator, this.CG, this.HG)) != null) {
			links.add(CGHG);
		}
		// CG has three bonds here besides CBCG: CGHG, CGCD1 and, further down, CGCD2.
		if ((CGCD1 = Link.createLink(mediator, this.CG, this.CD1)) != null) {
			links.add(CGCD1);
		}
		if ((CD1H1D1 = Link.createLink(mediator, this.CD1, this.H1D1)) != null) {
			links.add(CD1H1D1);
		}
		if ((CD1H2D1 = Link.createLink(mediator, this.CD1, this.H2D1)) != null) {
			links.add(CD1H2D1);
		}
		if ((CD1H3D1 = Link.createLink(mediator, this.CD1, this.H3D1)) != null) {
			links.add(CD1H3D1);
		}
		// The second branch is joined to CG only after all of CD1's hydrogens, so links lists the
		// CD1 group first.
		if ((CGCD2 = Link.createLink(mediator, this.CG, this.CD2)) != null) {
			links.add(CGCD2);
		}
		if ((CD2H1D2 = Link.createLink(mediator, this.CD2, this.H1D2)) != null) {
			links.add(CD2H1D2);
		}
		if ((CD2H2D2 = Link.createLink(mediator, this.CD2, this.H2D2)) != null) {
			links.add(CD2H2D2);
		}
		if ((CD2H3D2 = Link.createLink(mediator, this.CD2, this.H3D2)) != null) {
			links.add(CD2H3D2);
		}
	}

	@Override
	public OpenGLColor getStandardColor() {
		return standardColor;
	}
}
