/*
 * Abstract base for a displayed residue built over a Residue3D: subclasses turn its atoms into
 * display atoms, links and angles through the abstract parse and generate methods. Residues form a
 * doubly linked list inside their chain; setPrev and setNext store the neighbour first and then
 * rebuild the links and angles across that boundary, which read the neighbour's begining, ending
 * and backBone atoms. Drawing adds a backbone segment to the previous residue, and deleteAtom
 * keeps angles, links and those anchor atoms consistent when an atom is removed.
 */
package fr.lorlero.ibmc.assemble.structures;

import fr.lorlero.ibmc.assemble.Mediator;
import fr.lorlero.ibmc.paradise.goloka.core.Molecule;
import fr.lorlero.ibmc.paradise.goloka.core.features.Residue3D;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.media.opengl.GL;

public abstract class Residue extends AtomSet {
	protected Chain chain;
	protected String name;
	protected boolean showBackBone = true;
	protected boolean showPlane = false;
	/**
	 * Link between this residue's begining atom and the previous residue's ending atom; also held
	 * in links, or null when either end is missing.
	 */
	Link withPrevious;

	public Set<String> types = new HashSet<String>();
	private Residue prev = null;
	private Residue next = null;
	/**
	 * backBone is the vertex joined to the previous residue's backBone when drawing; begining and
	 * ending anchor the links to neighbouring residues.
	 */
	public Atom backBone=null;
	public Atom begining=null;
	public Atom ending=null;

	public Residue3D res3D;

	public ArrayList<Angle> anglesInternal = new ArrayList<Angle>();
	public ArrayList<Angle> anglesDirect = new ArrayList<Angle>();
	public ArrayList<Angle> anglesIndirect = new ArrayList<Angle>();

	public Residue(Residue3D res3D, Mediator mediator) {
		super(mediator);
		this.res3D = res3D;
		this.name = res3D.getName();
		setAtomsDefaultColor();
	}

	protected void launchResidue3DParsing() {
		// Only atoms with coordinates filled reach the subclass parser; its boolean result is
		// ignored here.
		for(Residue3D.Atom atom : res3D.getAtoms()) {
			if (atom.hasCoordinatesFilled()) {
				parseResidue3D(atom);
			}
		}
	}

	public boolean isOfType(String type) {
		// Case-insensitive: a type stored as RNA matches rna.
		for (String type1 : types) {
			if (type1.toLowerCase().equals(type.toLowerCase()))
				return true;
		}
		return false;
	}

	protected abstract boolean parseResidue3D(Residue3D.Atom atom);

	protected abstract void generateAtoms();

	protected abstract void generateInternalLinks();

	public Chain getChain() {
		return chain;
	}
	public void setChain(Chain chain) {
		this.chain = chain;
	}
	public void setBackBoneDisplayed(boolean b) {
		showBackBone = b;
		fireRenderingModified();
	}
	public boolean isBackBoneDisplayed() {
		return showBackBone;
	}
	public boolean isPlaneDisplayed() {
		return showPlane;
	}
	public void setPlaneDisplayed(boolean showPlane) {
		this.showPlane = showPlane;
		fireRenderingModified();
	}

	public void setName(String s) {
		name = s;
		fireRenderingModified();
	}
	public String getName() {
		return name;
	}

	public void draw(GL gl) {
		super.draw(gl);
		if(showBackBone) {
				// In rendering mode 7 no backbone line is drawn here.
				if(renderingMode!=7)
					drawBackBone(gl);

		}
	}
	
	public void drawBackBone(GL gl) {
		gl.glLineWidth(mediator.getRenderer().getLINE_BACKBONE_WIDTH());
		// Needs a previous residue and a backBone atom on both sides; each end of the segment
		// takes its own residue's colour.
		if(getPrev() != null && getPrev().backBone != null && backBone != null) {

			gl.glBegin(GL.GL_LINES);
			gl.glColor3fv(getPrev().getColor().getRGBOpenGl(), 0);
			gl.glVertex3fv(getPrev().backBone.getFloat(), 0);
			gl.glColor3fv(getColor().getRGBOpenGl(), 0);
			gl.glVertex3fv(backBone.getFloat(), 0);
			gl.glEnd();
			
		}
	}

	public void drawBackBoneAsRod(GL gl) {
		gl.glLineWidth(mediator.getRenderer().getLINE_BACKBONE_WIDTH());
		if(getPrev() != null && getPrev().backBone != null && backBone != null) {
			float [] a = getPrev().backBone.getFloat();
			float [] b = backBone.getFloat();
			// c is the midpoint, so each half of the rod gets the colour of the residue it belongs
			// to, with spheres capping both ends.
			float [] c = new float[]{(a[0]+b[0])/2f, (a[1]+b[1])/2f, (a[2]+b[2])/2f};
			
			gl.glColor3fv(getPrev().getColor().getRGBOpenGl(), 0);
			mediator.getRenderer().displaySphere(gl, mediator.getRenderer().getBB_RADIUS(), a);

			mediator.getRenderer().drawCylinder(a, c, mediator.getRenderer().getBB_RADIUS());
			gl.glColor3fv(getColor().getRGBOpenGl(), 0);
			mediator.getRenderer().drawCylinder(c, b, mediator.getRenderer().getBB_RADIUS());
			
			mediator.getRenderer().displaySphere(gl, mediator.getRenderer().getBB_RADIUS(), b);
			
		}
	}

	public int getNumber() {

		// The number is the start of the location of the Residue3D's first annotation.
		return ((Molecule.Annotation) getResidue3D().getAnnotations().get(0)).getLocation().getStart();

	}

	public abstract void generateInternalAngles();

	public abstract void generatePreviousAngles();
	public abstract void generateNextAngles();

	public void generatePreviousLinks() {
		// Removing the old link first keeps repeated calls from piling up links; a new one is
		// built only when both anchor atoms exist.
		links.remove(withPrevious);
		if(getPrev()!=null && getPrev().ending!=null && begining!=null) {
			withPrevious = new Link(mediator, begining, getPrev().ending);
			links.add(withPrevious);
		}else
			withPrevious = null;
	}
	public abstract void generateNextLinks();

	public void addPreviousToSelection(AtomsSelection sel) {
		if (getPrev() != null) {
			sel.add(getPrev());
			// Recurses to the start of the chain, so every earlier residue is added;
			// addNextToSelection does the same toward the end.
			getPrev().addPreviousToSelection(sel);
		}
	}

	public void addNextToSelection(AtomsSelection sel) {
		if (getNext() != null) {
			sel.add(getNext());
			getNext().addNextToSelection(sel);
		}
	}

	public Residue getPrev() {
		return prev;
	}

	public void setPrev(Residue prev) {
		// The neighbour is stored before regenerating because the link and angle generators read
		// it through getPrev; setNext follows the same order.
		this.prev = prev;
		generatePreviousLinks();
		generatePreviousAngles();
	}

	public Residue getNext() {
		return next;
	}

	public void setNext(Residue next) {
		this.next = next;
		generateNextLinks();
		generateNextAngles();
	}
	public int getResidueIndex() {
		// Position by identity in the chain's list; -1 if the chain does not hold this residue.
		int i = 0;
		for (Residue residue : chain.getResidues()) {
			if (this == residue) return i;
			i++;
		}
		return -1;
	}
	public void deleteAtom(Atom atom, boolean propagate) {
		// Removes the atom from every angle list and link of this residue; with propagate the next
		// residue drops it too, called with false so the walk stops after one step.
		for(Angle angle : this.anglesDirect) {
			angle.remove(atom);
		}
		for(Angle angle : this.anglesIndirect) {
			angle.remove(atom);
		}
		for(Angle angle : this.anglesInternal) {
			angle.remove(atom);
		}
		this.removeLinks(atom);

		if(this.getNext() != null && propagate) {
			this.getNext().deleteAtom(atom, false);
		}
		if(this.withPrevious != null  && propagate) {
			if ((this.withPrevious.getFirst() == atom) || (this.withPrevious.getSecond() == atom)) {
				this.withPrevious = null;
			}
		}
		this.removeAtom(atom);
		Atom at = null;
		// at is the first remaining atom, left null when none remain; anchors that pointed at the
		// removed atom move to it only if some atom is left.
		try {
			at = this.getAtoms().iterator().next();
		} catch(Exception ex) {
		}
		if(this.atomsCount() > 0) {
			if(this.begining == atom) {
				this.begining = at;
			}
			if(this.ending == atom) {
				this.ending = at;
			}
			if(this.backBone == atom) {
				this.backBone = at;
			}
		}
	}

	public Residue3D getResidue3D() {
		return this.res3D;
	}

	public Atom getAtomFor(Residue3D.Atom paradiseAtom) {
		for (Atom atom:this.getAtoms())
			if (atom.matches(paradiseAtom)) return atom;
		
		return null;
	}

	public boolean matches(Residue3D paradiseResidue) {
		// Identity match, not equals.
		return this.res3D==paradiseResidue;
	}

	public void saveCoordinatesToParadise() {
		for (Atom atom: getAtoms()) {
			atom.saveCoordinatesToParadise();
		}
	}

	public void updateCoordinatesFromParadise() {
		for (Atom atom: getAtoms()) {
			atom.updateCoordinatesFromParadise();
		}
	}
	
	/**
	 * Insertion sort: each residue goes before the first already placed one it precedes. Example:
	 * same-chain residues at indexes 3, 1, 2 give [3], then [1, 3], then [1, 2, 3].
	 */
	public static List<Residue> order(List<Residue> residues) {
		List<Residue> ret = new ArrayList<Residue>();
		
		for (Residue r : residues) {
			boolean added = false;
			for (Residue tmp : ret) {
				if (r.before(tmp)) {
					ret.add(ret.indexOf(tmp), r);
					added = true;
					break;
				}
			}
			if (!added)
				ret.add(r);
		}
		return ret;
	}
	
	public boolean before(Residue r) {
		Chain c1 = getChain();
		Chain c2 = r.getChain();
		if (c1 == c2)
			return c1.getResidues().indexOf(this) <= c2.getResidues().indexOf(r);
		return c1.before(c2);
	}
}
