/*
 * Abstract atom group for a nucleic-acid base, whose subclasses supply atom parsing from a
 * Residue3D atom, atom and internal-link generation, and drawing of the base plane through an
 * OpenGL GL2 context.
 */
package fr.lorlero.ibmc.assemble.structures.nucleicAcids;

import fr.lorlero.ibmc.assemble.Mediator;
import fr.lorlero.ibmc.assemble.structures.Atom;
import fr.lorlero.ibmc.assemble.structures.AtomSet;
import fr.lorlero.ibmc.assemble.structures.Residue;
import fr.lorlero.ibmc.paradise.core.features.Residue3D;

import com.jogamp.opengl.GL2;

public abstract class Base extends AtomSet{
    
    Residue residue;
    Atom firstChi,secondChi;
    
	public Base(Mediator mediator){
        super(mediator);
    }
	
	public abstract boolean parseResidue3D(Residue3D.Atom atom);
    public abstract void generateAtoms(); 
    public abstract void generateInternalLinks();
    
    public abstract void drawPlane(GL2 gl);
}
