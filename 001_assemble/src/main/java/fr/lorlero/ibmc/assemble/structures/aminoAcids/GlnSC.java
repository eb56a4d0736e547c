/*
 * Holds the side-chain atoms of a glutamine residue and their bonds. parseResidue3D matches each
 * incoming atom by exact name and stores it in a field. generateAtoms adds every stored atom to
 * the side chain, starting with CB. generateInternalLinks bonds the chain CB-CG-CD, with OE1 and
 * NE2 on CD and each hydrogen on its parent atom. Glutamine reads these fields directly to build
 * its angles, so parsing has to happen before either generate method.
 */
package fr.lorlero.ibmc.assemble.structures.aminoAcids;

import fr.lorlero.ibmc.assemble.Mediator;
import fr.lorlero.ibmc.assemble.gui.rendering.OpenGLColor;
import fr.lorlero.ibmc.assemble.structures.Atom;
import fr.lorlero.ibmc.assemble.structures.Link;
import fr.lorlero.ibmc.assemble.structures.Residue;
import fr.lorlero.ibmc.paradise.goloka.core.features.Residue3D;

import java.awt.Color;

public class GlnSC extends SideChain{

	/**
	 * Each field stays null until an atom with that name is parsed. A second atom with the same
	 * name replaces the first.
	 */
	Atom CB;
	Atom H1B;
	Atom H2B;
	Atom CG;
	Atom H1G;
	Atom H2G;
	Atom CD;
	Atom OE1;
	Atom NE2;
	Atom H1E2;
	Atom H2E2;
	
	
	Link CBH1B;
	Link CBH2B;
	Link CBCG;
	Link CGH1G;
	Link CGH2G;
	Link CGCD;
	Link CDOE1;
	Link CDNE2;
	Link NE2H1E2;
	Link NE2H2E2;
	/**
	 * This one instance is shared by every glutamine side chain, and getStandardColor returns it.
	 */
	private static OpenGLColor standardColor = new OpenGLColor(Color.MAGENTA);
	
	public GlnSC(Residue r, Mediator mediator) {
		super(mediator);
		residue = r;
	}

	@Override
	public boolean parseResidue3D(Residue3D.Atom atom) {
		// Returns true only for the eleven names tested below. Any other name, for example N,
		// returns false and stores nothing. The comparison is exact and case-sensitive.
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
		if(name.equals("NE2")){
			NE2 = new fr.lorlero.ibmc.assemble.structures.Atom(mediator,atom,residue,7);
			return true;
		}
		if(name.equals("1HE2")){
			H1E2 = new fr.lorlero.ibmc.assemble.structures.Atom(mediator,atom,residue,1);
			return true;
		}
		if(name.equals("2HE2")){
			H2E2 = new fr.lorlero.ibmc.assemble.structures.Atom(mediator,atom,residue,1);
			return true;
		}		
		return false;
	}

	@Override
	public void generateAtoms() {
		if(CB != null)
			add(CB);
		// first points to CB whether or not CB was parsed, so a missing CB leaves first null.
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
		if(NE2 !=null)
			add(NE2);
		if(H1E2 !=null)
			add(H1E2);
		if(H2E2 !=null)
			add(H2E2);
	}

	@Override
	public void generateInternalLinks() {


		// createLink is called for every pair, even when one end is null. The checks below keep
		// any null result out of links, so this method adds between zero and ten links.
		CBH1B = Link.createLink(mediator,CB,H1B);
		CBH2B = Link.createLink(mediator,CB,H2B);
		CBCG = Link.createLink(mediator,CB,CG);
		CGH1G = Link.createLink(mediator,CG,H1G);
		CGH2G = Link.createLink(mediator,CG,H2G);
		CGCD = Link.createLink(mediator,CG,CD);
		CDOE1 = Link.createLink(mediator,CD,OE1);
		CDNE2 = Link.createLink(mediator,CD,NE2);
		NE2H1E2 = Link.createLink(mediator,NE2,H1E2);
		NE2H2E2 = Link.createLink(mediator,NE2,H2E2);

		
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
		if(CDNE2 != null){
			links.add(CDNE2);
		}
		if(NE2H1E2 != null){
			links.add(NE2H1E2);
		}
		if(NE2H2E2 != null){
			links.add(NE2H2E2);
		}
		
	}

	@Override
	public OpenGLColor getStandardColor() {
		return standardColor;
	}
}
