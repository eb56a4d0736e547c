/*
 * Builds a side chain along CB-CG-SE-CE, matching MetSC except that SE takes the place of SD.
 * parseResidue3D stores recognized atoms into fields, generateAtoms adds the non-null ones in
 * chain order, and generateInternalLinks bonds them, so parsing has to happen before the other
 * two. Unmatched names leave fields null, and the green color is one static object shared by all
 * instances.
 */
package fr.lorlero.ibmc.assemble.structures.aminoAcids;

import fr.lorlero.ibmc.assemble.Mediator;
import fr.lorlero.ibmc.assemble.gui.rendering.OpenGLColor;
import fr.lorlero.ibmc.assemble.structures.Atom;
import fr.lorlero.ibmc.assemble.structures.Link;
import fr.lorlero.ibmc.assemble.structures.Residue;
import fr.lorlero.ibmc.paradise.goloka.core.features.Residue3D;

import java.awt.Color;

public class MseSC extends SideChain {
	
	/**
	 * Eleven atom fields. SE has no hydrogens, so only SECE and CGSE touch it.
	 */
	Atom CB,H1B,H2B,CG,H1G,H2G,SE,CE,H1E,H2E,H3E;
	Link CBH1B,CBH2B,CBCG,CGH1G,CGH2G,CGSE,SECE,CEH1E,CEH2E,CEH3E;

	/**
	 * Same color value as MetSC but a separate static object.
	 */
	private static OpenGLColor standardColor = new OpenGLColor(Color.GREEN); 

	
	public MseSC(Residue r, Mediator mediator) {
		super(mediator);
		residue = r;
	}
	
	/**
	 * Returns true only for the eleven exact names. The integer given to Atom is 6 for C names, 1
	 * for H names and 34 for SE. A second atom with the same name replaces the first one stored.
	 */
	public boolean parseResidue3D(Residue3D.Atom a) {

		String name = a.getName();

        if (name.equals("CB")) {
        	CB = new Atom(mediator, a, residue, 6);
        	return true;
        }

        if (name.equals("1HB")) {
        	H1B =  new Atom(mediator, a, residue, 1);
           	return true;
        }
        if (name.equals("2HB")) {
        	H2B =  new Atom(mediator, a, residue, 1);
           	return true;
        }


        if (name.equals("CG")) {
        	CG =  new Atom(mediator, a, residue, 6);
           	return true;
        }

        if (name.equals("1HG")) {
        	H1G =  new Atom(mediator, a, residue, 1);
           	return true;
        }
        if (name.equals("2HG")) {
        	H2G =  new Atom(mediator, a, residue, 1);
           	return true;
        }

		if (name.equals("SE")) {
        	SE = new Atom(mediator, a, residue, 34);
           	return true;
        }
		
        if (name.equals("CE")) {
        	CE = new Atom(mediator, a, residue, 6);
           	return true;
        }

        if (name.equals("1HE")) {
        	H1E =  new Atom(mediator, a, residue, 1);
           	return true;
        }
        if (name.equals("2HE")) {
        	H2E =  new Atom(mediator, a, residue, 1);
           	return true;
        }
        if (name.equals("3HE")) {
        	H3E =  new Atom(mediator, a, residue, 1);
           	return true;
        }

		return false;
	}
	

	public void generateAtoms() {
		if (CB != null)   add(CB);

		// Set even when CB is absent, leaving first null.
		first = CB;

		if (H1B != null)  add(H1B);
		if (H2B != null)  add(H2B);

		if (CG != null)   add(CG);

		if (H1G != null)  add(H1G);
		if (H2G != null)  add(H2G);
		
		if (SE != null)   add(SE);
		
		if (CE != null)   add(CE);

		if (H1E != null)  add(H1E);
		if (H2E != null)  add(H2E);
		if (H3E != null)  add(H3E);
	}
	
	/**
	 * Must follow parsing. Field assignment keeps null results, but only non-null links are
	 * appended, in order from CB to CE's hydrogens.
	 */
	public void generateInternalLinks() {

		if ((CBH1B = Link.createLink(mediator, CB, H1B)) != null) links.add(CBH1B);
		if ((CBH2B = Link.createLink(mediator, CB, H2B)) != null) links.add(CBH2B);
		if ((CBCG  = Link.createLink(mediator, CB, CG))  != null) links.add(CBCG);

		if ((CGH1G = Link.createLink(mediator, CG, H1G)) != null) links.add(CGH1G);
		if ((CGH2G = Link.createLink(mediator, CG, H2G)) != null) links.add(CGH2G);
		if ((CGSE  = Link.createLink(mediator, CG, SE))  != null) links.add(CGSE);

		if ((SECE  = Link.createLink(mediator, SE, CE))  != null) links.add(SECE);

		if ((CEH1E = Link.createLink(mediator, CE, H1E)) != null) links.add(CEH1E);
		if ((CEH2E = Link.createLink(mediator, CE, H2E)) != null) links.add(CEH2E);
		if ((CEH3E = Link.createLink(mediator, CE, H3E)) != null) links.add(CEH3E);
	}

	public OpenGLColor getStandardColor() {
		return standardColor;
	}
	
}
