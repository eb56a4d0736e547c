/*
 * Builds the isoleucine side chain from named 3D atoms. parseResidue3D stores each recognised atom
 * in a field, generateAtoms adds the stored atoms in a fixed order and records CB as first, and
 * generateInternalLinks bonds them. In the carbon tree, CB branches to CG2 and CG1, and CD1 hangs
 * off CG1. CB carries one hydrogen, CG1 two, and CG2 and CD1 three each. Isoleucine reads these
 * fields to pick the atoms its angles move.
 */
package fr.lorlero.ibmc.assemble.structures.aminoAcids;

import fr.lorlero.ibmc.assemble.Mediator;
import fr.lorlero.ibmc.assemble.gui.rendering.OpenGLColor;
import fr.lorlero.ibmc.assemble.structures.Atom;
import fr.lorlero.ibmc.assemble.structures.Link;
import fr.lorlero.ibmc.assemble.structures.Residue;
import fr.lorlero.ibmc.paradise.goloka.core.features.Residue3D;

import java.awt.Color;

public class IleSC extends SideChain {

	/**
	 * Null until parsed; Isoleucine uses CB, CG1, CG2, CD1 and their hydrogens to build its
	 * angles.
	 */
	Atom CB;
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

	/**
	 * Each Link field may be null; CDH1D1 to CDH3D1 join CD1 to its three hydrogens.
	 */
	Link CBHB;
	Link CBCG2;
	Link CG2H1G2;
	Link CG2H2G2;
	Link CG2H3G2;
	Link CBCG1;
	Link CG1H1G1;
	Link CG1H2G1;
	Link CG1CD1;
	Link CDH1D1;
	Link CDH2D1;
	Link CDH3D1;

	/**
	 * Static, so every IleSC returns the same green OpenGLColor object.
	 */
	private static OpenGLColor standardColor = new OpenGLColor(Color.GREEN);

	public IleSC(Residue r, Mediator mediator) {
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
		// Matching is exact and case-sensitive. The first hit stores a new Atom, passing 6 for
		// carbons and 1 for hydrogens, and returns true. A repeated name overwrites the previous
		// Atom in that field.
		String name = atom.getName();
		if (name.equals("CB")) {
			CB = new Atom(mediator, atom, residue, 6);
			return true;
		}
		if (name.equals("HB")) {
			HB = new Atom(mediator, atom, residue, 1);
			return true;
		}
		if (name.equals("CG2")) {
			CG2 = new Atom(mediator, atom, residue, 6);
			return true;
		}
		// The hydrogens on CG2 arrive as "1HG2", "2HG2" and "3HG2" and fill H1G2, H2G2 and H3G2.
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
		// Unrecognised names change nothing and return false.
		return false;
	}

	/**
	 * Adds all the parsed atoms of the side chain
	 */
	@Override
	public void generateAtoms() {
		// Missing atoms are skipped; with all thirteen parsed, add runs thirteen times, starting
		// with CB.
		if (CB != null) {
			add(CB);
		}
		// first is assigned even when CB is null.
		first = CB;
		if (HB != null) {
			add(HB);
		}
		if (CG2 != null) {
			add(CG2);
		}
		if (H1G2 != null) {
			add(H1G2);
		}
		if (H2G2 != null) {
			add(H2G2);
		}
		if (H3G2 != null) {
			add(H3G2);
		}
		if (CG1 != null) {
			add(CG1);
		}
		if (H1G1 != null) {
			add(H1G1);
		}
		if (H2G1 != null) {
			add(H2G1);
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
	}

	@Override
	public void generateInternalLinks() {

		// All twelve links are created before any is added, whereas HisSC and LeuSC add each link
		// as soon as it is made. The resulting order of links still matches the creation order.
		this.CBHB = Link.createLink(mediator, CB, HB);
		this.CBCG2 = Link.createLink(mediator, CB, CG2);
		this.CG2H1G2 = Link.createLink(mediator, CG2, H1G2);
		this.CG2H2G2 = Link.createLink(mediator, CG2, H2G2);
		this.CG2H3G2 = Link.createLink(mediator, CG2, H3G2);
		this.CBCG1 = Link.createLink(mediator, CB, CG1);
		this.CG1H1G1 = Link.createLink(mediator, CG1, H1G1);
		this.CG1H2G1 = Link.createLink(mediator, CG1, H2G1);
		this.CG1CD1 = Link.createLink(mediator, CG1, CD1);
		this.CDH1D1 = Link.createLink(mediator, CD1, H1D1);
		this.CDH2D1 = Link.createLink(mediator, CD1, H2D1);
		this.CDH3D1 = Link.createLink(mediator, CD1, H3D1);

		// Null results from createLink are dropped, so links can gain fewer than twelve entries.
		if (this.CBHB != null) {
			this.links.add(this.CBHB);
		}
		if (this.CBCG2 != null) {
			this.links.add(this.CBCG2);
		}
		if (this.CG2H1G2 != null) {
			this.links.add(this.CG2H1G2);
		}
		if (this.CG2H2G2 != null) {
			this.links.add(this.CG2H2G2);
		}
		if (this.CG2H3G2 != null) {
			this.links.add(this.CG2H3G2);
		}
		if (this.CBCG1 != null) {
			this.links.add(this.CBCG1);
		}
		if (this.CG1H1G1 != null) {
			this.links.add(this.CG1H1G1);
		}
		if (this.CG1H2G1 != null) {
			this.links.add(this.CG1H2G1);
		}
		if (this.CG1CD1 != null) {
			this.links.add(this.CG1CD1);
		}
		if (this.CDH1D1 != null) {
			this.links.add(this.CDH1D1);
		}
		if (this.CDH2D1 != null) {
			this.links.add(this.CDH2D1);
		}
		if (this.CDH3D1 != null) {
			this.links.add(this.CDH3D1);
		}

	}

	@Override
	public OpenGLColor getStandardColor() {
		return standardColor;
	}

}
