/*
 * Builds the valine side chain from named input atoms. parseResidue3D stores CB, its hydrogen, and
 * the two methyl carbons with three hydrogens each. generateAtoms adds whichever of them were
 * parsed, with CB as first. generateInternalLinks requests every bond first and then adds only the
 * non-null ones. Parsing must run before the other two steps, because both read the atom fields.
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
 * Side chain of valine: CB with its hydrogen and two methyl groups, with no ring.
 */
public class ValSC extends SideChain {
	/**
	 * Ten atom fields. Each stays null until its name is parsed, and a repeated name replaces the
	 * earlier atom.
	 */
	Atom CB;
	Atom HB;

	Atom CG1;
	Atom H1G1;
	Atom H2G1;
	Atom H3G1;

	Atom CG2;
	Atom H1G2;
	Atom H2G2;
	Atom H3G2;

	Link CCB;
	Link CO;
	Link CBHB;
	Link CBCG1;
	Link CG1H1G1;
	Link CG1H2G1;
	Link CG1H3G1;
	Link CBCG2;
	Link CG2H1G2;
	Link CG2H2G2;
	Link CG2H3G2;

	/**
	 * Shared by every ValSC instance. It is the same green as the tryptophan side chain.
	 */
	private static OpenGLColor standardColor = new OpenGLColor(Color.GREEN);

	/**
	 * Must set the residue before any parsing, because each Atom built in parseResidue3D receives
	 * it.
	 */
	public ValSC(Residue r, Mediator mediator) {
		super(mediator);
		this.residue = r;
	}

	@Override
	public boolean parseResidue3D(Residue3D.Atom atom) {
		// Names must match exactly. For example, "HG11" is not "1HG1" and returns false.
		String name = atom.getName();
		if (name.equals("CB")) {
			CB = new Atom(mediator, atom, residue, 6);
			return true;
		} else if (name.equals("HB")) {
			HB = new Atom(mediator, atom, residue, 1);
			return true;
		} else if (name.equals("CG1")) {
			CG1 = new Atom(mediator, atom, residue, 6);
			return true;
		} else if (name.equals("1HG1")) {
			// Input "1HG1" is stored as H1G1 because a Java identifier cannot start with a digit.
			H1G1 = new Atom(mediator, atom, residue, 1);
			return true;
		} else if (name.equals("2HG1")) {
			H2G1 = new Atom(mediator, atom, residue, 1);
			return true;
		} else if (name.equals("3HG1")) {
			H3G1 = new Atom(mediator, atom, residue, 1);
			return true;
		} else if (name.equals("CG2")) {
			CG2 = new Atom(mediator, atom, residue, 6);
			return true;
		} else if (name.equals("1HG2")) {
			H1G2 = new Atom(mediator, atom, residue, 1);
			return true;
		} else if (name.equals("2HG2")) {
			H2G2 = new Atom(mediator, atom, residue, 1);
			return true;
		} else if (name.equals("3HG2")) {
			H3G2 = new Atom(mediator, atom, residue, 1);
			return true;
		}
		// A false return means the name is not a valine side-chain atom, and no field changes.
		return false;
	}

	/**
	 * Adds the parsed atoms in a fixed order and skips nulls, so at most ten atoms go in.
	 */
	@Override
	public void generateAtoms() {
		if (CB != null)
			this.add(CB);
		// Set even when CB is null, so first is null if no CB was parsed.
		this.first = CB;
		if (HB != null)
			this.add(HB);
		if (CG1 != null)
			this.add(CG1);
		if (H1G1 != null)
			this.add(H1G1);
		if (H2G1 != null)
			this.add(H2G1);
		if (H3G1 != null)
			this.add(H3G1);
		if (CG2 != null)
			this.add(CG2);
		if (H1G2 != null)
			this.add(H1G2);
		if (H2G2 != null)
			this.add(H2G2);
		if (H3G2 != null)
			this.add(H3G2);

	}

	/**
	 * Unlike the ring side chains, this assigns all bonds first and filters nulls afterwards. The
	 * nine createLink calls join ten atoms as a tree, 10 − 1 = 9, since there is no ring.
	 */
	@Override
	public void generateInternalLinks() {
		/***
		 * Liens internes entre tous les atomes
		 */
		CBHB = Link.createLink(mediator, CB, HB);
		CBCG1 = Link.createLink(mediator, CB, CG1);
		CG1H1G1 = Link.createLink(mediator, CG1, H1G1);
		CG1H2G1 = Link.createLink(mediator, CG1, H2G1);
		CG1H3G1 = Link.createLink(mediator, CG1, H3G1);
		CBCG2 = Link.createLink(mediator, CB, CG2);
		CG2H1G2 = Link.createLink(mediator, CG2, H1G2);
		CG2H2G2 = Link.createLink(mediator, CG2, H2G2);
		CG2H3G2 = Link.createLink(mediator, CG2, H3G2);
		if (CO != null)
			links.add(CO);
		if (CCB != null)
			links.add(CCB);
		if (CBHB != null)
			links.add(CBHB);
		if (CBCG1 != null)
			links.add(CBCG1);
		if (CG1H1G1 != null)
			links.add(CG1H1G1);
		if (CG1H2G1 != null)
			links.add(CG1H2G1);
		if (CG1H3G1 != null)
			links.add(CG1H3G1);
		if (CBCG2 != null)
			links.add(CBCG2);
		if (CG2H1G2 != null)
			links.add(CG2H1G2);
		if (CG2H2G2 != null)
			links.add(CG2H2G2);
		if (CG2H3G2 != null)
			links.add(CG2H3G2);
	}

	/**
	 * Returns the shared static instance itself, not a copy.
	 */
	@Override
	public OpenGLColor getStandardColor() {
		return standardColor;
	}
}
