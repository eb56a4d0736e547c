/*
 * Models the arginine side chain. parseResidue3D routes each named 3D atom into its field, and
 * generateAtoms adds whatever was found in a fixed order with CB leading. generateInternalLinks
 * connects the fields along the chain CB, CG, CD, NE, CZ, with each heavy atom's hydrogens and the
 * two NH branches off CZ. Callers must parse all atoms before the other two methods, since those
 * read only the fields. Missing atoms are tolerated: generateAtoms skips null atoms and
 * generateInternalLinks keeps only non-null links.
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
 * Describe the side chain of an arginine.
 */
public class ArgSC extends SideChain {
	Atom CB; // the first atom of the side chain
	Atom H1B, H2B;
	Atom CG;
	Atom H1G, H2G;
	Atom CD;
	Atom H1D, H2D;
	Atom NE;
	Atom HE;
	Atom CZ;
	Atom NH1;
	Atom H1H1, H2H1;
	Atom NH2;
	Atom H1H2, H2H2;
	/**
	 * There is one field per bonded pair named in generateInternalLinks, and each holds whatever
	 * Link.createLink returned for that pair, null included.
	 */
	Link CBH1B, CBH2B, CBCG, CGH1G, CGH2G, CGCD, CDH1D, CDH2D, CDNE, NEHE, NECZ, CZNH1,
			NH1H1H1, NH1H2H1, CZNH2, NH2H1H2, NH2H2H2;
	/**
	 * Shared by every ArgSC; getStandardColor returns this one instance.
	 */
	private static OpenGLColor standardColor = new OpenGLColor(Color.CYAN);

	public ArgSC(Residue r, Mediator mediator) {
		super(mediator);
		this.residue = r;
	}
	
	/**
	 * Each branch tests the name with equals, so a null name throws NullPointerException and a
	 * name differing only in case is rejected. The last constructor argument follows the element
	 * letter of the name: 6 for C, 7 for N and 1 for H. Returning false tells the caller the atom
	 * fills no field here, and a repeated name overwrites the earlier Atom.
	 */
	public boolean parseResidue3D(Residue3D.Atom atom) {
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
		} else if (name.equals("1HG")) {
			H1G = new Atom(mediator, atom, residue, 1);
			return true;
		} else if (name.equals("2HG")) {
			H2G = new Atom(mediator, atom, residue, 1);
			return true;
		} else if (name.equals("CD")) {
			CD = new Atom(mediator, atom, residue, 6);
			return true;
		} else if (name.equals("1HD")) {
			H1D = new Atom(mediator, atom, residue, 1);
			return true;
		} else if (name.equals("2HD")) {
			H2D = new Atom(mediator, atom, residue, 1);
			return true;
		} else if (name.equals("NE")) {
			NE = new Atom(mediator, atom, residue, 7);
			return true;
		} else if (name.equals("HE")) {
			HE = new Atom(mediator, atom, residue, 1);
			return true;
		} else if (name.equals("CZ")) {
			CZ = new Atom(mediator, atom, residue, 6);
			return true;
		} else if (name.equals("NH1")) {
			NH1 = new Atom(mediator, atom, residue, 7);
			return true;
		} else if (name.equals("1HH1")) {
			H1H1 = new Atom(mediator, atom, residue, 1);
			return true;
		} else if (name.equals("2HH1")) {
			H2H1 = new Atom(mediator, atom, residue, 1);
			return true;
		} else if (name.equals("NH2")) {
			NH2 = new Atom(mediator, atom, residue, 7);
			return true;
		} else if (name.equals("1HH2")) {
			H1H2 = new Atom(mediator, atom, residue, 1);
			return true;
		} else if (name.equals("2HH2")) {
			H2H2 = new Atom(mediator, atom, residue, 1);
			return true;
		}
		return false;
	}

	
	public void generateAtoms() {
		if (CB != null)
			add(CB);
		// Assigned even when CB is null, so first is null for a side chain read without its CB.
		first = CB;
		if (H1B != null)
			add(H1B);
		if (H2B != null)
			add(H2B);
		if (CG != null)
			add(CG);
		if (H1G != null)
			add(H1G);
		if (H2G != null)
			add(H2G);
		if (CD != null)
			add(CD);
		if (H1D != null)
			add(H1D);
		if (H2D != null)
			add(H2D);
		if (NE != null)
			add(NE);
		if (HE != null)
			add(HE);
		if (CZ != null)
			add(CZ);
		if (NH1 != null)
			add(NH1);
		if (H1H1 != null)
			add(H1H1);
		if (H2H1 != null)
			add(H2H1);
		if (NH2 != null)
			add(NH2);
		if (H1H2 != null)
			add(H1H2);
		if (H2H2 != null)
			add(H2H2);
	}

	/**
	 * Find links between two atoms in the residue
	 */
	public void generateInternalLinks() {
		// Assigning inside the test stores the link in its field and adds it to links in one step,
		// and a null result adds nothing. The calls follow the chain outward from CB but are
		// independent of each other, so reordering them changes only the order of the links.add
		// calls.
		if ((CBH1B = Link.createLink(mediator, CB, H1B)) != null)
			links.add(CBH1B);
		if ((CBH2B = Link.createLink(mediator, CB, H2B)) != null)
			links.add(CBH2B);
		if ((CBCG = Link.createLink(mediator, CB, CG)) != null)
			links.add(CBCG);
		if ((CGH1G = Link.createLink(mediator, CG, H1G)) != null)
			links.add(CGH1G);
		if ((CGH2G = Link.createLink(mediator, CG, H2G)) != null)
			links.add(CGH2G);
		if ((CGCD = Link.createLink(mediator, CG, CD)) != null)
			links.add(CGCD);
		if ((CDH1D = Link.createLink(mediator, CD, H1D)) != null)
			links.add(CDH1D);
		if ((CDH2D = Link.createLink(mediator, CD, H2D)) != null)
			links.add(CDH2D);
		if ((CDNE = Link.createLink(mediator, CD, NE)) != null)
			links.add(CDNE);
		if ((NEHE = Link.createLink(mediator, NE, HE)) != null)
			links.add(NEHE);
		if ((NECZ = Link.createLink(mediator, NE, CZ)) != null)
			links.add(NECZ);
		// CZ bonds to both NH1 and NH2, and each nitrogen gets its two hydrogens right after its
		// own CZ link.
		if ((CZNH1 = Link.createLink(mediator, CZ, NH1)) != null)
			links.add(CZNH1);
		if ((NH1H1H1 = Link.createLink(mediator, NH1, H1H1)) != null)
			links.add(NH1H1H1);
		if ((NH1H2H1 = Link.createLink(mediator, NH1, H2H1)) != null)
			links.add(NH1H2H1);
		if ((CZNH2 = Link.createLink(mediator, CZ, NH2)) != null)
			links.add(CZNH2);
		if ((NH2H1H2 = Link.createLink(mediator, NH2, H1H2)) != null)
			links.add(NH2H1H2);
		if ((NH2H2H2 = Link.createLink(mediator, NH2, H2H2)) != null)
			links.add(NH2H2H2);
	}

	public OpenGLColor getStandardColor() {
		return standardColor;
	}

}
