package fr.lorlero.ibmc.assemble.structures;

import fr.lorlero.ibmc.assemble.Mediator;
import fr.lorlero.ibmc.assemble.gui.event.AtomListener;
import fr.lorlero.ibmc.paradise.core.Molecule;
import fr.lorlero.ibmc.paradise.core.features.Residue3D;

import java.util.HashMap;
import java.util.Map;

import javax.media.opengl.GL;

/**
 * Models a residue from a RNA molecule.
 * 
 */
public abstract class Residue extends AtomSet implements Undoable,AtomListener{

    /**
     * The chain to which this residue belongs
     */
    protected Chain chain;

    /**
     * The residue's name
     */

    protected String name;
    /**
     * Displays the backBone if true.
     */
    protected boolean showBackBone = true;

    /**
     * Displays the plane associated with this residue if true.
     */
    protected boolean showPlane = false;

    /**
     * The back bone link atom.
     */
    public Atom backBone = null;

    /**
     * Atom used to build this residue
     */
    public Atom begining = null;

    /**
     * Atom used to build this residue
     */
    public Atom ending = null;

    /**
     * The wrapped Paradise residue; matches() compares against it by identity.
     */
    public Residue3D res3D;

    /**
     * List of residue states -- functional same as in Molecule Object.
     */
    private Map<String, Chain> undoChains;
    
    private boolean isDisplayed = true;
    
    public Residue(Residue3D res3D, Mediator mediator) {
        super(mediator);
        this.res3D = res3D;
        this.name = res3D.getName();

        undoChains = new HashMap<String, Chain>();

        // Only atoms with coordinates are wrapped, so getAtom() returns null for the rest; the
        // dihedral angle classes test for this. The atom class follows the first letter found, in
        // the order O, P, H, C, N, S: "O1P" becomes O and "H1C5'" becomes H. A name containing
        // none of these letters is dropped.
        for (Residue3D.Atom a : res3D.getAtoms()) {
            if (a.hasCoordinatesFilled()) {
                if (a.getName().indexOf("O") != -1) {
                    atoms.put(a.getName(), new O(mediator, a, this));
                } else if (a.getName().indexOf("P") != -1) {
                    atoms.put(a.getName(), new P(mediator, a, this));
                } else if (a.getName().indexOf("H") != -1) {
                    atoms.put(a.getName(), new H(mediator, a, this));
                } else if (a.getName().indexOf("C") != -1) {
                    atoms.put(a.getName(), new C(mediator, a, this));
                } else if (a.getName().indexOf("N") != -1) {
                    atoms.put(a.getName(), new N(mediator, a, this));
                } else if (a.getName().indexOf("S") != -1) {
                    atoms.put(a.getName(), new S(mediator, a, this));
                }
            }
        }
    }
    
    
    public boolean isDisplayed() {
		return isDisplayed;
	}

	public void setDisplayed(boolean displayed) {
		this.isDisplayed = displayed;
		
		// Sets only the atoms' mode. Mode 7 is also the value draw() tests before drawing the
		// backbone line.
		if(!displayed)
			for(Atom a:getAtoms())
				a.setRenderingMode(7);
		else 
			for(Atom a:getAtoms())
				a.setRenderingMode(1);
	}

	/**
	 * Indicates whether this residue has a state associated to given name.
	 * 
	 * @param stateName
	 * @return true if a state is stored under this name
	 */
    public boolean hasState(String stateName) {
        return undoChains.containsKey(stateName);
    }

    /**
     * Stores the residue state associated to given name. Same as in Molecule
     * Object.
     * 
     * @param stateName
     */
    public void addUndoStep(String stateName) {
        // Stores the chain reference itself, and each atom records its own state. Reusing a name
        // overwrites the earlier state.
        undoChains.put(stateName, chain);
        for (Atom atom : getAtoms()) {
            atom.addUndoStep(stateName);
        }
    }

    /**
     * Restore the residue state associated to given name. Same as in Molecule
     * Object.
     * 
     * @param stateName
     */
    public void restoreState(String stateName) {
        // Restoring a name that was never stored sets chain to null, which getPrev() and getNext()
        // then dereference.
        chain = undoChains.get(stateName);
        for (Atom atom : atoms.values()) {
            atom.restoreState(stateName);
        }
    }

    /**
     * Tells the residue that an undo step can be removed. Same as in Molecule
     * Object.
     * 
     * @param stateName
     */
    public void removeState(String stateName) {
        undoChains.remove(stateName);
    	for (Atom atom : atoms.values()) {
    		atom.removeState(stateName);
    	}
    }

    @Override
    public void setRenderingMode(int mode) {
    	for (Atom atom : atoms.values()) {
    		atom.setRenderingMode(mode);
    	}
    	// Listeners are notified once, after all atoms have been updated.
    	fireRenderingModified();
    }

    /**
     * To which chain does this residue belongs ?
     * 
     * @return the parent chain of the residue
     */
    public Chain getChain() {
        return chain;
    }

    /**
     * Sets the parent chain for this residue.
     * 
     * @param chain the parent chain of the residue
     */
    public void setChain(Chain chain) {
        this.chain = chain;
    }

    /**
     * True for displaying the back bone.
     */
    public void setBackBoneDisplayed(boolean b) {
    	showBackBone = b;
    	fireRenderingModified();
    }

    public boolean isPlaneDisplayed() {
        return showPlane;
    }

    /**
     * Displays or not the local plane.
     */
    public void setPlaneDisplayed(boolean showPlane) {
        this.showPlane = showPlane;
        fireRenderingModified();
    }

    /**
     * Sets the residue's name
     */
    public void setName(String s) {
        this.name = s;
        fireRenderingModified();
    }

    /**
     * Returns the residue's name
     * 
     * @return the residue's name
     */
    public String getName() {
        return name;
    }

    @Override
    public void draw(GL gl) {
        super.draw(gl);

        // Each residue draws only the segment from its predecessor, so every backbone link is
        // drawn once, with each end in its own residue's color. Both backBone atoms must be set.
        if (showBackBone && renderingMode != 7) {
            gl.glLineWidth(mediator.getRenderer().getLINE_BACKBONE_WIDTH());
            if (getPrev() != null) {
                gl.glBegin(GL.GL_LINES);
	            gl.glColor3fv(getPrev().getColor().getRGBOpenGl(), 0);
	            gl.glVertex3fv(getPrev().backBone.getFloat(), 0);
	            gl.glColor3fv(getColor().getRGBOpenGl(), 0);
	            gl.glVertex3fv(backBone.getFloat(), 0);
	            gl.glEnd();
            }
        }
    }

    public void drawBackBoneAsRod(GL gl) {
        gl.glLineWidth(mediator.getRenderer().getLINE_BACKBONE_WIDTH());

        if (getPrev() != null) {

            float[] a = getPrev().backBone.getFloat();
            float[] b = backBone.getFloat();
 
            // Midpoint of the link: for example, a = (0, 0, 0) and b = (2, 4, 6) give c = (1, 2,
            // 3). Each half takes the color of the residue at its end.
            float[] c = { (a[0] + b[0]) / 2, (a[1] + b[1]) / 2,
                    (a[2] + b[2]) / 2 };

                gl.glColor3fv(getPrev().getColor().getRGBOpenGl(), 0);
                mediator.getRenderer().displaySphere(gl,mediator.getRenderer().getBB_RADIUS(),a);
                mediator.getRenderer().drawCylinder(a,c,mediator.getRenderer().getBB_RADIUS());

                gl.glColor3fv(getColor().getRGBOpenGl(), 0);
                mediator.getRenderer().drawCylinder(c,b,mediator.getRenderer().getBB_RADIUS());
                mediator.getRenderer().displaySphere(gl,mediator.getRenderer().getBB_RADIUS(),b);
           

        }
    }

    /**
     * Returns the number of the residue included is its 2D representation
     * 
     * @return the number of the residue included is its 2D representation
     */
    public int getNumber() {	
    	// Uses the start of the first annotation, so the residue needs at least one.
    	Molecule.Annotation ann = ((Molecule.Annotation) getResidue3D().getAnnotations().get(0));
    	return ann.getLocation().getStart();	
    }

    /**
     * Get the previous residue in the chain.
     * 
     * @return the previous residue in the chain
     */
    public Residue getPrev() {
        // Linear search of the chain, which must be set; the first residue has no predecessor.
        int index = chain.indexOf(this);
        if (index > 0)
            return chain.getResidue(index - 1);
        else
            return null;
    }

    /**
     * Get the next residue in the chain.
     * 
     * @return the next residue in the chain
     */
    public Residue getNext() {
        int index = chain.indexOf(this);
        // The last residue has no successor, which makes epsilon and zeta invalid there.
        if (index < chain.getLength() - 1)
            return chain.getResidue(index + 1);
        else
            return null;
    }
    
    /**
     * Returns  Residue3D in Paradise byte structure
     * matched with current structure
     * 
     * @return the Residue3D matched with current structure
     */
  	public Residue3D getResidue3D() {
	    return this.res3D;
	}
  
  	/**
  	 * Returns an Atom in this Residue
  	 * given the matched atom in Paradise byte structure
  	 * 
  	 * @param paradiseAtom
  	 * the symmetrical atom in the Paradise byte structure
  	 * @return (the Atom matched if exists, null otherwise)
  	 */
  	public Atom getAtomFor(Residue3D.Atom paradiseAtom){
  		// Linear scan; returns null when no atom matches.
  		for(Atom atom : getAtoms()){
  			if(atom.matches(paradiseAtom)){
  				return atom;
  			}
  		}
  		return null;
  	}
  	
	/**
	 * 
	 * @param paradiseResidue
	 * @return true if this residue wraps the given Paradise residue
	 */
	public boolean matches(Residue3D paradiseResidue){
		// Identity, not equals(): the residue must wrap this exact Paradise object.
		return this.res3D == paradiseResidue;
	}
  
	  /**
	   * This method synchronizes the residue and all his atoms with the Paradise state
	   */
	  public void saveCoordinatesToParadise() {
		for(Atom atom : getAtoms()){
			atom.saveCoordinatesToParadise();
		}
	  } 
	  
	  public void updateCoordinatesFromParadise(){
		  for(Atom atom : getAtoms()){
			  atom.updateCoordinatesFromParadise();
		  }  
	  }
}
