/*
 * Represents a uridine's uracil base. parseResidue3D picks the base atoms out of a 3D residue by
 * name into fields, then generateAtoms registers the atoms it found, generateInternalLinks bonds
 * them and drawPlane fills the ring in OpenGL. UridineRNA's constructor runs them in that order,
 * because each later step reads the fields the parse sets and skips any still null.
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

/**
 * The uracil base of a uridine residue
 */
public class Uridine extends Base
{

	/**
	 * The owning residue: each parsed Atom is built with it, and the constructor adds the base's
	 * long and one-letter type names to it.
	 */
	Residue residue;
	
	Atom N1=null;
	
	Atom C2=null;
	
	Atom O2=null;
		
	Atom N3=null;
	
	Atom HN3=null;
	
	Atom C4=null;
		
	Atom O4=null;
	
	Atom C5=null;
	
	Atom HC5=null;
	
	Atom C6=null;
	
	Atom HC6=null;
	
	Link N1C2=null;
	
	Link C2O2=null;
	
	Link C2N3=null;
	
	Link N3HN3=null;
	
	Link N3C4=null;
	
	Link C4O4=null;
	
	Link C4C5=null;
	
	Link C5HC5=null;
	
	Link C5C6=null;
	
	Link C6HC6=null;
	
	Link C6N1=null;
	
	/**
	 * The standard color used to colorize the residue inside the molecule
	 */
	private static OpenGLColor standardColor=new OpenGLColor(Color.GREEN);

	/**
	 * Creates an uridine base
	 * @param r The residue that contains the base
	 * @param mediator The mediator
	 */
	public Uridine(Residue r,Mediator mediator)
	{
		super(mediator);
		setColor(standardColor);
		residue=r;
		residue.types.add("Uracil");
		residue.types.add("U");
	}

	@Override
	public boolean parseResidue3D(Residue3D.Atom atom)
	{
		// Each recognised name fills one field and returns true, and a repeated name replaces the
		// earlier Atom. Any other name returns false and changes nothing.
		String name=atom.getName();
		if (name.equals("N1"))
		{
			N1=new Atom(mediator,atom,residue,7);
			// N1 and C2 also go into the inherited firstChi and secondChi fields.
			firstChi=N1;
			return true;
		}
		else if (name.equals("C2"))
		{
			C2=new Atom(mediator,atom,residue,6);
			secondChi=C2;
			return true;
		}
		else if (name.equals("O2"))
		{
			O2=new Atom(mediator,atom,residue,8);
			return true;
		}
		else if (name.equals("N3"))
		{
			N3=new Atom(mediator,atom,residue,7);
			return true;
		}
		else if (name.equals("H3"))
		{
			HN3=new Atom(mediator,atom,residue,1);
			return true;
		}
		else if (name.equals("C4"))
		{
			C4=new Atom(mediator,atom,residue,6);
			return true;
		}
		else if (name.equals("O4"))
		{
			O4=new Atom(mediator,atom,residue,8);
			return true;
		}
		else if (name.equals("C5"))
		{
			C5=new Atom(mediator,atom,residue,6);
			return true;
		}
		else if (name.equals("H5"))
		{
			HC5=new Atom(mediator,atom,residue,1);
			return true;
		}
		else if (name.equals("C6"))
		{
			C6=new Atom(mediator,atom,residue,6);
			return true;
		}
		else if (name.equals("H6"))
		{
			HC6=new Atom(mediator,atom,residue,1);
			return true;
		}
		return false;
	}
	
	@Override
	public void generateAtoms()
	{
		// An atom absent from the 3D residue is skipped, so a base parsed without hydrogens gets
		// only its nine heavier atoms.
		if (N1!=null) add(N1);
		if (C2!=null) add(C2);
		if (O2!=null) add(O2);
		if (N3!=null) add(N3);
		if (HN3!=null) add(HN3);
		if (C4!=null) add(C4);
		if (O4!=null) add(O4);
		if (C5!=null) add(C5);
		if (HC5!=null) add(HC5);
		if (C6!=null) add(C6);
		if (HC6!=null) add(HC6);
	}

	@Override
	public void generateInternalLinks()
	{
		// Builds eleven bonds: the six ring bonds N1-C2-N3-C4-C5-C6-N1, the two ring-to-oxygen
		// bonds and the three hydrogen bonds. They are built even when an atom is missing.
		N1C2=Link.createLink(mediator,N1,C2);
		C2O2=Link.createLink(mediator,C2,O2);
		C2N3=Link.createLink(mediator,C2,N3);
		N3HN3=Link.createLink(mediator,N3,HN3);
		N3C4=Link.createLink(mediator,N3,C4);
		C4O4=Link.createLink(mediator,C4,O4);
		C4C5=Link.createLink(mediator,C4,C5);
		C5HC5=Link.createLink(mediator,C5,HC5);
		C5C6=Link.createLink(mediator,C5,C6);
		C6HC6=Link.createLink(mediator,C6,HC6);
		C6N1=Link.createLink(mediator,C6,N1);
		// Only non-null results of createLink reach links, in the creation order above.
		if (N1C2!=null) links.add(N1C2);
		if (C2O2!=null) links.add(C2O2);
		if (C2N3!=null) links.add(C2N3);
		if (N3HN3!=null) links.add(N3HN3);
		if (N3C4!=null) links.add(N3C4);
		if (C4O4!=null) links.add(C4O4);
		if (C4C5!=null) links.add(C4C5);
		if (C5HC5!=null) links.add(C5HC5);
		if (C5C6!=null) links.add(C5C6);
		if (C6HC6!=null) links.add(C6HC6);
		if (C6N1!=null) links.add(C6N1);
	}

	@Override
	public OpenGLColor getStandardColor()
	{
		return standardColor;
	}

	/*
	 * The ring is drawn twice, once in each winding order, so that both faces are visible.
	 */
	@Override
	public void drawPlane(GL2 gl)
	{
		// Only the six ring atoms are needed; the oxygens and hydrogens are not polygon vertices,
		// so their absence does not stop drawing.
		if (N1==null||C2==null||N3==null||C4==null||C5==null||C6==null) return;
		gl.glBegin(GL2.GL_POLYGON);
		// The color is set only here; the second polygon reuses it, since OpenGL's current color
		// persists between glBegin/glEnd blocks.
		gl.glColor3fv(getStandardColor().getRGBOpenGl(), 0);
		gl.glVertex3fv(N1.getFloat(), 0);
		gl.glVertex3fv(C2.getFloat(), 0);
		gl.glVertex3fv(N3.getFloat(), 0);
		gl.glVertex3fv(C4.getFloat(), 0);
		gl.glVertex3fv(C5.getFloat(), 0);
		gl.glVertex3fv(C6.getFloat(), 0);
		gl.glEnd();

		gl.glBegin(GL2.GL_POLYGON);
		gl.glVertex3fv(C6.getFloat(), 0);
		gl.glVertex3fv(C5.getFloat(), 0);
		gl.glVertex3fv(C4.getFloat(), 0);
		gl.glVertex3fv(N3.getFloat(), 0);
		gl.glVertex3fv(C2.getFloat(), 0);
		gl.glVertex3fv(N1.getFloat(), 0);
		gl.glEnd();
	}

}
