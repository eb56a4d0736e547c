/*
 * Builds the leucine side chain from named 3D atoms. parseResidue3D maps recognised names to
 * fields, generateAtoms adds the stored atoms with CB recorded as first, and generateInternalLinks
 * bonds them in a fixed order. The carbon tree runs from CB to CG, which branches to CD1 and CD2,
 * each carrying three hydrogens. Leucine reads these fields to choose the atoms each of its angles
 * rotates, so its angle step depends on parsing having filled them.
 */
package fr.lorlero.ibmc.assemble.structures.aminoAcids;

import fr.lorlero.ibmc.assemble.Mediator;
import fr.lorlero.ibmc.assemble.gui.rendering.OpenGLColor;
import fr.lorlero.ibmc.assemble.structures.Atom;
import fr.lorlero.ibmc.assemble.structures.Link;
import fr.lorlero.ibmc.assemble.structures.Residue;
import fr.lorlero.ibmc.paradise.goloka.core.features.Residue3D;

import java.awt.Color;

public class LeuSC extends SideChain {

	/**
	 * Null until the matching name is parsed; a repeated name replaces the stored Atom.
	 */
	Atom CB;
	Atom H1B;
	Atom H2B;
	Atom CG;
	Atom HG;
	Atom CD1;
	Atom H1D1;
	Atom H2D1;
	Atom H3D1;
	Atom CD2;
	Atom H1D2;
	Atom H2D2;
	Atom H3D2;

	/**
	 * Each Link field may be null when createLink returns no link; only non-null links enter
	 * links.
	 */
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

	/**
	 * Static, so every LeuSC returns the same green OpenGLColor object.
	 */
	private static OpenGLColor standardColor = new OpenGLColor(Color.GREEN);

	public LeuSC(Residue r, Mediator mediator) {
		super(mediator);
		this.residue = r;
	}

	/**
	 * Parse an atom of a residue3D and create an Atom of Paradeek if it is
	 * needed
	 * 
	 * @param atom
	 *            the Atom3D to parse
	 * @return return true if an Atom was found, false otherwise
	 */
	@Override
	public boolean parseResidue3D(Residue3D.Atom atom) {
		// Names must match exactly. The first match creates an Atom, passing 6 for carbons and 1
		// for hydrogens, and returns true.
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
		// HG is matched without a digit prefix and is bonded to CG by CGHG.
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
		// Any other name leaves every field as it was and returns false.
		return false;
	}

	/**
	 * Adds all the parsed atoms of the side chain
	 */
	@Override
	public void generateAtoms() {
		// Unparsed atoms are skipped; with all thirteen present, add runs thirteen times.
		if (CB != null) {
			add(CB);
		}
		// first is assigned even when CB is null.
		first = CB;
		if (H1B != null) {
			add(H1B);
		}
		if (H2B != null) {
			add(H2B);
		}
		if (CG != null) {
			add(CG);
		}
		if (HG != null) {
			add(HG);
		}
		if (CD1 != null) {
			add(CD1);
		}
		if (H1D1 != null) {
			add(H1D1);
		}
		if (H2D1 != null) {
			add(H2D1);
		}
		if (H3D1 != null) {
			add(H3D1);
		}
		if (CD2 != null) {
			add(CD2);
		}
		if (H1D2 != null) {
			add(H1D2);
		}
		if (H2D2 != null) {
			add(H2D2);
		}
		if (H3D2 != null) {
			add(H3D2);
		}
	}

	@Override
	public void generateInternalLinks() {

		// Each link is appended as soon as it is created and found non-null. links therefore
		// follows this order: the CB hydrogens, CB-CG, CG-HG, the CD1 branch, then the CD2 branch.
		CBH1B = Link.createLink(mediator, CB, H1B);
		if (CBH1B != null) {
			links.add(CBH1B);
		}
		CBH2B = Link.createLink(mediator, CB, H2B);
		if (CBH2B != null) {
			links.add(CBH2B);
		}
		CBCG = Link.createLink(mediator, CB, CG);
		if (CBCG != null) {
			links.add(CBCG);
		}
		CGHG = Link.createLink(mediator, CG, HG);
		if (CGHG != null) {
			links.add(CGHG);
		}
		CGCD1 = Link.createLink(mediator, CG, CD1);
		if (CGCD1 != null) {
			links.add(CGCD1);
		}
		CD1H1D1 = Link.createLink(mediator, CD1, H1D1);
		if (CD1H1D1 != null) {
			links.add(CD1H1D1);
		}
		CD1H2D1 = Link.createLink(mediator, CD1, H2D1);
		if (CD1H2D1 != null) {
			links.add(CD1H2D1);
		}
		CD1H3D1 = Link.createLink(mediator, CD1, H3D1);
		if (CD1H3D1 != null) {
			links.add(CD1H3D1);
		}
		// CG's second carbon branch, built the same way as the CD1 branch above.
		CGCD2 = Link.createLink(mediator, CG, CD2);
		if (CGCD2 != null) {
			links.add(CGCD2);
		}
		CD2H1D2 = Link.createLink(mediator, CD2, H1D2);
		if (CD2H1D2 != null) {
			links.add(CD2H1D2);
		}
		CD2H2D2 = Link.createLink(mediator, CD2, H2D2);
		if (CD2H2D2 != null) {
			links.add(CD2H2D2);
		}
		CD2H3D2 = Link.createLink(mediator, CD2, H3D2);
		if (CD2H3D2 != null) {
			links.add(CD2H3D2);
		}
	}

	@Override
	public OpenGLColor getStandardColor() {
		return standardColor;
	}

}
