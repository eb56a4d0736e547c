/*
 * Sugar-phosphate variant that adds one extra hydrogen on C2, named 2H2', together with its link
 * to C2, and draws in a shared magenta color.
 */
package fr.lorlero.ibmc.assemble.structures.nucleicAcids;

import fr.lorlero.ibmc.assemble.Mediator;
import fr.lorlero.ibmc.assemble.gui.rendering.OpenGLColor;
import fr.lorlero.ibmc.assemble.structures.Atom;
import fr.lorlero.ibmc.assemble.structures.Link;
import fr.lorlero.ibmc.assemble.structures.Residue;
import fr.lorlero.ibmc.paradise.core.features.Residue3D;

import java.awt.Color;

public class Desoxyribose extends SugarPhosphate {	
	Atom H2C2=null;
    Link C2H2C2=null;
    
    private static OpenGLColor standardColor=new OpenGLColor(Color.MAGENTA);
    
	public Desoxyribose(Residue res, Mediator mediator) {
		super(res, mediator);
		setColor(standardColor);	
	}
   
	public boolean parseResidue3D(Residue3D.Atom atom){
		super.parseResidue3D(atom);
		String name=atom.getName();
		 // Returns true only for 2H2', so the result does not show whatever super.parseResidue3D
		 // recognized.
		 if (name.equals("2H2'")){
			 H2C2 = new Atom(mediator,atom,residue,1);
		     return true;
		 }
		 else return false;
	}
	
	public void generateAtoms(){
		super.generateAtoms();
		// H2C2 stays null unless 2H2' was parsed, so it is added only then.
		if (H2C2!=null) this.add(H2C2);
	}
	
	public void generateInternalLinks(){
		C2H2C2=Link.createLink(mediator,C2, H2C2);
		// Added before the superclass links, and only when createLink returns a non-null link.
		if (C2H2C2 !=null) links.add(C2H2C2);		
	   
		super.generateInternalLinks();
	}	
	
	public OpenGLColor getStandardColor() {
		return standardColor;
	}
	

}
