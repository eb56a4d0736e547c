/*
 * Builds the tryptophan side chain from named input atoms. parseResidue3D matches each atom name
 * to a field and wraps the atom in an Atom tied to the owning residue. generateAtoms then adds
 * every parsed atom to this side chain in a fixed order, with CB as first. generateInternalLinks
 * then bonds CB through the fused five- and six-membered rings. The atom and link fields are the
 * state these steps share, so parsing must finish before either later step runs. An atom that
 * never appears stays null and is skipped.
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
 * Side chain of tryptophan: CB, the two fused indole rings and their hydrogens, all tied to one
 * residue.
 */
public class TrpSC extends SideChain {
	/**
	 * Each atom field stays null until parseResidue3D meets its name. A repeated name replaces the
	 * earlier Atom in the field.
	 */
	Atom CB;
	Atom H1B;
	Atom H2B;
	Atom CG;
	Atom CD1;
	Atom HD1;
	Atom CD2;
	Atom NE1;
	Atom HE1;
	Atom CE2;
	Atom CE3;
	Atom HE3;
	Atom CZ2;
	Atom HZ2;
	Atom CZ3;
	Atom HZ3;
	Atom CH2;
	Atom HH2;

	/**
	 * Set by generateInternalLinks. A field holds null when Link.createLink returns null for its
	 * pair, and only non-null links are added to links. These 19 bonds join 18 atoms: 17 would
	 * make a tree, and each of the two rings adds one.
	 */
	Link CBH1B;
	Link CBH2B;
	Link CBCG;
	Link CGCD1;
	Link CD1HD1;
	Link CD1NE1;
	Link NE1HE1;
	Link NE1CE2;
	Link CE2CZ2;
	Link CZ2HZ2;
	Link CZ2CH2;
	Link CH2HH2;
	Link CH2CZ3;
	Link CZ3HZ3;
	Link CZ3CE3;
	Link CE3HE3;
	Link CE3CD2;
	Link CD2CE2;
	Link CD2CG;

	/**
	 * Shared by every TrpSC instance, so changing it recolours all of them.
	 */
	private static OpenGLColor standardColor = new OpenGLColor(Color.GREEN);

	/**
	 * The residue must be set here because parseResidue3D hands it to every Atom it builds.
	 */
	public TrpSC(Residue r, Mediator mediator) {
		super(mediator);
		this.residue = r;
	}

	@Override
	public boolean parseResidue3D(Residue3D.Atom atom) {
		// Matching is exact and case-sensitive, so a name that differs in case or has padding
		// falls through to false. A true return means this side chain took the atom.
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
		} else if (name.equals("CD1")) {
			CD1 = new Atom(mediator, atom, residue, 6);
			return true;
		} else if (name.equals("HD1")) {
			HD1 = new Atom(mediator, atom, residue, 1);
			return true;
		} else if (name.equals("CD2")) {
			CD2 = new Atom(mediator, atom, residue, 6);
			return true;
		} else if (name.equals("NE1")) {
			NE1 = new Atom(mediator, atom, residue, 7);
			return true;
		} else if (name.equals("HE1")) {
			HE1 = new Atom(mediator, atom, residue, 1);
			return true;
		} else if (name.equals("CE2")) {
			CE2 = new Atom(mediator, atom, residue, 6);
			return true;
		} else if (name.equals("CE3")) {
			CE3 = new Atom(mediator, atom, residue, 6);
			return true;
		} else if (name.equals("HE3")) {
			HE3 = new Atom(mediator, atom, residue, 1);
			return true;
		} else if (name.equals("CZ2")) {
			CZ2 = new Atom(mediator, atom, residue, 6);
			return true;
		} else if (name.equals("HZ2")) {
			HZ2 = new Atom(mediator, atom, residue, 1);
			return true;
		} else if (name.equals("CZ3")) {
			CZ3 = new Atom(mediator, atom, residue, 6);
			return true;
		} else if (name.equals("HZ3")) {
			HZ3 = new Atom(mediator, atom, residue, 1);
			return true;
		} else if (name.equals("CH2")) {
			CH2 = new Atom(mediator, atom, residue, 6);
			return true;
		} else if (name.equals("HH2")) {
			HH2 = new Atom(mediator, atom, residue, 1);
			return true;
		}
		// A false return tells the caller the name is not a tryptophan side-chain atom, and no
		// field has changed.
		return false;
	}

	@Override
	public void generateAtoms() {
		// Atoms are added in a fixed order, and each missing one is left out. For example, if only
		// CB and CG were parsed, the side chain holds those two atoms.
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
		if (NE1 != null)
			this.add(NE1);
		if (HE1 != null)
			this.add(HE1);
		if (CE2 != null)
			this.add(CE2);
		if (CE3 != null)
			this.add(CE3);
		if (HE3 != null)
			this.add(HE3);
		if (CZ2 != null)
			this.add(CZ2);
		if (HZ2 != null)
			this.add(HZ2);
		if (CZ3 != null)
			this.add(CZ3);
		if (HZ3 != null)
			this.add(HZ3);
		if (CH2 != null)
			this.add(CH2);
		if (HH2 != null)
			this.add(HH2);

	}

	/**
	 * Reads the fields that parseResidue3D set. A pair with a missing end is still passed to
	 * createLink as is, and a null result is skipped. Each assignment inside the if keeps the link
	 * field in step with what was added.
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
		if ((CD1NE1 = Link.createLink(mediator, CD1, NE1)) != null)
			links.add(CD1NE1);
		if ((NE1HE1 = Link.createLink(mediator, NE1, HE1)) != null)
			links.add(NE1HE1);
		if ((NE1CE2 = Link.createLink(mediator, NE1, CE2)) != null)
			links.add(NE1CE2);
		if ((CE2CZ2 = Link.createLink(mediator, CE2, CZ2)) != null)
			links.add(CE2CZ2);
		if ((CZ2HZ2 = Link.createLink(mediator, CZ2, HZ2)) != null)
			links.add(CZ2HZ2);
		if ((CZ2CH2 = Link.createLink(mediator, CZ2, CH2)) != null)
			links.add(CZ2CH2);
		if ((CH2HH2 = Link.createLink(mediator, CH2, HH2)) != null)
			links.add(CH2HH2);
		if ((CH2CZ3 = Link.createLink(mediator, CH2, CZ3)) != null)
			links.add(CH2CZ3);
		if ((CZ3HZ3 = Link.createLink(mediator, CZ3, HZ3)) != null)
			links.add(CZ3HZ3);
		if ((CZ3CE3 = Link.createLink(mediator, CZ3, CE3)) != null)
			links.add(CZ3CE3);
		if ((CE3HE3 = Link.createLink(mediator, CE3, HE3)) != null)
			links.add(CE3HE3);
		if ((CE3CD2 = Link.createLink(mediator, CE3, CD2)) != null)
			links.add(CE3CD2);
		// The shared CD2–CE2 bond fuses the six-membered ring (CE2 CZ2 CH2 CZ3 CE3 CD2) to the
		// five-membered one.
		if ((CD2CE2 = Link.createLink(mediator, CD2, CE2)) != null)
			links.add(CD2CE2);
		// Closes the five-membered ring CG CD1 NE1 CE2 CD2.
		if ((CD2CG = Link.createLink(mediator, CD2, CG)) != null)
			links.add(CD2CG);
	}

	/**
	 * Returns the shared static object itself, not a copy.
	 */
	@Override
	public OpenGLColor getStandardColor() {
		return standardColor;
	}
}
