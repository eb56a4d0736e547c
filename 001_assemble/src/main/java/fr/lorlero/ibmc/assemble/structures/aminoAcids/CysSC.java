/*
 * Holds the side-chain atoms of a cysteine residue and the bonds among them, built in three steps.
 * parseResidue3D stores each atom it recognizes in its own field, generateAtoms adds the stored
 * atoms to the side chain, and generateInternalLinks joins them with links. The later two steps
 * read the fields the first one fills, so they must run after it. Cysteine runs all three from its
 * constructor and then reads CB, H1B, SG and HG directly to build its angles.
 */
package fr.lorlero.ibmc.assemble.structures.aminoAcids;

import fr.lorlero.ibmc.assemble.Mediator;
import fr.lorlero.ibmc.assemble.gui.rendering.OpenGLColor;
import fr.lorlero.ibmc.assemble.structures.Atom;
import fr.lorlero.ibmc.assemble.structures.Link;
import fr.lorlero.ibmc.assemble.structures.Residue;
import fr.lorlero.ibmc.paradise.goloka.core.features.Residue3D;

import java.awt.Color;

public class CysSC extends SideChain{

	/**
	 * These fields are package-private, and Cysteine reads them directly. Each one stays null if
	 * no atom with that name is parsed.
	 */
	Atom CB;
	Atom H1B;
	Atom H2B;
	Atom SG;
	Atom HG;
	
	
	Link CBH1B;
	Link CBH2B;
	Link CBSG;
	Link SGHG;
	
	private static OpenGLColor standardColor = new OpenGLColor(Color.YELLOW);
	
	public CysSC(Residue r, Mediator mediator) {
		super(mediator);
		residue = r;
	}

	@Override
	public boolean parseResidue3D(Residue3D.Atom atom) {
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
		if(name.equals("SG")){
			SG = new fr.lorlero.ibmc.assemble.structures.Atom(mediator,atom,residue,16);
			return true;
		}
		if(name.equals("HG")){
			HG = new fr.lorlero.ibmc.assemble.structures.Atom(mediator,atom,residue,1);
			return true;
		}
		return false;
	}

	@Override
	public void generateAtoms() {
		if(CB != null)
			add(CB);
		// first is set to CB even when CB is null, so a side chain without CB has a null first.
		first = CB;
		if(H1B !=null)
			add(H1B);
		if(H2B !=null)
			add(H2B);
		if(SG !=null)
			add(SG);
		if(HG !=null)
			add(HG);
	}

	@Override
	public void generateInternalLinks() {


		CBH1B = Link.createLink(mediator,CB,H1B);
		CBH2B = Link.createLink(mediator,CB,H2B);
		CBSG = Link.createLink(mediator,CB,SG);
		SGHG = Link.createLink(mediator,SG,HG);
		
		if(CBH1B != null) {
			links.add(CBH1B);
		}
		if(CBH2B != null) {
			links.add(CBH2B);
		}
		if(CBSG != null){
			links.add(CBSG);
		}
		if(SGHG != null){
			links.add(SGHG);
		}
		
	}

	@Override
	public OpenGLColor getStandardColor() {
		return standardColor;
	}
}
