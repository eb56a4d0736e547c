/*
 * Builds one residue's side-chain model from named 3D atoms. parseResidue3D keeps known atoms in
 * fields, generateAtoms passes them to the inherited add, and generateInternalLinks bonds them as
 * the chain CB–CG–SE–CE plus hydrogens. Parsing must come first, since both generate methods read
 * the fields it fills.
 */
package fr.lorlero.ibmc.assemble.structures.aminoAcids;

import fr.lorlero.ibmc.assemble.Mediator;
import fr.lorlero.ibmc.assemble.gui.rendering.OpenGLColor;
import fr.lorlero.ibmc.assemble.structures.Atom;
import fr.lorlero.ibmc.assemble.structures.Link;
import fr.lorlero.ibmc.assemble.structures.Residue;
import fr.lorlero.ibmc.paradise.core.features.Residue3D;

import java.awt.Color;

public class MseSC extends SideChain{

	/**
	 * Null until an atom of that name is parsed; duplicates overwrite.
	 */
	Atom CB,H1B,H2B,
	CG,H1G,H2G,
	SE,
	CE,H1E,H2E,H3E;
	
	Link CBH1B,CBH2B,
	CBCG,CGH1G,CGH2G,
	CGSE,SECE,CEH1E,
	CEH2E,CEH3E;
	
	/**
	 * Static and shared by all instances.
	 */
	private static OpenGLColor standardColor=new OpenGLColor(Color.GREEN);
	
	public MseSC(Residue r,Mediator mediator) {
		super(mediator);
		this.residue=r;
	}

	public boolean parseResidue3D(Residue3D.Atom atom) {
		String name=atom.getName();
		// Exact, case-sensitive match. The integer passed is 6 for C names, 1 for H names and 34
		// for SE. Unknown names return false and change nothing.
		if(name.equals("CB")) {CB=new Atom(mediator,atom,residue,6); return true;}
		else if(name.equals("1HB")) {H1B=new Atom(mediator,atom,residue,1); return true;}
		else if(name.equals("2HB")) {H2B=new Atom(mediator,atom,residue,1); return true;}
		else if(name.equals("CG")) {CG=new Atom(mediator,atom,residue,6);	return true;}
		else if(name.equals("1HG")) {H1G=new Atom(mediator,atom,residue,1);	return true;}
		else if(name.equals("2HG")) {H2G=new Atom(mediator,atom,residue,1);	return true;}
		else if(name.equals("SE")) {SE=new Atom(mediator,atom,residue,34);return true;}
		else if(name.equals("CE")) {CE=new Atom(mediator,atom,residue,6);return true;}
		else if(name.equals("1HE")) {H1E=new Atom(mediator,atom,residue,1);return true;}
		else if(name.equals("2HE")) {H2E=new Atom(mediator,atom,residue,1);return true;}
		else if(name.equals("3HE")) {H3E=new Atom(mediator,atom,residue,1);return true;}
		else return false;
	}

	public void generateAtoms() {
		// Order follows the declarations. first takes CB unconditionally, so it is null if CB was
		// never parsed.
		if(CB!=null) add(CB);first=CB;
		if(H1B!=null) add(H1B);
		if(H2B!=null) add(H2B);
		if(CG!=null) add(CG);
		if(H1G!=null) add(H1G);
		if(H2G!=null) add(H2G);
		if(SE!=null) add(SE);
		if(CE!=null) add(CE);
		if(H1E!=null) add(H1E);
		if(H2E!=null) add(H2E);
		if(H3E!=null) add(H3E);
	}

	public void generateInternalLinks() {
		// Fields keep each createLink result, but only non-null ones join links. A full set of 11
		// atoms with no null results gives 10 links.
		if((CBH1B=Link.createLink(mediator, CB, H1B))!=null) links.add(CBH1B);
		if((CBH2B=Link.createLink(mediator, CB, H2B))!=null) links.add(CBH2B);
		if((CBCG=Link.createLink(mediator, CB, CG))!=null) links.add(CBCG);
		if((CGH1G=Link.createLink(mediator, CG, H1G))!=null) links.add(CGH1G);
		if((CGH2G=Link.createLink(mediator, CG, H2G))!=null) links.add(CGH2G);
		if((CGSE=Link.createLink(mediator, CG, SE))!=null) links.add(CGSE);
		if((SECE=Link.createLink(mediator, SE, CE))!=null) links.add(SECE);
		if((CEH1E=Link.createLink(mediator, CE, H1E))!=null) links.add(CEH1E);
		if((CEH2E=Link.createLink(mediator, CE, H2E))!=null) links.add(CEH2E);
		if((CEH3E=Link.createLink(mediator, CE, H3E))!=null) links.add(CEH3E);
	}

	public OpenGLColor getStandardColor() {
		// Returns the static color shared by every instance.
		return standardColor;
	}

}
