/*
 * Builds one residue's side-chain model from named 3D atoms. parseResidue3D is offered atoms one
 * at a time and keeps those whose names it knows in fields. generateAtoms then hands the kept
 * atoms to the inherited add. generateInternalLinks joins them as a chain CB–CG–CD–CE–NZ, with
 * each heavy atom's hydrogens hanging off it. Links come only from fields set during parsing, so
 * both generate methods should run after every atom of the residue has been offered.
 */
package fr.lorlero.ibmc.assemble.structures.aminoAcids;

import fr.lorlero.ibmc.assemble.Mediator;
import fr.lorlero.ibmc.assemble.gui.rendering.OpenGLColor;
import fr.lorlero.ibmc.assemble.structures.Atom;
import fr.lorlero.ibmc.assemble.structures.Link;
import fr.lorlero.ibmc.assemble.structures.Residue;
import fr.lorlero.ibmc.paradise.core.features.Residue3D;

import java.awt.Color;

public class LysSC extends SideChain{

	/**
	 * Each field stays null until an atom with the matching name is parsed; a second atom with the
	 * same name replaces the first.
	 */
	Atom CB,H1B,H2B,
	CG,H1G,H2G,
	CD,H1D,H2D,
	CE,H1E,H2E,
	NZ,H1Z,H2Z,H3Z;
	
	/**
	 * Set by generateInternalLinks; a field is left null whenever createLink returned null for its
	 * pair.
	 */
	Link CBH1B,CBH2B,
	CBCG,CGH1G,CGH2G,
	CGCD,CDH1D,CDH2D,
	CDCE,CEH1E,CEH2E,
	CENZ,NZH1Z,NZH2Z,NZH3Z;
	
	/**
	 * Static, so every instance returns the same color object.
	 */
	private static OpenGLColor standardColor=new OpenGLColor(Color.CYAN);
	
	public LysSC(Residue r,Mediator mediator) {
		super(mediator);
		// The residue is kept so that each Atom built in parseResidue3D is tied to it.
		this.residue=r;
	}
	
	/**
	 * Names are compared exactly and case-sensitively. The integer given to Atom is 6 for names
	 * starting with C, 1 for the H names and 7 for NZ. Any other name returns false and changes
	 * nothing, leaving that atom to the caller.
	 */
	public boolean parseResidue3D(Residue3D.Atom atom) {
		String name=atom.getName();
		if(name.equals("CB")) {CB=new Atom(mediator,atom,residue,6); return true;}
		else if(name.equals("1HB")) {H1B=new Atom(mediator,atom,residue,1); return true;}
		else if(name.equals("2HB")) {H2B=new Atom(mediator,atom,residue,1); return true;}
		else if(name.equals("CG")) {CG=new Atom(mediator,atom,residue,6);	return true;}
		else if(name.equals("1HG")) {H1G=new Atom(mediator,atom,residue,1);	return true;}
		else if(name.equals("2HG")) {H2G=new Atom(mediator,atom,residue,1);	return true;}
		else if(name.equals("CD")) {CD=new Atom(mediator,atom,residue,6);return true;}
		else if(name.equals("1HD")) {H1D=new Atom(mediator,atom,residue,1);return true;}
		else if(name.equals("2HD")) {H2D=new Atom(mediator,atom,residue,1);return true;}
		else if(name.equals("CE")) {CE=new Atom(mediator,atom,residue,6);return true;}
		else if(name.equals("1HE")) {H1E=new Atom(mediator,atom,residue,1);return true;}
		else if(name.equals("2HE")) {H2E=new Atom(mediator,atom,residue,1);return true;}
		else if(name.equals("NZ")) {NZ=new Atom(mediator,atom,residue,7);return true;}
		else if(name.equals("1HZ")) {H1Z=new Atom(mediator,atom,residue,1);return true;}
		else if(name.equals("2HZ")) {H2Z=new Atom(mediator,atom,residue,1);return true;}
		else if(name.equals("3HZ")) {H3Z=new Atom(mediator,atom,residue,1); return true;}
		else return false;
	}

	public void generateAtoms() {
		// Atoms are added in declaration order and unparsed ones are skipped. first is assigned CB
		// outside the if, so it is null when no CB was parsed.
		if(CB!=null) add(CB);first=CB;
		if(H1B!=null) add(H1B);
		if(H2B!=null) add(H2B);
		if(CG!=null)add(CG);
		if(H1G!=null)add(H1G);
		if(H2G!=null)add(H2G);
		if(CD!=null)add(CD);
		if(H1D!=null)add(H1D);
		if(H2D!=null)add(H2D);
		if(CE!=null)add(CE);
		if(H1E!=null)add(H1E);
		if(H2E!=null)add(H2E);
		if(NZ!=null)add(NZ);
		if(H1Z!=null)add(H1Z);
		if(H2Z!=null)add(H2Z);
		if(H3Z!=null)add(H3Z);
	}

	public void generateInternalLinks() {
		// Each createLink result is stored in its field and appended to links only when non-null.
		// With all 16 atoms parsed and every call non-null, the list gains 15 links, one fewer
		// than the atoms, since the graph is a tree.
		if((CBH1B=Link.createLink(mediator, CB, H1B))!=null) links.add(CBH1B);
		if((CBH2B=Link.createLink(mediator, CB, H2B))!=null) links.add(CBH2B);
		if((CBCG=Link.createLink(mediator, CB, CG))!=null) links.add(CBCG);
		if((CGH1G=Link.createLink(mediator, CG, H1G))!=null) links.add(CGH1G);
		if((CGH2G=Link.createLink(mediator, CG, H2G))!=null) links.add(CGH2G);
		if((CGCD=Link.createLink(mediator, CG, CD))!=null) links.add(CGCD);
		if((CDH1D=Link.createLink(mediator, CD, H1D))!=null) links.add(CDH1D);
		if((CDH2D=Link.createLink(mediator, CD, H2D))!=null) links.add(CDH2D);
		if((CDCE=Link.createLink(mediator, CD, CE))!=null) links.add(CDCE);
		if((CEH1E=Link.createLink(mediator, CE, H1E))!=null) links.add(CEH1E);
		if((CEH2E=Link.createLink(mediator, CE, H2E))!=null) links.add(CEH2E);
		if((CENZ=Link.createLink(mediator, CE, NZ))!=null) links.add(CENZ);
		if((NZH1Z=Link.createLink(mediator, NZ, H1Z))!=null) links.add(NZH1Z);
		if((NZH2Z=Link.createLink(mediator, NZ, H2Z))!=null) links.add(NZH2Z);
		if((NZH3Z=Link.createLink(mediator, NZ, H3Z))!=null) links.add(NZH3Z);
	}

	public OpenGLColor getStandardColor() {
		// Always the shared static color; nothing varies it per residue.
		return standardColor;
	}

}
