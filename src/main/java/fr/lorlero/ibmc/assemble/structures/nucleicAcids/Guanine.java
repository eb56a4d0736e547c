/*
 * Models a guanine base, its two fused rings plus hydrogens, O6 and N2. parseResidue3D turns named
 * atoms of a Residue3D into Atom fields. generateAtoms registers the atoms that were found, and
 * generateInternalLinks bonds them into a six-membered and a five-membered ring that share C4-C5.
 * drawPlane fills both rings in the shared yellow. Every field starts null, so parsing has to run
 * before the generate methods for anything to be added.
 */
package fr.lorlero.ibmc.assemble.structures.nucleicAcids;

import fr.lorlero.ibmc.assemble.Mediator;
import fr.lorlero.ibmc.assemble.gui.rendering.OpenGLColor;
import fr.lorlero.ibmc.assemble.structures.Atom;
import fr.lorlero.ibmc.assemble.structures.Link;
import fr.lorlero.ibmc.assemble.structures.Residue;
import fr.lorlero.ibmc.paradise.core.features.Residue3D;

import java.awt.Color;

import com.jogamp.opengl.GL2;

public class Guanine extends Base {

	/**
	 * Each atom field stays null until parseResidue3D meets its name, so an atom absent from the
	 * input leaves its field null.
	 */
	Atom N9 = null;
	Atom C8 = null;
	Atom HC8 = null;
	Atom N7 = null;
	Atom C5 = null;
	Atom C6 = null;
	Atom O6 = null;
	Atom N1 = null;
	Atom HN1 = null;
	Atom C2 = null;
	Atom N2 = null;
	Atom H1N2 = null;
	Atom H2N2 = null;
	Atom N3 = null;
	Atom C4 = null;
	
	/**
	 * Bonds are set by generateInternalLinks and stay null whenever createLink returns null.
	 */
	Link N9C8 = null;
	Link C8HC8 = null;
	Link C8N7 = null;
	Link N7C5 = null;
	Link C5C6 = null;
	Link C6O6 = null;
	Link C6N1 = null;
	Link N1HN1 = null;
	Link N1C2 = null;
	Link C2N2 = null;
	Link N2H1N2 = null;
	Link N2H2N2 = null;
	Link C2N3 = null;
	Link N3C4 = null;
	Link C4C5 = null;
	Link C4N9 = null;
	
	/**
	 * Static, so every Guanine shares this one color object.
	 */
	private static OpenGLColor standardColor = new OpenGLColor(Color.YELLOW);
	
	public Guanine(Residue res,Mediator mediator) {
		super(mediator);
		setColor(standardColor);
		this.residue = res;
		// Tags the owning residue with both the long and the one-letter type name.
		residue.types.add("Guanine");
		residue.types.add("G");		
	}

	@Override
	public boolean parseResidue3D(Residue3D.Atom atom) {
		// ret is never changed, so any name not matched below returns false.
		boolean ret = false;
		String name = atom.getName();

		if (name.equals("N9")) {
			// The last Atom argument follows the name's element letter: 7 for N, 6 for C, 1 for H,
			// 8 for O. A name seen twice replaces the earlier Atom.
			N9 = new Atom(mediator, atom, residue, 7);
			// N9 becomes firstChi and C4 becomes secondChi.
			firstChi = N9;
			return true;
		}
		if (name.equals("C8")) {
			C8 = new Atom(mediator, atom, residue, 6);
			return true;
		}
		// Hydrogen names from the input (H8, H1, 1H2, 2H2) are stored in fields named after the
		// atom they bond to.
		if (name.equals("H8")) {
			HC8 = new Atom(mediator, atom, residue, 1);
			return true;
		}
		if (name.equals("N7")) {
			N7 = new Atom(mediator, atom, residue, 7);
			return true;
		}
		if (name.equals("C5")) {
			C5 = new Atom(mediator, atom, residue, 6);
			return true;
		}
		if (name.equals("C6")) {
			C6 = new Atom(mediator, atom, residue, 6);
			return true;
		}
		if (name.equals("O6")) {
			O6 = new Atom(mediator, atom, residue, 8);
			return true;
		}
		if (name.equals("N1")) {
			N1 = new Atom(mediator, atom, residue, 7);
			return true;
		}
		if (name.equals("H1")) {
			HN1 = new Atom(mediator, atom, residue, 1);
			return true;
		}
		if (name.equals("C2")) {
			C2 = new Atom(mediator, atom, residue, 6);
			return true;
		}
		if (name.equals("N2")) {
			N2 = new Atom(mediator, atom, residue, 7);
			return true;
		}
		if (name.equals("1H2")) {
			H1N2 = new Atom(mediator, atom, residue, 1);
			return true;
		}
		if (name.equals("2H2")) {
			H2N2 = new Atom(mediator, atom, residue, 1);
			return true;
		}
		if (name.equals("N3")) {
			N3 = new Atom(mediator, atom, residue, 7);
			return true;
		}
		if (name.equals("C4")) {
			C4 = new Atom(mediator, atom, residue, 6);
			secondChi = C4;
			return true;
		}
		
		return ret;
	}

	@Override
	public void generateAtoms() {
		// Adds only the parsed atoms, in a fixed order from N9 to C4.
		if (N9 != null)
			add(N9);
		if (C8 != null)
			add(C8);
		if (HC8 != null)
			add(HC8);
		if (N7 != null)
			add(N7);
		if (C5 != null)
			add(C5);
		if (C6 != null)
			add(C6);
		if (O6 != null)
			add(O6);
		if (N1 != null)
			add(N1);
		if (HN1 != null)
			add(HN1);
		if (C2 != null)
			add(C2);
		if (N2 != null)
			add(N2);
		if (H1N2 != null)
			add(H1N2);
		if (H2N2 != null)
			add(H2N2);
		if (N3 != null)
			add(N3);
		if (C4 != null)
			add(C4);
	}
	
	@Override
	public void generateInternalLinks()
	{
		// Links are requested even when an atom is null. The bonds cover ring N1-C2-N3-C4-C5-C6,
		// ring N9-C8-N7-C5-C4, and the exocyclic H8, O6, H1 and N2 with its two hydrogens.
		N9C8 = Link.createLink(mediator,N9,C8);
		
		C8HC8 = Link.createLink(mediator,C8,HC8);
		C8N7 = Link.createLink(mediator,C8,N7);
		
		N7C5 = Link.createLink(mediator,N7,C5);
		
		C5C6 = Link.createLink(mediator,C5,C6);
		
		C6O6 = Link.createLink(mediator,C6,O6);
		C6N1 = Link.createLink(mediator,C6,N1);
		
		N1HN1 = Link.createLink(mediator,N1,HN1);
		N1C2 = Link.createLink(mediator,N1,C2);
		
		C2N2 = Link.createLink(mediator,C2,N2);
		N2H1N2 = Link.createLink(mediator,N2,H1N2);
		N2H2N2 = Link.createLink(mediator,N2,H2N2);		
		C2N3 = Link.createLink(mediator,C2,N3);
		
		N3C4 = Link.createLink(mediator,N3,C4);
		
		C4C5 = Link.createLink(mediator,C4,C5);
		C4N9 = Link.createLink(mediator,C4,N9);
		
		// Stores only the links createLink produced. For example, createLink returning null for C8
		// and HC8 leaves C8HC8 out of links.
		if (N9C8 != null)
			links.add(N9C8);
		
		if (C8HC8 != null)
			links.add(C8HC8);
		if (C8N7 != null)
		 links.add(C8N7);
		
		if (N7C5 != null)
		links.add(N7C5);
		
		if (C5C6 != null)
		links.add(C5C6);
		
		if (C6O6 != null)
			links.add(C6O6);
		if (C6N1 != null)
			links.add(C6N1);
		
		if (N1HN1 != null)
			links.add(N1HN1);
		if (N1C2 != null)
			links.add(N1C2);
		
		if (C2N2 != null)
		 links.add(C2N2);
		if (N2H1N2!= null)
			links.add(N2H1N2);
		if (N2H2N2!= null)
			links.add(N2H2N2);		
		if (C2N3 != null)
			links.add(C2N3);
		
		if (N3C4 != null)
		links.add(N3C4);
		
		if (C4C5 != null)
			links.add(C4C5);
		if (C4N9 != null)
			links.add(C4N9);
	}


	@Override
	public OpenGLColor getStandardColor() {
		return standardColor;
	}
	
	@Override
	public void drawPlane(GL2 gl)
	{
		// All nine ring atoms are required; missing hydrogens, O6 or N2 do not stop the drawing.
		if (N1 == null || C2 == null || N3 == null || C4 == null || C5 == null || C6 == null || N7 == null || C8 == null
				|| N9 == null)
			return;
		gl.glBegin(GL2.GL_POLYGON);
		// This colour stays the current GL colour for all four polygons.
		gl.glColor3fv(getStandardColor().getRGBOpenGl(),0);
		gl.glVertex3fv(N1.getFloat(),0);
		gl.glVertex3fv(C2.getFloat(),0);
		gl.glVertex3fv(N3.getFloat(),0);
		gl.glVertex3fv(C4.getFloat(),0);
		gl.glVertex3fv(C5.getFloat(),0);
		gl.glVertex3fv(C6.getFloat(),0);
		gl.glEnd();
		
		gl.glBegin(GL2.GL_POLYGON);
		gl.glVertex3fv(N9.getFloat(),0);
		gl.glVertex3fv(C8.getFloat(),0);
		gl.glVertex3fv(N7.getFloat(),0);
		gl.glVertex3fv(C5.getFloat(),0);
		gl.glVertex3fv(C4.getFloat(),0);
		gl.glEnd();
		
		// Both rings are drawn again in reversed vertex order. Reversing the order flips the
		// winding, so each ring has a front-facing polygon from either side.
		gl.glBegin(GL2.GL_POLYGON);
		gl.glVertex3fv(C6.getFloat(),0);
		gl.glVertex3fv(C5.getFloat(),0);
		gl.glVertex3fv(C4.getFloat(),0);
		gl.glVertex3fv(N3.getFloat(),0);
		gl.glVertex3fv(C2.getFloat(),0);
		gl.glVertex3fv(N1.getFloat(),0);
		gl.glEnd();	
		
		gl.glBegin(GL2.GL_POLYGON);
		gl.glVertex3fv(C4.getFloat(),0);
		gl.glVertex3fv(C5.getFloat(),0);
		gl.glVertex3fv(N7.getFloat(),0);
		gl.glVertex3fv(C8.getFloat(),0);
		gl.glVertex3fv(N9.getFloat(),0);
		gl.glEnd();
	}

}
