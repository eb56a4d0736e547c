/*
 * Builds the histidine side chain of a Residue from named 3D atoms in three steps. parseResidue3D
 * turns each recognised atom name into an Atom held in a field. generateAtoms then adds the stored
 * atoms, and generateInternalLinks bonds pairs of them into Links. The fields are the state shared
 * between these steps, so links can only join atoms stored by earlier parse calls. The bonds
 * CG-ND1-CE1-NE2-CD2-CG form a five-membered ring, with CB attached to CG.
 */
package fr.lorlero.ibmc.assemble.structures.aminoAcids;

import fr.lorlero.ibmc.assemble.Mediator;
import fr.lorlero.ibmc.assemble.gui.rendering.OpenGLColor;
import fr.lorlero.ibmc.assemble.structures.Atom;
import fr.lorlero.ibmc.assemble.structures.Link;
import fr.lorlero.ibmc.assemble.structures.Residue;
import fr.lorlero.ibmc.paradise.goloka.core.features.Residue3D;

import java.awt.Color;

public class HisSC extends SideChain {

	/**
	 * Each field stays null until parseResidue3D sees the matching name. Histidine reads CB, H1B,
	 * H2B, CG and ND1 directly from these package-level fields.
	 */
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
	Atom HD1;

	/**
	 * Each Link field holds what Link.createLink returned for its two atoms and may be null; only
	 * non-null ones are also put in links.
	 */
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

	/**
	 * Static, so every HisSC returns this same cyan OpenGLColor object from getStandardColor.
	 */
	private static OpenGLColor standardColor = new OpenGLColor(Color.CYAN);

	public HisSC(Residue r, Mediator mediator) {
		super(mediator);
		// The stored residue is passed to every Atom created during parsing.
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
		// Names are matched exactly, in this order, and the first match stores a new Atom and
		// returns true. A second atom with an already-seen name replaces the earlier one in its
		// field. Carbon names pass 6, hydrogen names 1 and nitrogen names 7 as the last
		// constructor argument.
		String name = atom.getName();
		if (name.equals("CB")) {
			CB = new Atom(mediator, atom, residue, 6);
			return true;
		}
		// Hydrogen names put the digit first, e.g. "1HB" fills H1B.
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
		// Any other name leaves every field unchanged and reports false.
		return false;
	}

	/**
	 * Adds all the parsed atoms of the side chain
	 */
	@Override
	public void generateAtoms() {
		// Atoms never parsed are skipped; for example, without an HD1 record, eleven of the twelve
		// atoms are added.
		if (CB != null) {
			add(CB);
		}
		// first is assigned even when CB is null, so it is null if no CB was parsed.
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
		if (ND1 != null) {
			add(ND1);
		}
		if (CD2 != null) {
			add(CD2);
		}
		if (HD2 != null) {
			add(HD2);
		}
		if (CE1 != null) {
			add(CE1);
		}
		if (HE1 != null) {
			add(HE1);
		}
		if (NE2 != null) {
			add(NE2);
		}
		if (HE2 != null) {
			add(HE2);
		}
		if (HD1 != null) {
			add(HD1);
		}
	}

	@Override
	public void generateInternalLinks() {

		// Each bond is created and, when non-null, appended at once, so the order of links follows
		// this sequence.
		CBH1B = Link.createLink(mediator, CB, H1B);
		if (CBH1B != null) {
			this.links.add(CBH1B);
		}
		CBH2B = Link.createLink(mediator, CB, H2B);
		if (CBH2B != null) {
			this.links.add(CBH2B);
		}
		CBCG = Link.createLink(mediator, CB, CG);
		if (CBCG != null) {
			this.links.add(CBCG);
		}
		CGND1 = Link.createLink(mediator, CG, ND1);
		if (CGND1 != null) {
			this.links.add(CGND1);
		}
		ND1CE1 = Link.createLink(mediator, ND1, CE1);
		if (ND1CE1 != null) {
			this.links.add(ND1CE1);
		}
		CE1HE1 = Link.createLink(mediator, CE1, HE1);
		if (CE1HE1 != null) {
			this.links.add(CE1HE1);
		}
		CE1NE2 = Link.createLink(mediator, CE1, NE2);
		if (CE1NE2 != null) {
			this.links.add(CE1NE2);
		}
		NE2HE2 = Link.createLink(mediator, NE2, HE2);
		if (NE2HE2 != null) {
			this.links.add(NE2HE2);
		}
		NE2CD2 = Link.createLink(mediator, NE2, CD2);
		if (NE2CD2 != null) {
			this.links.add(NE2CD2);
		}
		CD2HD2 = Link.createLink(mediator, CD2, HD2);
		if (CD2HD2 != null) {
			this.links.add(CD2HD2);
		}
		// This bond back to CG closes the ring that starts at CGND1.
		CD2CG = Link.createLink(mediator, CD2, CG);
		if (CD2CG != null) {
			this.links.add(CD2CG);
		}
		// ND1-HD1 is created last, so whenever it exists it is the last entry in links.
		ND1HD1 = Link.createLink(mediator, ND1, HD1);
		if (ND1HD1 != null) {
			this.links.add(ND1HD1);
		}
	}

	@Override
	public OpenGLColor getStandardColor() {
		return standardColor;
	}

}
