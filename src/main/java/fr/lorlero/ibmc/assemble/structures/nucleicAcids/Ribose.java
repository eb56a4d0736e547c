/*
 * Adds the ribose 2' hydroxyl to the backbone set. Each atom name goes to the superclass first,
 * and only names it rejects are tried as O2' or 2HO'. Collecting atoms and building links then run
 * the backbone steps together with the two extra atoms.
 */
package fr.lorlero.ibmc.assemble.structures.nucleicAcids;

import fr.lorlero.ibmc.assemble.Mediator;
import fr.lorlero.ibmc.assemble.gui.rendering.OpenGLColor;
import fr.lorlero.ibmc.assemble.structures.Atom;
import fr.lorlero.ibmc.assemble.structures.Link;
import fr.lorlero.ibmc.assemble.structures.Residue;
import fr.lorlero.ibmc.paradise.core.features.Residue3D;

import java.awt.Color;

/**
 * Sugar-phosphate with the 2' hydroxyl added. Here C2 is the inherited C2' atom.
 */
public class Ribose extends SugarPhosphate {
	Atom O2 = null;
	Atom HO2 = null;
	Link C2O2 = null;
	Link O2HO2 = null;

	private static OpenGLColor standardColor = new OpenGLColor(Color.cyan);
	
	
	public Ribose(Residue res, Mediator m) {
		super(res,m);
		setColor(standardColor);
	}

	@Override
	public OpenGLColor getStandardColor()
	{
		return standardColor;
	}
	
	
	@Override
	public boolean parseResidue3D(Residue3D.Atom atom) {
		String name = atom.getName();

		// Backbone names are checked first, so a name the superclass accepts never reaches the O2'
		// and 2HO' tests below.
		boolean ret = super.parseResidue3D(atom);
		if (ret)
			return ret;
		
		if (name.equals("O2'")) {
			O2 = new Atom(mediator, atom, residue, 8);
			return true;
		}
		if (name.equals("2HO'")) {
			HO2 = new Atom(mediator, atom, residue, 1);
			return true;
		}
		
		return ret;
	}
	
	@Override
	public void generateAtoms()
	{
		super.generateAtoms();
		if (O2 != null)
			add(O2);
		if (HO2 != null)
			add(HO2);
	}
	
	@Override
	public void generateInternalLinks()
	{
		// Both 2' links go into links before super adds the backbone links, so they sit at the
		// front of the list.
		C2O2 = Link.createLink(mediator,C2,O2);
		O2HO2 = Link.createLink(mediator,O2,HO2);
		if (C2O2 != null)
			links.add(C2O2);
		if (O2HO2 != null)
			links.add(O2HO2);
		super.generateInternalLinks();
	}

}
