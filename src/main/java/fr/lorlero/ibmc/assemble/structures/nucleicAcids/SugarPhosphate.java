/*
 * Collects nucleotide backbone atoms by name and bonds them. Each Residue3D atom is passed to
 * parseResidue3D, which stores it in a named field. generateAtoms then adds the stored atoms to
 * the set, and generateInternalLinks bonds fixed pairs of fields. The fields are the state the
 * three steps share, so parsing has to finish before the other two run. Subclasses override each
 * step and chain to these versions.
 */
package fr.lorlero.ibmc.assemble.structures.nucleicAcids;

import fr.lorlero.ibmc.assemble.Mediator;
import fr.lorlero.ibmc.assemble.structures.Atom;
import fr.lorlero.ibmc.assemble.structures.AtomSet;
import fr.lorlero.ibmc.assemble.structures.Link;
import fr.lorlero.ibmc.assemble.structures.Residue;
import fr.lorlero.ibmc.paradise.core.features.Residue3D;

/**
 * Backbone atoms common to nucleotides. This covers a single phosphate P, or an A/B/G phosphate
 * chain, plus the sugar ring C1'-C2'-C3'-C4'-O4'.
 */
public abstract class SugarPhosphate extends AtomSet {

	// Sugar Phosphate codes
	Atom P = null;
	Atom O1P = null;
	Atom O2P = null;
	Atom O3P = null;
	/**
	 * PA through O3G hold a chain of three phosphates, each with three oxygens. They stay null
	 * unless those exact names are parsed.
	 */
	Atom PA = null;
	Atom O1A = null;
	Atom O2A = null;
	Atom O3A = null;
	Atom PB = null;
	Atom O1B = null;
	Atom O2B = null;
	Atom O3B = null;
	Atom PG = null;
	Atom O1G = null;
	Atom O2G = null;
	Atom O3G = null;
	/**
	 * O5 through C1 hold the primed sugar atoms, filled only from names that end in an apostrophe,
	 * such as O5' for O5.
	 */
	Atom O5 = null;
	Atom C5 = null;
	/**
	 * Hydrogen names put the index first: 1H5' fills H1C5 and 2H5' fills H2C5.
	 */
	Atom H1C5 = null;
	Atom H2C5 = null;
	Atom C4 = null;
	Atom HC4 = null;
	Atom O4 = null;
	Atom C3 = null;
	Atom HC3 = null;
	Atom O3 = null;
	Atom C2 = null;
	Atom H1C2 = null;
	Atom C1 = null;
	Atom HC1 = null;

	/**
	 * Each Link field is named for its two atoms in the order they are passed to createLink, so
	 * C5C4 joins C5' to C4'.
	 */
	Link PO1P = null;
	Link PO2P = null;
	Link PO3P = null;
	Link PAO1A = null;
	Link PAO2A = null;
	Link PAO3A = null;
	Link PBO1B = null;
	Link PBO2B = null;
	Link PBO3B = null;
	Link PGO1G = null;
	Link PGO2G = null;
	Link PGO3G = null;
	Link PAO5 = null;
	Link PAPB = null;
	Link PBPG = null;
	Link PO5 = null;
	Link O5C5 = null;
	Link C5H1C5 = null;
	Link C5H2C5 = null;
	Link C5C4 = null;
	Link C4HC4 = null;
	Link C4C3 = null;
	Link C3HC3 = null;
	Link C3O3 = null;
	Link C3C2 = null;
	Link C2H1C2 = null;
	Link C2C1 = null;
	Link C1HC1 = null;
	Link C1O4 = null;
	Link O4C4 = null;
	
	/**
	 * Passed as the owning residue to every Atom created in parseResidue3D.
	 */
	Residue residue;
	

	public SugarPhosphate(Residue res, Mediator m) {
		super(m);
		residue = res;
	}

	/**
	 * Returns false for any name not listed, so subclasses can try their own names afterwards.
	 * Matching is exact and case-sensitive. A repeated name overwrites the earlier Atom. The last
	 * Atom argument follows the element: 15 for P, 8 for O, 6 for C, 1 for H.
	 */
	public boolean parseResidue3D(Residue3D.Atom atom) {
		String name = atom.getName();

		// Each test is an exact match on a distinct name, so one call sets at most one field.
		if (name.equals("P")) {
			P = new Atom(mediator, atom, residue, 15);
			return true;
		}
		// Both the O1P and OP1 spellings fill the same field, and likewise for O2P and O3P.
		if (name.equals("O1P")|| name.equals("OP1")) {
			O1P = new Atom(mediator, atom, residue, 8);
			return true;
		}
		if (name.equals("O2P")|| name.equals("OP2")) {
			O2P = new Atom(mediator, atom, residue, 8);
			return true;
		}
		if (name.equals("O3P")|| name.equals("OP3")) {
			O3P = new Atom(mediator, atom, residue, 8);
			return true;
		}
		if (name.equals("PA")) {
			PA = new Atom(mediator, atom, residue, 15);
			return true;
		}
		if (name.equals("O1A")) {
			O1A = new Atom(mediator, atom, residue, 8);
			return true;
		}
		if (name.equals("O2A")) {
			O2A = new Atom(mediator, atom, residue, 8);
			return true;
		}
		if (name.equals("O3A")) {
			O3A = new Atom(mediator, atom, residue, 8);
			return true;
		}
		if (name.equals("PB")) {
			PB = new Atom(mediator, atom, residue, 15);
			return true;
		}
		if (name.equals("O1B")) {
			O1B = new Atom(mediator, atom, residue, 8);
			return true;
		}
		if (name.equals("O2B")) {
			O2B = new Atom(mediator, atom, residue, 8);
			return true;
		}
		if (name.equals("O3B")) {
			O3B = new Atom(mediator, atom, residue, 8);
			return true;
		}
		if (name.equals("PG")) {
			PG = new Atom(mediator, atom, residue, 15);
			return true;
		}
		if (name.equals("O1G")) {
			O1G = new Atom(mediator, atom, residue, 8);
			return true;
		}
		if (name.equals("O2G")) {
			O2G = new Atom(mediator, atom, residue, 8);
			return true;
		}
		if (name.equals("O3G")) {
			O3G = new Atom(mediator, atom, residue, 8);
			return true;
		}
		// Sugar names carry a trailing apostrophe. The same text without it, such as O5, matches
		// nothing here and returns false.
		if (name.equals("O5'")) {
			O5 = new Atom(mediator, atom, residue, 8);
			return true;
		}
		if (name.equals("C5'")) {
			C5 = new Atom(mediator, atom, residue, 6);
			return true;
		}
		if (name.equals("1H5'")) {
			H1C5 = new Atom(mediator, atom, residue, 1);
			return true;
		}
		if (name.equals("2H5'")) {
			H2C5 = new Atom(mediator, atom, residue, 1);
			return true;
		}
		if (name.equals("C4'")) {
			C4 = new Atom(mediator, atom, residue, 6);
			return true;
		}
		if (name.equals("H4'")) {
			HC4 = new Atom(mediator, atom, residue, 1);
			return true;
		}
		if (name.equals("O4'")) {
			O4 = new Atom(mediator, atom, residue, 8);
			return true;
		}
		if (name.equals("C3'")) {
			C3 = new Atom(mediator, atom, residue, 6);
			return true;
		}
		if (name.equals("H3'")) {
			HC3 = new Atom(mediator, atom, residue, 1);
			return true;
		}
		if (name.equals("O3'")) {
			O3 = new Atom(mediator, atom, residue, 8);
			return true;
		}
		if (name.equals("C2'")) {
			C2 = new Atom(mediator, atom, residue, 6);
			return true;
		}
		// Only the 1H2' hydrogen is read here. Ribose reads the 2' oxygen and its hydrogen itself.
		if (name.equals("1H2'")) {
			H1C2 = new Atom(mediator, atom, residue, 1);
			return true;
		}
		if (name.equals("C1'")) {
			C1 = new Atom(mediator, atom, residue, 6);
			return true;
		}
		if (name.equals("H1'")) {
			HC1 = new Atom(mediator, atom, residue, 1);
			return true;
		}
		// A false result here makes Ribose.parseResidue3D go on to test O2' and 2HO'.
		return false;
	}

	/**
	 * Adds only the atoms that were parsed, in a fixed order. Must run after every parseResidue3D
	 * call.
	 */
	public void generateAtoms() {
		// This order fixes the order of the set: the single-phosphate atoms, then the PA, PB and
		// PG groups, then O5' down the sugar to C1' and its hydrogen.
		if (P != null)
			add(P);
		if (O1P != null)
			add(O1P);
		if (O2P != null)
			add(O2P);
		if (O3P != null)
			add(O3P);
		if (PA != null)
			add(PA);
		if (O1A != null)
			add(O1A);
		if (O2A != null)
			add(O2A);
		if (O3A != null)
			add(O3A);
		if (PB != null)
			add(PB);
		if (O1B != null)
			add(O1B);
		if (O2B != null)
			add(O2B);
		if (O3B != null)
			add(O3B);
		if (PG != null)
			add(PG);
		if (O1G != null)
			add(O1G);
		if (O2G != null)
			add(O2G);
		if (O3G != null)
			add(O3G);
		if (O5 != null)
			add(O5);
		if (C5 != null)
			add(C5);
		if (H1C5 != null)
			add(H1C5);
		if (H2C5 != null)
			add(H2C5);
		if (C4 != null)
			add(C4);
		if (HC4 != null)
			add(HC4);
		if (O4 != null)
			add(O4);
		if (C3 != null)
			add(C3);
		if (HC3 != null)
			add(HC3);
		if (O3 != null)
			add(O3);
		if (C2 != null)
			add(C2);
		if (H1C2 != null)
			add(H1C2);
		if (C1 != null)
			add(C1);
		if (HC1 != null)
			add(HC1);
	}

	/**
	 * Every possible bond is attempted, whichever atoms exist. Only the non-null results go into
	 * links. Both P and PA are bonded to O5', so either phosphate form attaches to the sugar.
	 */
	public void generateInternalLinks() {
		// Every createLink call runs before any link is added, so the order of the list is set by
		// the add block below.
		PO1P = Link.createLink(mediator, P, O1P);
		PO2P = Link.createLink(mediator, P, O2P);
		PO3P = Link.createLink(mediator, P, O3P);
		PAO1A = Link.createLink(mediator, PA, O1A);
		PAO2A = Link.createLink(mediator, PA, O2A);
		PAO3A = Link.createLink(mediator, PA, O3A);
		PBO1B = Link.createLink(mediator, PB, O1B);
		PBO2B = Link.createLink(mediator, PB, O2B);
		PBO3B = Link.createLink(mediator, PB, O3B);
		PGO1G = Link.createLink(mediator, PG, O1G);
		PGO2G = Link.createLink(mediator, PG, O2G);
		PGO3G = Link.createLink(mediator, PG, O3G);
		// The chain is PA-PB-PG. Only PA connects to O5'.
		PAPB = Link.createLink(mediator, PA, PB);
		PBPG = Link.createLink(mediator, PB, PG);
		PAO5 = Link.createLink(mediator, PA, O5);
		PO5 = Link.createLink(mediator, P, O5);
		O5C5 = Link.createLink(mediator, O5, C5);
		C5H1C5 = Link.createLink(mediator, C5, H1C5);
		C5H2C5 = Link.createLink(mediator, C5, H2C5);
		// C5C4, C4C3 and C3O3 continue the path from O5' along the sugar to O3'.
		C5C4 = Link.createLink(mediator, C5, C4);
		C4HC4 = Link.createLink(mediator, C4, HC4);
		C4C3 = Link.createLink(mediator, C4, C3);
		C3HC3 = Link.createLink(mediator, C3, HC3);
		C3O3 = Link.createLink(mediator, C3, O3);
		// C3C2 and C2C1 carry the ring on toward C1'. Ribose hangs its C2-O2 link off the same C2
		// field.
		C3C2 = Link.createLink(mediator, C3, C2);
		C2H1C2 = Link.createLink(mediator, C2, H1C2);
		C2C1 = Link.createLink(mediator, C2, C1);
		C1HC1 = Link.createLink(mediator, C1, HC1);
		// Together with C1C2, C2C3, C3C4 and O4C4, this closes the five-membered sugar ring.
		C1O4 = Link.createLink(mediator, C1, O4);
		O4C4 = Link.createLink(mediator, O4, C4);

		// Links are added in the order they were created: the phosphate oxygens, the PA-PB-PG
		// chain, the two O5' bonds, then the sugar.
		if (PO1P != null)
			links.add(PO1P);
		if (PO2P != null)
			links.add(PO2P);
		if (PO3P != null)
			links.add(PO3P);
		if (PAO1A != null)
			links.add(PAO1A);
		if (PAO2A != null)
			links.add(PAO2A);
		if (PAO3A != null)
			links.add(PAO3A);
		if (PBO1B != null)
			links.add(PBO1B);
		if (PBO2B != null)
			links.add(PBO2B);
		if (PBO3B != null)
			links.add(PBO3B);
		if (PGO1G != null)
			links.add(PGO1G);
		if (PGO2G != null)
			links.add(PGO2G);
		if (PGO3G != null)
			links.add(PGO3G);
		if (PAPB != null)
			links.add(PAPB);
		if (PBPG != null)
			links.add(PBPG);
		if (PAO5 != null)
			links.add(PAO5);
		if (PO5 != null)
			links.add(PO5);
		if (O5C5 != null)
			links.add(O5C5);
		if (C5H1C5 != null)
			links.add(C5H1C5);
		if (C5H2C5 != null)
			links.add(C5H2C5);
		if (C5C4 != null)
			links.add(C5C4);
		if (C4HC4 != null)
			links.add(C4HC4);
		if (C4C3 != null)
			links.add(C4C3);
		if (C3HC3 != null)
			links.add(C3HC3);
		if (C3O3 != null)
			links.add(C3O3);
		if (C3C2 != null)
			links.add(C3C2);
		if (C2H1C2 != null)
			links.add(C2H1C2);
		if (C2C1 != null)
			links.add(C2C1);
		if (C1HC1 != null)
			links.add(C1HC1);
		// The two ring-closing bonds are added last. In a Ribose they end the list that the 2'
		// links start.
		if (C1O4 != null)
			links.add(C1O4);
		if (O4C4 != null)
			links.add(O4C4);
	}

}
