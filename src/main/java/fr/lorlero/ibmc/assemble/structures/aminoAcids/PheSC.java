/*
 * Builds one residue's side-chain model from named 3D atoms. parseResidue3D keeps known atoms in
 * fields, and generateAtoms passes them to the inherited add. generateInternalLinks bonds CB to CG
 * and walks a six-atom ring CG–CD1–CE1–CZ–CE2–CD2 back to CG, attaching hydrogens along the way.
 * Both generate methods read fields filled by parsing, so they run after all atoms are offered.
 */
package fr.lorlero.ibmc.assemble.structures.aminoAcids;

import fr.lorlero.ibmc.assemble.Mediator;
import fr.lorlero.ibmc.assemble.gui.rendering.OpenGLColor;
import fr.lorlero.ibmc.assemble.structures.Atom;
import fr.lorlero.ibmc.assemble.structures.Link;
import fr.lorlero.ibmc.assemble.structures.Residue;
import fr.lorlero.ibmc.paradise.core.features.Residue3D;

import java.awt.Color;

public class PheSC extends SideChain{

	/**
	 * Each stays null until its name is parsed; a repeated name replaces the earlier atom.
	 */
	Atom CB,H1B,H2B,
	CG,CD1,HD1,
	CD2,HD2,CE1,HE1,CE2,HE2,CZ,HZ;
	
	/**
	 * Filled by generateInternalLinks and left null whenever createLink returned null; CD2CG is
	 * the bond that closes the ring.
	 */
	Link CBH1B,CBH2B,
	CBCG,
	CGCD1,CD1HD1,CD1CE1,
	CE1HE1,CE1CZ,CZHZ,CZCE2,
	CE2HE2,CE2CD2,
	CD2HD2,CD2CG;
	
	/**
	 * Static, so all instances share one color object.
	 */
	private static OpenGLColor standardColor=new OpenGLColor(Color.GREEN);
	
	public PheSC(Residue r,Mediator mediator) {
		super(mediator);
		this.residue=r;
	}

	public boolean parseResidue3D(Residue3D.Atom atom) {
		String name=atom.getName();
		// Exact, case-sensitive match. The integer passed is 6 for C names and 1 for H names. Any
		// other name returns false without side effects.
		if(name.equals("CB")) {CB=new Atom(mediator,atom,residue,6); return true;}
		else if(name.equals("1HB")) {H1B=new Atom(mediator,atom,residue,1); return true;}
		else if(name.equals("2HB")) {H2B=new Atom(mediator,atom,residue,1); return true;}
		else if(name.equals("CG")) {CG=new Atom(mediator,atom,residue,6);	return true;}
		else if(name.equals("CD1")) {CD1=new Atom(mediator,atom,residue,6);	return true;}
		else if(name.equals("HD1")) {HD1=new Atom(mediator,atom,residue,1);return true;}
		else if(name.equals("CD2")) {CD2=new Atom(mediator,atom,residue,6);return true;}
		else if(name.equals("HD2")) {HD2=new Atom(mediator,atom,residue,1);return true;}
		else if(name.equals("CE1")) {CE1=new Atom(mediator,atom,residue,6);return true;}
		else if(name.equals("HE1")) {HE1=new Atom(mediator,atom,residue,1);return true;}
		else if(name.equals("CE2")) {CE2=new Atom(mediator,atom,residue,6);return true;}
		else if(name.equals("HE2")) {HE2=new Atom(mediator,atom,residue,1); return true;}
		else if(name.equals("CZ")) {CZ=new Atom(mediator,atom,residue,6); return true;}
		else if(name.equals("HZ")) {HZ=new Atom(mediator,atom,residue,1); return true;}
		else return false;
	}

	public void generateAtoms() {
		// Atoms go in declaration order, skipping absent ones. first is set to CB outside the if,
		// so it becomes null when CB is missing.
		if(CB!=null) add(CB);first=CB;
		if(H1B!=null) add(H1B);
		if(H2B!=null) add(H2B);
		if(CG!=null) add(CG);
		if(CD1!=null) add(CD1);
		if(HD1!=null) add(HD1);
		if(CD2!=null) add(CD2);
		if(HD2!=null) add(HD2);
		if(CE1!=null) add(CE1);
		if(HE1!=null) add(HE1);
		if(CE2!=null) add(CE2);
		if(HE2!=null) add(HE2);
		if(CZ!=null) add(CZ);
		if(HZ!=null) add(HZ);
	}

	public void generateInternalLinks() {
		// The links follow the ring in order: CG to CD1, on through CE1, CZ and CE2 to CD2, then
		// back to CG. Only non-null results are appended. With all 14 atoms present and no null
		// results, the list gains 14 links: 3 at CB, 6 ring bonds and 5 ring hydrogens. That is as
		// many links as atoms, because the ring adds one closing bond.
		if((CBH1B=Link.createLink(mediator, CB, H1B))!=null) links.add(CBH1B);
		if((CBH2B=Link.createLink(mediator, CB, H2B))!=null) links.add(CBH2B);
		if((CBCG=Link.createLink(mediator, CB, CG))!=null) links.add(CBCG);
		if((CGCD1=Link.createLink(mediator, CG, CD1))!=null) links.add(CGCD1);
		if((CD1HD1=Link.createLink(mediator, CD1, HD1))!=null) links.add(CD1HD1);
		if((CD1CE1=Link.createLink(mediator, CD1, CE1))!=null) links.add(CD1CE1);
		if((CE1HE1=Link.createLink(mediator, CE1, HE1))!=null) links.add(CE1HE1);
		if((CE1CZ=Link.createLink(mediator, CE1, CZ))!=null) links.add(CE1CZ);
		if((CZHZ=Link.createLink(mediator, CZ, HZ))!=null) links.add(CZHZ);
		if((CZCE2=Link.createLink(mediator, CZ, CE2))!=null) links.add(CZCE2);
		if((CE2HE2=Link.createLink(mediator, CE2, HE2))!=null) links.add(CE2HE2);
		if((CE2CD2=Link.createLink(mediator, CE2, CD2))!=null) links.add(CE2CD2);
		if((CD2HD2=Link.createLink(mediator, CD2, HD2))!=null) links.add(CD2HD2);
		if((CD2CG=Link.createLink(mediator, CD2, CG))!=null) links.add(CD2CG);
	}

	public OpenGLColor getStandardColor() {
		// Returns the shared static color.
		return standardColor;
	}

}
