package fr.lorlero.ibmc.assemble.structures.aminoAcids;

import fr.lorlero.ibmc.assemble.Mediator;
import fr.lorlero.ibmc.assemble.gui.rendering.OpenGLColor;
import fr.lorlero.ibmc.assemble.structures.Angle;
import fr.lorlero.ibmc.assemble.structures.Atom;
import fr.lorlero.ibmc.assemble.structures.Link;
import fr.lorlero.ibmc.assemble.structures.Residue;
import fr.lorlero.ibmc.paradise.core.features.Residue3D;

/**
 * An amino acid of the model: its backbone atoms and its side chain. The peptide bond with the
 * previous amino acid joins its N to the C of that one; phi turns the previous part of the chain,
 * psi the next part.
 */
public abstract class ResidueAA extends Residue {

	protected SideChain sc;

	protected Atom N, H, CA, HA, C, O, OXT;

	public ResidueAA(Residue3D res3D, Mediator mediator) {
		super(res3D, mediator);
		types.add("Amino Acid");
	}

	@Override
	protected boolean parseResidue3D(Residue3D.Atom paradiseAtom) {
		String name = paradiseAtom.getName();
		if (name.equals("N")) {
			N = new Atom(mediator, paradiseAtom, this, 7);
			return true;
		} else if (name.equals("H")) {
			H = new Atom(mediator, paradiseAtom, this, 1);
			return true;
		} else if (name.equals("CA")) {
			CA = new Atom(mediator, paradiseAtom, this, 6);
			return true;
		} else if (name.equals("HA") || name.equals("1HA")) {
			HA = new Atom(mediator, paradiseAtom, this, 1);
			return true;
		} else if (name.equals("C")) {
			C = new Atom(mediator, paradiseAtom, this, 6);
			return true;
		} else if (name.equals("O")) {
			O = new Atom(mediator, paradiseAtom, this, 8);
			return true;
		} else if (name.equals("OXT")) {
			OXT = new Atom(mediator, paradiseAtom, this, 8);
			return true;
		}
		return sc.parseResidue3D(paradiseAtom);
	}

	@Override
	protected void generateAtoms() {
		for (Atom atom : new Atom[] {N, H, CA, HA, C, O, OXT}) {
			if (atom != null) {
				add(atom);
			}
		}
		sc.generateAtoms();
		for (Atom atom : sc.getAtoms()) {
			add(atom);
		}
		begining = N;
		ending = C;
		backBone = CA;
	}

	@Override
	protected void generateInternalLinks() {
		Link[] backboneLinks = {Link.createLink(mediator, N, H), Link.createLink(mediator, N, CA), Link.createLink(mediator, CA, HA),
				Link.createLink(mediator, CA, C), Link.createLink(mediator, C, O), Link.createLink(mediator, C, OXT),
				Link.createLink(mediator, CA, sc.first)};
		for (Link link : backboneLinks) {
			if (link != null) {
				links.add(link);
			}
		}
		sc.generateInternalLinks();
		links.addAll(sc.getLinks());
	}

	/**
	 * The backbone has no angle inside the residue; each amino acid adds those of its side chain.
	 */
	@Override
	public void generateInternalAngles() {
	}

	/**
	 * phi (C of the previous amino acid, N, CA, C) turns H and the previous part of the chain.
	 */
	@Override
	public void generatePreviousAngles() {
		anglesIndirect.clear();
		if (getPrev() instanceof ResidueAA) {
			Angle phi = new Angle(this, ((ResidueAA) getPrev()).C, N, CA, C, "phi", false, true, mediator);
			if (H != null) {
				phi.willBeRotated.add(H);
			}
			anglesIndirect.add(phi);
		}
	}

	/**
	 * psi (N, CA, C, N of the next amino acid) turns O, OXT and the next part of the chain.
	 */
	@Override
	public void generateNextAngles() {
		anglesDirect.clear();
		if (getNext() instanceof ResidueAA) {
			Angle psi = new Angle(this, N, CA, C, ((ResidueAA) getNext()).N, "psi", true, false, mediator);
			if (O != null) {
				psi.willBeRotated.add(O);
			}
			if (OXT != null) {
				psi.willBeRotated.add(OXT);
			}
			anglesDirect.add(psi);
		}
	}

	/**
	 * Nothing to build: the next amino acid links its N to this C when it gets this one as previous.
	 */
	@Override
	public void generateNextLinks() {
	}

	/**
	 * The colour of its side chain.
	 */
	@Override
	public OpenGLColor getStandardColor() {
		return sc.getStandardColor();
	}
}
