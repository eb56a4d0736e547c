/*
 * Holds the side-chain atoms of a glutamic acid residue and their bonds. parseResidue3D files each
 * incoming atom under the field that matches its name. generateAtoms passes the filled fields to
 * add in chain order. generateInternalLinks joins CB-CG-CD, splits to OE1 and OE2 at CD, and
 * attaches HE2 to OE2. GlutamicAcid reads the same fields to define its angles, so everything here
 * depends on parsing having run first.
 */
package fr.lorlero.ibmc.assemble.structures.aminoAcids;

import fr.lorlero.ibmc.assemble.Mediator;
import fr.lorlero.ibmc.assemble.gui.rendering.OpenGLColor;
import fr.lorlero.ibmc.assemble.structures.Atom;
import fr.lorlero.ibmc.assemble.structures.Link;
import fr.lorlero.ibmc.assemble.structures.Residue;
import fr.lorlero.ibmc.paradise.goloka.core.features.Residue3D;

import java.awt.Color;

public class GluSC extends SideChain{

	Atom CB;
	Atom H1B;
	Atom H2B;
	Atom CG;
	Atom H1G;
	Atom H2G;
	Atom CD;
	Atom OE1;
	Atom OE2;
	Atom HE2;
	
	
	Link CBH1B;
	Link CBH2B;
	Link CBCG;
	Link CGH1G;
	Link CGH2G;
	Link CGCD;
	Link CDOE1;
	Link CDOE2;
	Link OE2HE2;
	/**
	 * This color is shared by all glutamic acid side chains.
	 */
	private static OpenGLColor standardColor = new OpenGLColor(Color.RED);
	
	public GluSC(Residue r, Mediator mediator) {
		super(mediator);
		residue = r;
	}

	@Override
	public boolean parseResidue3D(Residue3D.Atom atom) {
		// Recognizes ten names, compared exactly. A match builds a new Atom for this residue and
		// returns true. Any other name returns false and leaves every field unchanged. A repeated
		// name overwrites the earlier atom.
		String name = atom.getName();
		
		if(name.equals("CB")){
			CB = new fr.lorlero.ibmc.assemble.structures.Atom(mediator,atom,residue,6);
			return true;
		}
		if(name.equals("1HB")){
			H1B = new fr.lorlero.ibmc.assemble.structures.Atom(mediator,atom,residue,1);
			return true;
		}
		if(name.equals("2HB")){
			H2B = new fr.lorlero.ibmc.assemble.structures.Atom(mediator,atom,residue,1);
			return true;
		}
		if(name.equals("CG")){
			CG = new fr.lorlero.ibmc.assemble.structures.Atom(mediator,atom,residue,6);
			return true;
		}
		if(name.equals("1HG")){
			H1G = new fr.lorlero.ibmc.assemble.structures.Atom(mediator,atom,residue,1);
			return true;
		}
		if(name.equals("2HG")){
			H2G = new fr.lorlero.ibmc.assemble.structures.Atom(mediator,atom,residue,1);
			return true;
		}
		if(name.equals("CD")){
			CD = new fr.lorlero.ibmc.assemble.structures.Atom(mediator,atom,residue,6);
			return true;
		}
		if(name.equals("OE1")){
			OE1 = new fr.lorlero.ibmc.assemble.structures.Atom(mediator,atom,residue,8);
			return true;
		}
		if(name.equals("OE2")){
			OE2 = new fr.lorlero.ibmc.assemble.structures.Atom(mediator,atom,residue,8);
			return true;
		}
		if(name.equals("HE2")){
			HE2 = new fr.lorlero.ibmc.assemble.structures.Atom(mediator,atom,residue,1);
			return true;
		}		
		return false;
	}

	@Override
	public void generateAtoms() {
		if(CB != null)
			add(CB);
		// first is CB even if CB is null; it does not fall back to the next atom that was added.
		first = CB;
		if(H1B !=null)
			add(H1B);
		if(H2B !=null)
			add(H2B);
		if(CG !=null)
			add(CG);
		if(H1G !=null)
			add(H1G);
		if(H2G !=null)
			add(H2G);
		if(CD !=null)
			add(CD);
		if(OE1 !=null)
			add(OE1);
		if(OE2 !=null)
			add(OE2);
		if(HE2 !=null)
			add(HE2);
	}

	@Override
	public void generateInternalLinks() {


		// All nine pairs are passed to createLink, including pairs with a null end. Only non-null
		// results are added below, so up to nine links are added.
		CBH1B = Link.createLink(mediator,CB,H1B);
		CBH2B = Link.createLink(mediator,CB,H2B);
		CBCG = Link.createLink(mediator,CB,CG);
		CGH1G = Link.createLink(mediator,CG,H1G);
		CGH2G = Link.createLink(mediator,CG,H2G);
		CGCD = Link.createLink(mediator,CG,CD);
		CDOE1 = Link.createLink(mediator,CD,OE1);
		CDOE2 = Link.createLink(mediator,CD,OE2);
		// HE2 is linked only to OE2; no hydrogen is linked to OE1.
		OE2HE2 = Link.createLink(mediator,OE2,HE2);
		
		if(CBH1B != null) {
			links.add(CBH1B);
		}
		if(CBH2B != null) {
			links.add(CBH2B);
		}
		if(CBCG != null){
			links.add(CBCG);
		}
		if(CGH1G != null){
			links.add(CGH1G);
		}
		if(CGH2G != null){
			links.add(CGH2G);
		}
		if(CGCD != null){
			links.add(CGCD);
		}
		if(CDOE1 != null){
			links.add(CDOE1);
		}
		if(CDOE2 != null){
			links.add(CDOE2);
		}
		if(OE2HE2 != null){
			links.add(OE2HE2);
		}
		
	}

	@Override
	public OpenGLColor getStandardColor() {
		return standardColor;
	}
}
