/*
 * Holds one cytosine base in nullable atom and link fields. The owning residue feeds each parsed
 * record to parseResidue3D, then calls generateAtoms and generateInternalLinks; those two only
 * read what parsing stored, so they must follow it. Unlike in adenine, firstChi and secondChi are
 * N1 and C2, and they are set only while parsing. drawPlane needs all six ring atoms and draws
 * nothing otherwise.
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
 * Cytosine base, with a single six-membered ring.
 */
public class Cytosine extends Base{
	/**
	 * Shared by every Cytosine; the constructor and getStandardColor hand out this same object.
	 */
	private static OpenGLColor standardColor=new OpenGLColor(Color.BLUE);
    /**
     * Hides Base.residue; this class reads and writes only this field.
     */
    Residue residue;    
    /**
     * Each stays null until a record of that name arrives; the hydrogens are filled from the
     * record names 1H4, 2H4, H5 and H6.
     */
    Atom N1=null,C2=null,O2=null,
    	N3=null,C4=null,
    	N4=null,H1N4=null,H2N4=null,
    	C5=null, HC5=null,
    	C6=null, HC6=null;
    /**
     * Twelve bonds: six close the ring N1-C2-N3-C4-C5-C6, and six attach O2, N4 with its two
     * hydrogens, H5 and H6.
     */
    Link N1C2=null,C2O2=null,C2N3=null,
    	N3C4=null,
    	C4N4=null,N4H1N4=null,N4H2N4=null,C4C5=null,
    	C5HC5=null,C5C6=null,
    	C6HC6=null,C6N1=null;
    
	public Cytosine(Residue res, Mediator mediator) {
		super(mediator);
		setColor(standardColor);
		this.residue=res;
		// res must not be null; the residue is tagged with both the full name and the single
		// letter.
		this.residue.types.add("Cytosine");
        this.residue.types.add("C");
	}

	@Override
	public boolean parseResidue3D(Residue3D.Atom atom) {		
		// Exact, case-sensitive match; a repeated name replaces the earlier Atom, and a repeated
		// N1 or C2 also moves firstChi or secondChi to the new one.
		String name=atom.getName();
		if (name.equals("N1")) {
			N1 = new Atom(mediator,atom,residue,7);
			// firstChi and secondChi are set only here, not again in generateAtoms.
			firstChi=N1;
			return true;
	    } 
		else if (name.equals("C2")) {
			C2 = new Atom(mediator,atom,residue,6);
			secondChi=C2;
			return true;
	    } 
		else if (name.equals("O2")) {
			O2 = new Atom(mediator,atom,residue,8);
			return true;
	    } 
		else if (name.equals("N3")) {
			N3 = new Atom(mediator,atom,residue,7);
			return true;
	    } 
		else if (name.equals("C4")) {
			C4 = new Atom(mediator,atom,residue,6);			
			return true;
	    } 
		else if (name.equals("N4")) {
			N4= new Atom(mediator,atom,residue,7);
			return true;
	    } 
		else if (name.equals("1H4")) {
			H1N4 = new Atom(mediator,atom,residue,1);
			return true;
	    } 
		else if (name.equals("2H4")) {
			H2N4 = new Atom(mediator,atom,residue,1);
			return true;
	    } 
		else if (name.equals("C5")) {
			C5 = new Atom(mediator,atom,residue,6);
			return true;
	    } 
		else if (name.equals("H5")) {
			HC5= new Atom(mediator,atom,residue,1);
			return true;
	    } 
		else if (name.equals("C6")) {
			C6 = new Atom(mediator,atom,residue,6);
			return true;
	    } 
		else if (name.equals("H6")) {
			HC6 = new Atom(mediator,atom,residue,1);
			return true;
	    } 		
		else { 
	    	// false leaves every field untouched and tells the caller the record is not a cytosine
	    	// atom.
	    	return false;
	    }
	}

	@Override
	public void generateAtoms() {		
		 // Atoms are added in ring order, each substituent right after the ring atom it hangs on;
		 // missing ones are skipped.
		 if (N1!=null) add(N1);
		 if (C2!=null) add(C2);
		 if (O2!=null) add(O2);
		 if (N3!=null) add(N3);
		 if (C4!=null) add(C4);
		 if (N4!=null) add(N4);
		 if (H1N4!=null) add(H1N4);
		 if (H2N4!=null) add(H2N4);
		 if (C5!=null) add(C5);
		 if (HC5!=null) add(HC5);
		 if (C6!=null) add(C6);
		 if (HC6!=null) add(HC6);		 
	}	
	
	@Override
	public void generateInternalLinks() {
		 // A link may come back null; only non-null ones go into links.
		 N1C2= Link.createLink(mediator,N1,C2);
		 C2O2= Link.createLink(mediator,C2,O2);
		 C2N3= Link.createLink(mediator,C2,N3);
		 N3C4= Link.createLink(mediator,N3,C4);
		 C4N4= Link.createLink(mediator,C4,N4);
		 N4H1N4= Link.createLink(mediator,N4,H1N4);
		 N4H2N4= Link.createLink(mediator,N4,H2N4);
		 C4C5= Link.createLink(mediator,C4,C5);
		 C5HC5= Link.createLink(mediator,C5,HC5);		 
		 C5C6= Link.createLink(mediator,C5,C6);
		 C6HC6= Link.createLink(mediator,C6,HC6);
		 // Closes the ring from C6 back to N1.
		 C6N1= Link.createLink(mediator,C6,N1);
		 
		 if (N1C2!=null) links.add(N1C2);
		 if (C2O2!=null) links.add(C2O2);
		 if (C2N3!=null) links.add(C2N3);
		 if (N3C4!=null) links.add(N3C4);
		 if (C4N4!=null) links.add(C4N4);
		 if (N4H1N4!=null) links.add(N4H1N4);
		 if (N4H2N4!=null) links.add(N4H2N4);
		 if (C4C5!=null) links.add(C4C5);
		 if (C5HC5!=null) links.add(C5HC5);
		 if (C5C6!=null) links.add(C5C6);
		 if (C6HC6!=null) links.add(C6HC6);
		 if (C6N1!=null) links.add(C6N1);
	}

	@Override
	public OpenGLColor getStandardColor() {
		return standardColor;
	}

	@Override
	public void drawPlane(GL2 gl) {
		// O2, N4 and the hydrogens are not checked, since only the ring is drawn.
		if (N1==null||C2==null||N3==null||C4==null||C5==null||C6==null) return;
		 gl.glBegin(GL2.GL_POLYGON);
	     // One colour call covers both polygons.
	     gl.glColor3fv(getStandardColor().getRGBOpenGl(),0);       
	     gl.glVertex3fv(N1.getFloat(),0);
	     gl.glVertex3fv(C2.getFloat(),0);
	     gl.glVertex3fv(N3.getFloat(),0);
	     gl.glVertex3fv(C4.getFloat(),0);
	     gl.glVertex3fv(C5.getFloat(),0);
	     gl.glVertex3fv(C6.getFloat(),0);
	     gl.glEnd();
	        
	     // same ring again in reverse vertex order
		 gl.glBegin(GL2.GL_POLYGON);
         // Reversed winding flips the front face, so the ring stays visible from both sides if
         // OpenGL culls back faces.
         gl.glVertex3fv(C6.getFloat(),0);
         gl.glVertex3fv(C5.getFloat(),0);
         gl.glVertex3fv(C4.getFloat(),0);
         gl.glVertex3fv(N3.getFloat(),0);
         gl.glVertex3fv(C2.getFloat(),0);
         gl.glVertex3fv(N1.getFloat(),0);
         gl.glEnd();
	}
}
