/*
 * Holds one adenine base as nullable atom and link fields that fill in stages. The owning residue
 * hands each parsed record to parseResidue3D, then calls generateAtoms and generateInternalLinks;
 * those two only read what parsing stored, so they must run after it. drawPlane reads the same
 * ring atom fields on every call and draws nothing until all nine ring atoms exist. firstChi and
 * secondChi, inherited from Base, point at N9 and C4 once those are parsed.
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
 * Adenine base: picks its atoms out of parsed records by name, bonds them, and draws the two rings
 * as filled polygons.
 */
public class Adenine extends Base{
	/**
	 * Each stays null until a record with its name is parsed; the hydrogens are filled from the
	 * record names H8, 1H6, 2H6 and H2.
	 */
	Atom N9=null,C8=null,HC8=null,
    	N7=null,
    	C5=null,C6=null,
    	N6=null,H1N6=null,H2N6=null,
    	N1=null,C2=null,HC2=null,
    	N3=null,C4=null;
    /**
     * Fifteen bonds: ten close the two rings, which share C4-C5, and five attach H8 to C8, N6 to
     * C6, the two hydrogens to N6, and H2 to C2.
     */
    Link N9C8=null, C8HC8=null, C8N7=null,
    	 N7C5=null, C5C6=null,
    	 C6N6=null, N6H1N6=null, N6H2N6=null, C6N1=null,
    	 N1C2=null, C2HC2=null, C2N3=null,
    	 N3C4=null,
    	 C4C5=null, C4N9=null;

	/**
	 * Shared by every Adenine instance; getStandardColor returns this same object.
	 */
	private static OpenGLColor standardColor=new OpenGLColor(Color.RED);
	
	public Adenine(Residue res, Mediator mediator){
		super(mediator);
		// setColor receives the shared static object, so every adenine starts with the same colour
		// instance.
		setColor(standardColor);
		this.residue=res;
		// Tags the owning residue, so res must not be null.
		this.residue.types.add("Adenine");
        // The residue ends up with both the full name and the single letter among its types.
        this.residue.types.add("A");
	}

	public OpenGLColor getStandardColor() {
		return standardColor;
	}

	@Override
	public boolean parseResidue3D(Residue3D.Atom atom) {	
		// Matching is exact and case-sensitive through String.equals; a second record with the
		// same name replaces the earlier Atom, so the last one wins.
		String name=atom.getName();
		if (name.equals("N9")) {
			N9 = new Atom(mediator,atom,residue,7);
			// firstChi is set as soon as N9 is parsed, so it holds N9 even before generateAtoms
			// runs.
			firstChi=N9;
			return true;
	    } 
		else if (name.equals("C8")) {
			C8 = new Atom(mediator,atom,residue,6);
			return true;
	    } 
		else if (name.equals("H8")) {
			HC8 = new Atom(mediator,atom,residue,1);
			return true;
	    } 
		else if (name.equals("N7")) {
			N7 = new Atom(mediator,atom,residue,7);
			return true;
	    } 
		else if (name.equals("C5")) {
			C5 = new Atom(mediator,atom,residue,6);
			return true;
	    } 
		else if (name.equals("C6")) {
			C6 = new Atom(mediator,atom,residue,6);
			return true;
	    } 
		else if (name.equals("N6")) {
			N6 = new Atom(mediator,atom,residue,7);
			return true;
	    } 
		else if (name.equals("1H6")) {
			H1N6 = new Atom(mediator,atom,residue,1);
			return true;
	    } 
		else if (name.equals("2H6")) {
			H2N6 = new Atom(mediator,atom,residue,1);
			return true;
	    } 
		else if (name.equals("N1")) {
			N1 = new Atom(mediator,atom,residue,7);
			return true;
	    } 
		else if (name.equals("C2")) {
			C2 = new Atom(mediator,atom,residue,6);
			return true;
	    } 
		else if (name.equals("H2")) {
			HC2 = new Atom(mediator,atom,residue,1);
			return true;
	    } 
		else if (name.equals("N3")) {
			N3 = new Atom(mediator,atom,residue,7);
			return true;
	    } 
		else if (name.equals("C4")) {
			C4 = new Atom(mediator,atom,residue,6);
			secondChi=C4;
			return true;
	    } 
		else {	    
	    	// false tells the caller this record is not an adenine atom; no field is changed.
	    	return false;
	    }
	}

	@Override
	public void generateInternalLinks() {
		// A link may come back null; only non-null links are stored, and the null checks run in
		// the same order as the creation calls above.
		N9C8 = Link.createLink(mediator,N9,C8);
	    C8HC8= Link.createLink(mediator,C8,HC8);
	    C8N7= Link.createLink(mediator,C8,N7);
	    N7C5= Link.createLink(mediator,N7,C5);
	    C5C6= Link.createLink(mediator,C5,C6);
	    C6N6= Link.createLink(mediator,C6,N6);
	    N6H1N6= Link.createLink(mediator,N6,H1N6);
	    N6H2N6= Link.createLink(mediator,N6,H2N6);
	    C6N1= Link.createLink(mediator,C6,N1);
	    N1C2= Link.createLink(mediator,N1,C2);
	    C2HC2= Link.createLink(mediator,C2,HC2);
	    C2N3= Link.createLink(mediator,C2,N3); 
	    N3C4= Link.createLink(mediator,N3,C4);
	    C4C5= Link.createLink(mediator,C4,C5);
	    // Ring closure: C4 bonds back to N9, completing the five-membered ring N9-C8-N7-C5-C4.
	    C4N9= Link.createLink(mediator,C4,N9);
	    
	    if (N9C8 !=null) links.add(N9C8);
	    if (C8HC8!=null) links.add(C8HC8);
	    if (C8N7!=null)  links.add(C8N7);
	    if (N7C5 !=null) links.add(N7C5); 
	    if (C5C6 !=null) links.add(C5C6);
	    if (C6N6 !=null) links.add(C6N6);
	    if (N6H1N6 !=null) links.add(N6H1N6);
	    if (N6H2N6!=null) links.add(N6H2N6);
	    if (C6N1!=null) links.add(C6N1);
	    if (N1C2!=null) links.add(N1C2);
	    if (C2HC2 !=null) links.add(C2HC2);
	    if (C2N3 !=null) links.add(C2N3);
	    if (N3C4 !=null)  links.add(N3C4);
	    if (C4C5 !=null)  links.add(C4C5);
	    if (C4N9 !=null) links.add(C4N9);
	}

	@Override
	public void generateAtoms() {
		// Atoms that were never parsed stay null and are skipped. firstChi and secondChi are set
		// again here to the same atoms as during parsing.
		if (N9 !=null) {add(N9); firstChi=N9;}
	    if (C8 !=null) add(C8);
	    if (HC8!=null) add(HC8);
	    if (N7!=null)  add(N7);
	    if (C5 !=null) add(C5); 
	    if (C6 !=null) add(C6);
	    if (N6 !=null) add(N6);
	    if (H1N6 !=null) add(H1N6);
	    if (H2N6!=null) add(H2N6);
	    if (N1!=null) add(N1);
	    if (C2!=null) add(C2);
	    if (HC2 !=null) add(HC2);
	    if (N3 !=null) add(N3);
	    if (C4 !=null) {add(C4); secondChi=C4;}
	}

	@Override
	public void drawPlane(GL2 gl) {
		// Only the nine ring atoms are checked; N6 and the hydrogens are never drawn, so a base
		// missing only those still renders.
		if (N1==null||C2==null||N3==null||C4==null||C5==null||C6==null||N7==null||C8==null||N9==null) return;
		gl.glBegin(GL2.GL_POLYGON);
        // Issued once; the current colour stays in effect for all four polygons.
        gl.glColor3fv(getStandardColor().getRGBOpenGl(),0);       
        // Six-membered ring traced N1, C2, N3, C4, C5, C6; the polygon closes back to N1
        // implicitly.
        gl.glVertex3fv(N1.getFloat(),0);
        gl.glVertex3fv(C2.getFloat(),0);
        gl.glVertex3fv(N3.getFloat(),0);
        gl.glVertex3fv(C4.getFloat(),0);
        gl.glVertex3fv(C5.getFloat(),0);
        gl.glVertex3fv(C6.getFloat(),0);
        gl.glEnd();
        	
        gl.glBegin(GL2.GL_POLYGON);
        // The five-membered ring shares the C4-C5 edge with the six-membered ring.
        gl.glVertex3fv(N9.getFloat(),0);
        gl.glVertex3fv(C8.getFloat(),0);
        gl.glVertex3fv(N7.getFloat(),0);
        gl.glVertex3fv(C5.getFloat(),0);
        gl.glVertex3fv(C4.getFloat(),0);
        gl.glEnd();        
        
        // same rings again in reverse vertex order
        gl.glBegin(GL2.GL_POLYGON);
        // Reversing the winding flips which face OpenGL treats as front, so if back-face culling
        // is enabled each ring is still seen from either side.
        gl.glVertex3fv(C6.getFloat(),0);
        gl.glVertex3fv(C5.getFloat(),0);
        gl.glVertex3fv(C4.getFloat(),0);
        gl.glVertex3fv(N3.getFloat(),0);
        gl.glVertex3fv(C2.getFloat(),0);
        gl.glVertex3fv(N1.getFloat(),0);
        gl.glEnd();
        
        gl.glBegin(GL2.GL_POLYGON);
        // Five-membered ring reversed: C4, C5, N7, C8, N9 runs opposite to the N9-first order of
        // the second polygon.
        gl.glVertex3fv(C4.getFloat(),0);
        gl.glVertex3fv(C5.getFloat(),0);
        gl.glVertex3fv(N7.getFloat(),0);
        gl.glVertex3fv(C8.getFloat(),0);
        gl.glVertex3fv(N9.getFloat(),0);
        gl.glEnd();
        
	}

}
