/*
 * Holds a branched side chain of up to thirteen named atoms. CB carries one hydrogen and two
 * carbons: CG2, with three hydrogens, and CG1, with two hydrogens, which continues to CD1, itself
 * with three hydrogens. parseResidue3D stores each recognised atom, and generateAtoms passes the
 * present ones to add in declaration order with CB as first. generateInternalLinks builds twelve
 * bonds, one joining each non-CB atom to its parent, and adds the non-null ones to links. Because
 * the bonds form a tree, a missing carbon leaves all its hydrogens without a path back to CB.
 */
package fr.lorlero.ibmc.assemble.structures.aminoAcids;

import fr.lorlero.ibmc.assemble.Mediator;
import fr.lorlero.ibmc.assemble.gui.rendering.OpenGLColor;
import fr.lorlero.ibmc.assemble.structures.Atom;
import fr.lorlero.ibmc.assemble.structures.Link;
import fr.lorlero.ibmc.assemble.structures.Residue;
import fr.lorlero.ibmc.paradise.core.features.Residue3D;

import java.awt.Color;

public class IleSC extends SideChain {

	Atom CB;
	/**
	 * CB has one hydrogen, named "HB" with no number prefix, unlike the carbons that carry
	 * several.
	 */
	Atom HB;
	Atom CG2;
	Atom H1G2;
	Atom H2G2;
	Atom H3G2;
	Atom CG1;
	Atom H1G1;
	Atom H2G1;
	Atom CD1;
	Atom H1D1;
	Atom H2D1;
	Atom H3D1;

	Link CBHB;
	Link CBCG2;
	Link CG2H1G2;
	Link CG2H2G2;
	Link CG2H3G2;
	Link CBCG1;
	Link CG1H1G1;
	Link CG1H2G1;
	Link CG1CD1;
	/**
	 * These three join CD1 to its hydrogens, even though their names drop the 1.
	 */
	Link CDH1D1;
	Link CDH2D1;
	Link CDH3D1;

	private static OpenGLColor standardColor = new OpenGLColor(Color.GREEN);

	public IleSC(Residue r, Mediator mediator) {
		super(mediator);
		this.residue = r;
	}

	@Override
	public boolean parseResidue3D(Residue3D.Atom atom) {

		// Exact matching means "3HD1" is recognised but "HD13" returns false.
		String name = atom.getName();
		if (name.equals("CB")) {
			CB = new Atom(mediator, atom, residue, 6);
			return true;
		}
		// Only "HB" matches here, so an atom named "1HB" is declined.
		if (name.equals("HB")) {
			HB = new Atom(mediator, atom, residue, 1);
			return true;
		}
		if (name.equals("CG2")) {
			CG2 = new Atom(mediator, atom, residue, 6);
			return true;
		}
		if (name.equals("1HG2")) {
			H1G2 = new Atom(mediator, atom, residue, 1);
			return true;
		}
		if (name.equals("2HG2")) {
			H2G2 = new Atom(mediator, atom, residue, 1);
			return true;
		}
		if (name.equals("3HG2")) {
			H3G2 = new Atom(mediator, atom, residue, 1);
			return true;
		}

		// The second carbon branch from CB starts here.
		if (name.equals("CG1")) {
			CG1 = new Atom(mediator, atom, residue, 6);
			return true;
		}
		if (name.equals("1HG1")) {
			H1G1 = new Atom(mediator, atom, residue, 1);
			return true;
		}
		if (name.equals("2HG1")) {
			H2G1 = new Atom(mediator, atom, residue, 1);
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
		// Unrecognised names leave the fields as they were.
		return false;
	}

	@Override
	public void generateAtoms() {
		if (this.CB != null) {
			add(this.CB);
		}

		// first is CB, or null when CB was not parsed.
		this.first = this.CB;

		if (this.HB != null) {
			add(this.HB);
		}
		if (this.CG2 != null) {
			add(this.CG2);
		}
		if (this.H1G2 != null) {
			add(this.H1G2);
		}
		if (this.H2G2 != null) {
			add(this.H2G2);
		}
		if (this.H3G2 != null) {
			add(this.H3G2);
		}

		if (this.CG1 != null) {
			add(this.CG1);
		}
		if (this.H1G1 != null) {
			add(this.H1G1);
		}
		if (this.H2G1 != null) {
			add(this.H2G1);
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
	}

	@Override
	public void generateInternalLinks() {

		// All twelve links are created before any is filtered, so fields can hold null results
		// from createLink.
		CBHB = Link.createLink(mediator, this.CB, this.HB);
		CBCG2 = Link.createLink(mediator, this.CB, this.CG2);
		CG2H1G2 = Link.createLink(mediator, this.CG2, this.H1G2);
		CG2H2G2 = Link.createLink(mediator, this.CG2, this.H2G2);
		CG2H3G2 = Link.createLink(mediator, this.CG2, this.H3G2);
		// CB branches a second time: CBCG2 and CBCG1 both start at CB.
		CBCG1 = Link.createLink(mediator, this.CB, this.CG1);
		CG1H1G1 = Link.createLink(mediator, this.CG1, this.H1G1);
		CG1H2G1 = Link.createLink(mediator, this.CG1, this.H2G1);
		CG1CD1 = Link.createLink(mediator, this.CG1, this.CD1);
		CDH1D1 = Link.createLink(mediator, this.CD1, this.H1D1);
		CDH2D1 = Link.createLink(mediator, this.CD1, this.H2D1);
		CDH3D1 = Link.createLink(mediator, this.CD1, this.H3D1);


		// Only non-null links reach links. For example, with CD1 missing, up to four entries are
		// skipped: CG1CD1 and the three CD1 hydrogen links, whenever createLink returns null for
		// them.
		if (CBHB != null) {
			links.add(CBHB);
		}

		if (CBCG2 != null) {
			links.add(CBCG2);
		}
		if (CG2H1G2 != null) {
			links.add(CG2H1G2);
		}
		if (CG2H2G2 != null) {
			links.add(CG2H2G2);
		}
		if (CG2H3G2 != null) {
			links.add(CG2H3G2);
		}
		if (CBCG1 != null) {
			links.add(CBCG1);
		}
		if (CG1H1G1 != null) {
			links.add(CG1H1G1);
		}
		if (CG1H2G1 != null) {
			links.add(CG1H2G1);
		}
		if (CG1CD1 != null) {
			links.add(CG1CD1);
		}
		if (CDH1D1 != null) {
			links.add(CDH1D1);
		}
		if (CDH2D1 != null) {
			links.add(CDH2D1);
		}
		if (CDH3D1 != null) {
			links.add(CDH3D1);
		}
	}

	@Override
	public OpenGLColor getStandardColor() {
		return standardColor;
	}
}
