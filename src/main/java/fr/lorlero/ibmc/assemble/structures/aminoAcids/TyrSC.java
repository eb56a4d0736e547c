/*
 * Builds the tyrosine side chain from named input atoms. parseResidue3D stores each recognised
 * atom in its field. generateAtoms adds the parsed ones in a fixed order with CB as first.
 * generateInternalLinks bonds CB to a six-membered ring, and a branch from CZ through OH to HH.
 * The fields are the state these steps share, so parsing must come before the other two calls.
 * Absent atoms stay null and are skipped.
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
 * Side chain of tyrosine: CB, the six-membered ring with its OH group, and their hydrogens.
 */
public class TyrSC extends SideChain {
	/**
	 * Each atom field stays null until its name is parsed. If a name repeats, the later atom
	 * replaces the earlier one.
	 */
	Atom CB;
	Atom H1B;
	Atom H2B;
	Atom CG;
	Atom CD1;
	Atom HD1;
	Atom CD2;
	Atom HD2;
	Atom CE1;
	Atom HE1;
	Atom CE2;
	Atom HE2;
	Atom CZ;
	Atom OH;
	Atom HH;

	/**
	 * Set by generateInternalLinks, and null when createLink returns null. There are 15 bonds for
	 * 15 atoms: 14 would make a tree, and the single ring adds one.
	 */
	Link CBH1B;
	Link CBH2B;
	Link CBCG;
	Link CGCD1;
	Link CD1HD1;
	Link CD1CE1;
	Link CE1HE1;
	Link CE1CZ;
	Link CZOH;
	Link OHHH;
	Link CZCE2;
	Link CE2HE2;
	Link CE2CD2;
	Link CD2HD2;
	Link CD2CG;

	/**
	 * Shared by every TyrSC instance, so changing it recolours all of them.
	 */
	private static OpenGLColor standardColor = new OpenGLColor(Color.MAGENTA);

	/**
	 * The residue must be set before parsing, since every Atom created in parseResidue3D receives
	 * it.
	 */
	public TyrSC(Residue r, Mediator mediator) {
		super(mediator);
		this.residue = r;
	}

	@Override
	public boolean parseResidue3D(Residue3D.Atom atom) {
		// Comparison is exact, so only these spellings match, and any other name returns false
		// with no field changed.
		String name = atom.getName();
		if (name.equals("CB")) {
			CB = new Atom(mediator, atom, residue, 6);
			return true;
		} else if (name.equals("1HB")) {
			// Input "1HB" is stored as H1B because a Java identifier cannot start with a digit.
			H1B = new Atom(mediator, atom, residue, 1);
			return true;
		} else if (name.equals("2HB")) {
			H2B = new Atom(mediator, atom, residue, 1);
			return true;
		} else if (name.equals("CG")) {
			CG = new Atom(mediator, atom, residue, 6);
			return true;
		} else if (name.equals("CD1")) {
			CD1 = new Atom(mediator, atom, residue, 6);
			return true;
		} else if (name.equals("HD1")) {
			HD1 = new Atom(mediator, atom, residue, 1);
			return true;
		} else if (name.equals("CD2")) {
			CD2 = new Atom(mediator, atom, residue, 6);
			return true;
		} else if (name.equals("HD2")) {
			HD2 = new Atom(mediator, atom, residue, 1);
			return true;
		} else if (name.equals("CE1")) {
			CE1 = new Atom(mediator, atom, residue, 6);
			return true;
		} else if (name.equals("HE1")) {
			HE1 = new Atom(mediator, atom, residue, 1);
			return true;
		} else if (name.equals("CE2")) {
			CE2 = new Atom(mediator, atom, residue, 6);
			return true;
		} else if (name.equals("HE2")) {
			HE2 = new Atom(mediator, atom, residue, 1);
			return true;
		} else if (name.equals("CZ")) {
			CZ = new Atom(mediator, atom, residue, 6);
			return true;
		} else if (name.equals("OH")) {
			OH = new Atom(mediator, atom, residue, 8);
			return true;
		} else if (name.equals("HH")) {
			HH = new Atom(mediator, atom, residue, 1);
			return true;
		}
		// A false return tells the caller this atom does not belong to the tyrosine side chain.
		return false;
	}

	/**
	 * Only parsed atoms are added, in a fixed order, so the side chain's size equals the number of
	 * names matched, at most 15.
	 */
	@Override
	public void generateAtoms() {
		if (CB != null)
			this.add(CB);
		// Set even when CB is null, so first is null if no CB was parsed.
		this.first = CB;
		if (H1B != null)
			this.add(H1B);
		if (H2B != null)
			this.add(H2B);
		if (CG != null)
			this.add(CG);
		if (CD1 != null)
			this.add(CD1);
		if (HD1 != null)
			this.add(HD1);
		if (CD2 != null)
			this.add(CD2);
		if (HD2 != null)
			this.add(HD2);
		if (CE1 != null)
			this.add(CE1);
		if (HE1 != null)
			this.add(HE1);
		if (CE2 != null)
			this.add(CE2);
		if (HE2 != null)
			this.add(HE2);
		if (CZ != null)
			this.add(CZ);
		if (OH != null)
			this.add(OH);
		if (HH != null)
			this.add(HH);
	}

	/**
	 * Depends on the fields filled by parseResidue3D. Each pair goes to createLink even when an
	 * end is missing, and only a non-null result is kept.
	 */
	@Override
	public void generateInternalLinks() {
		/***
		 * Liens internes entre tous les atomes
		 */
		if ((CBH1B = Link.createLink(mediator, CB, H1B)) != null)
			links.add(CBH1B);
		if ((CBH2B = Link.createLink(mediator, CB, H2B)) != null)
			links.add(CBH2B);
		if ((CBCG = Link.createLink(mediator, CB, CG)) != null)
			links.add(CBCG);
		if ((CGCD1 = Link.createLink(mediator, CG, CD1)) != null)
			links.add(CGCD1);
		if ((CD1HD1 = Link.createLink(mediator, CD1, HD1)) != null)
			links.add(CD1HD1);
		if ((CD1CE1 = Link.createLink(mediator, CD1, CE1)) != null)
			links.add(CD1CE1);
		if ((CE1HE1 = Link.createLink(mediator, CE1, HE1)) != null)
			links.add(CE1HE1);
		if ((CE1CZ = Link.createLink(mediator, CE1, CZ)) != null)
			links.add(CE1CZ);
		// OH and HH hang off CZ, outside the ring.
		if ((CZOH = Link.createLink(mediator, CZ, OH)) != null)
			links.add(CZOH);
		// HH bonds to OH, not to CZ. If OH was never parsed, this call still runs with a null
		// first atom.
		if ((OHHH = Link.createLink(mediator, OH, HH)) != null)
			links.add(OHHH);
		if ((CZCE2 = Link.createLink(mediator, CZ, CE2)) != null)
			links.add(CZCE2);
		if ((CE2HE2 = Link.createLink(mediator, CE2, HE2)) != null)
			links.add(CE2HE2);
		if ((CE2CD2 = Link.createLink(mediator, CE2, CD2)) != null)
			links.add(CE2CD2);
		if ((CD2HD2 = Link.createLink(mediator, CD2, HD2)) != null)
			links.add(CD2HD2);
		// Closes the ring CG CD1 CE1 CZ CE2 CD2.
		if ((CD2CG = Link.createLink(mediator, CD2, CG)) != null)
			links.add(CD2CG);
	}

	/**
	 * Returns the shared static instance directly, so every tyrosine side chain returns the same
	 * object.
	 */
	@Override
	public OpenGLColor getStandardColor() {
		return standardColor;
	}
}
