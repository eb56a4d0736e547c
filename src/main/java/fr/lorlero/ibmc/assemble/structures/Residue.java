/*
 * Residue is an abstract atom set placed in a doubly linked sequence through prev and next;
 * setPrev and setNext rebuild the cross-residue link and angles through the subclass hooks, and
 * drawing adds a backbone segment from the previous residue's backbone atom. Undo snapshots of
 * chain, prev and next are kept per state name, and each undo call is forwarded to the atoms under
 * the same name. The static order method and before rank residues by their index inside a chain,
 * or by chain order when the chains differ.
 */
package fr.lorlero.ibmc.assemble.structures;

import fr.lorlero.ibmc.assemble.Mediator;
import fr.lorlero.ibmc.paradise.core.Molecule;
import fr.lorlero.ibmc.paradise.core.features.Residue3D;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;

public abstract class Residue extends AtomSet implements Undoable {

    protected Chain chain;
    protected String name;
    protected boolean showBackBone = true;
    protected boolean showPlane = false;
    /**
     * Link from this residue's begining atom to the previous residue's ending atom; it is kept so
     * that generatePreviousLinks can remove it before building a new one, and it is null when
     * either end atom is missing.
     */
    Link withPrevious;
    public Set<String> types = new HashSet<String>();
    private Residue prev = null;
    private Residue next = null;
    /**
     * Anchor atoms: backBone is the endpoint of backbone lines and rods, and begining and ending
     * are the ends joined by withPrevious; deleteAtom moves any of them that points at a deleted
     * atom to the first remaining atom.
     */
    public Atom backBone = null;
    public Atom begining = null;
    public Atom ending = null;
    public Residue3D res3D;
    public ArrayList<Angle> anglesInternal = new ArrayList<Angle>();
    public ArrayList<Angle> anglesDirect = new ArrayList<Angle>();
    public ArrayList<Angle> anglesIndirect = new ArrayList<Angle>();
    
    /**
     * Snapshots keyed by state name; hasState checks only undoChains, so all three maps are filled
     * and emptied together.
     */
    private Map<String, Residue> undoPrevs;
    private Map<String, Residue> undoNexts;
    private Map<String, Chain> undoChains;

    private boolean isDisplayed = true;

    public Residue(Residue3D res3D, Mediator mediator) {
        super(mediator);
        this.res3D = res3D;
        this.name = res3D.getName();
        setAtomsDefaultColor();

        this.undoPrevs = new HashMap<String, Residue>();
        this.undoNexts = new HashMap<String, Residue>();
        this.undoChains = new HashMap<String, Chain>();
    }

    public boolean isDisplayed() {
        return isDisplayed;
    }

    public void setDisplayed(boolean displayed) {
        this.isDisplayed = displayed;

        // Sets the atoms' mode and the residue's own mode. HIDDEN is also the value draw() tests
        // before drawing the backbone line.
        this.renderingMode = displayed ? LINES : HIDDEN;
        // Atoms are set directly rather than through setRenderingMode, so no rendering-modified
        // event is fired here.
        if (!displayed)
            for (Atom a : getAtoms())
                a.setRenderingMode(HIDDEN);
        else
            for (Atom a : getAtoms())
                a.setRenderingMode(LINES);
    }

    protected void launchResidue3DParsing() {
        // Atoms whose coordinates are not filled are skipped, so parseResidue3D only receives
        // atoms that have a position.
        for (fr.lorlero.ibmc.paradise.core.features.Residue3D.Atom atom : res3D.getAtoms()) {
            if (atom.hasCoordinatesFilled()) {
                parseResidue3D(atom);
            }
        }
    }

    public boolean hasState(String stateName) {
        return this.undoChains.containsKey(stateName);
    }

    /**
     * Only references are stored: the neighbours and chain as they are now, while each atom
     * records its own state under the same name.
     */
    public void addUndoStep(String stateName) {
        this.undoChains.put(stateName, this.chain);
        this.undoNexts.put(stateName, this.next);
        this.undoPrevs.put(stateName, this.prev);
        for (Atom atom : this.getAtoms()) {
            atom.addUndoStep(stateName);
        }
    }

    public void restoreState(String stateName) {
        // An unknown state name makes each map return null, so chain, next and prev become null;
        // links and angles are not rebuilt here because the setters are bypassed.
        this.chain = this.undoChains.get(stateName);
        this.next = this.undoNexts.get(stateName);
        this.prev = this.undoPrevs.get(stateName);
        for (Atom atom : this.atoms) {
            atom.restoreState(stateName);
        }
    }

    public void removeState(String stateName) {
        this.undoChains.remove(stateName);
        this.undoNexts.remove(stateName);
        this.undoPrevs.remove(stateName);
        for (Atom atom : this.atoms) {
            atom.removeState(stateName);
        }
    }

    @Override
    public void setRenderingMode(int mode) {
        this.renderingMode = mode;
        for (Atom atom : atoms) {
            atom.setRenderingMode(mode);
        }
        // Fired once, after every atom has the new mode.
        fireRenderingModified();
    }

    /**
     * Gives the residue back the colour of its type.
     */
    public void setResidueDefaultColor() {
        setColor(getStandardColor());
    }

    public boolean isOfType(String type) {
        for (String type1 : this.types) {
            // Case-insensitive comparison, so a type stored as "Purine" matches a query for
            // "purine".
            if (type1.toLowerCase().equals(type.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    protected abstract boolean parseResidue3D(fr.lorlero.ibmc.paradise.core.features.Residue3D.Atom paradiseAtom);

    protected abstract void generateAtoms();

    protected abstract void generateInternalLinks();

    public Chain getChain() {
        return this.chain;
    }

    public void setChain(Chain chain) {
        this.chain = chain;
    }

    public void setBackBoneDisplayed(boolean b) {
        this.showBackBone = b;
        fireRenderingModified();
    }

    public boolean isBackBoneDisplayed() {
        return this.showBackBone;
    }

    public boolean isPlaneDisplayed() {
        return this.showPlane;
    }

    public void setPlaneDisplayed(boolean showPlane) {
        this.showPlane = showPlane;
        fireRenderingModified();
    }

    public void setName(String s) {
        this.name = s;
        fireRenderingModified();
    }

    public String getName() {
        return this.name;
    }

    @Override
    public void draw(GL2 gl) {
        super.draw(gl);
        // The backbone segment is skipped when it is turned off or when the residue is hidden by
        // setDisplayed(false) or by mode HIDDEN.
        if (showBackBone && this.renderingMode != HIDDEN) {
            drawBackBone(gl);
        }
    }

    public void drawBackBone(GL2 gl) {
        gl.glLineWidth(mediator.getRenderer().getLINE_BACKBONE_WIDTH());
        // A segment needs a previous residue and a backbone atom at both ends; each vertex gets
        // its own residue's colour, so the line shows both colours.
        if (getPrev() != null && getPrev().backBone != null && backBone != null) {
            gl.glBegin(GL.GL_LINES);
            gl.glColor3fv(getPrev().getColor().getRGBOpenGl(), 0);
            gl.glVertex3fv(getPrev().backBone.getFloat(), 0);
            gl.glColor3fv(getColor().getRGBOpenGl(), 0);
            gl.glVertex3fv(backBone.getFloat(), 0);
            gl.glEnd();
        }
    }

    public void drawBackBoneAsRod(GL2 gl) {
        gl.glLineWidth(mediator.getRenderer().getLINE_BACKBONE_WIDTH());
        if (getPrev() != null && getPrev().backBone != null && backBone != null) {
            float[] a = getPrev().backBone.getFloat();
            float[] b = backBone.getFloat();
            // Midpoint of the two backbone atoms, e.g. a=(0,0,0) and b=(2,4,6) give c=(1,2,3); the
            // first half of the rod takes the previous colour and the second half takes this
            // residue's colour.
            float[] c = {(a[0] + b[0]) / 2.0f, (a[1] + b[1]) / 2.0f, (a[2] + b[2]) / 2.0f};
            gl.glColor3fv(getPrev().getColor().getRGBOpenGl(), 0);
            mediator.getRenderer().displaySphere(gl, mediator.getRenderer().getBB_RADIUS(), a);
            mediator.getRenderer().drawCylinder(a, c, mediator.getRenderer().getBB_RADIUS());
            gl.glColor3fv(getColor().getRGBOpenGl(), 0);
            mediator.getRenderer().drawCylinder(c, b, mediator.getRenderer().getBB_RADIUS());
            mediator.getRenderer().displaySphere(gl, mediator.getRenderer().getBB_RADIUS(), b);
        }
    }

    public int getNumber() {
        // The number is the start of the location of the first annotation of the underlying
        // Residue3D.
        return getResidue3D().getAnnotations().get(0).getLocation().getStart();
    }

    public abstract void generateInternalAngles();

    public abstract void generatePreviousAngles();

    public abstract void generateNextAngles();

    public void generatePreviousLinks() {
        // Removing the old link first stops repeated setPrev calls from piling up links; when
        // there is no previous link, the argument is null.
        links.remove(withPrevious);
        if (getPrev() != null && getPrev().ending != null && begining != null) {
            withPrevious = new Link(mediator, begining, getPrev().ending);
            this.links.add(withPrevious);
        } else {
            withPrevious = null;
        }
    }

    public abstract void generateNextLinks();

    public void addPreviousToSelection(AtomsSelection sel) {
        if (getPrev() != null) {
            // Recursion walks back to the start of the sequence, one call per preceding residue,
            // so very long chains mean deep recursion.
            sel.add(getPrev());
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
        return this.prev;
    }

    public void setPrev(Residue prev) {
        this.prev = prev;
        // Links are rebuilt before angles, in the same order as in setNext.
        generatePreviousLinks();
        generatePreviousAngles();
    }

    public Residue getNext() {
        return this.next;
    }

    public void setNext(Residue next) {
        this.next = next;
        generateNextLinks();
        generateNextAngles();
    }

    /**
     * Returns the current index of this residue in its chain, or -1 if it is not found in its chain.
     *
     * @return the index of this Residue, or -1 if not found in its chain
     */
    public int getResidueIndex() {
        int i = 0;
        // Residues are compared by identity; chain must be set, and -1 means the chain does not
        // list this residue.
        for (Residue residue : this.chain.getResidues()) {
            if (this == residue) {
                return i;
            }
            i++;
        }
        return -1;
    }

    public void deleteAtom(Atom atom, boolean propagate) {
        for (Angle angle : anglesDirect) {
            angle.remove(atom);
        }
        for (Angle angle : anglesIndirect) {
            angle.remove(atom);
        }
        for (Angle angle : anglesInternal) {
            angle.remove(atom);
        }
        this.removeLinks(atom);

        // The delete is passed on once to the next residue with propagate false, so that its links
        // and angles that reach back to this atom are cleared without the walk going any further.
        if (getNext() != null && propagate) {
            getNext().deleteAtom(atom, false);
        }

        if (withPrevious != null && propagate) {
            if (withPrevious.getFirst() == atom || withPrevious.getSecond() == atom) {
                withPrevious = null;
            }
        }

        this.removeAtom(atom);

        // The first remaining atom is chosen as the replacement; the exception swallowed here is
        // the one thrown when no atom is left.
        Atom at = null;
        try {
            at = this.getAtoms().iterator().next();
        } catch (Exception ex) {
        }

        // When the residue is now empty, the anchors are left unchanged and may still point at the
        // deleted atom.
        if (this.atomsCount() > 0) {
            if (begining == atom) {
                begining = at;
            }
            if (ending == atom) {
                ending = at;
            }
            if (backBone == atom) {
                backBone = at;
            }
        }

    }

    /**
     * @return the res3D
     */
    public Residue3D getResidue3D() {
        return res3D;
    }

    /**
     * Returns the Atom instance that matches a paradise atom, or <code>null</code> if none does.
     *
     * @param paradiseAtom the paradise atom
     * @return the matching Atom, or <code>null</code>
     */
    public Atom getAtomFor(Residue3D.Atom paradiseAtom) {
        for (Atom atom : this.getAtoms()) {
            if (atom.matches(paradiseAtom)) {
                return atom;
            }
        }
        return null;
    }

    /**
     * Tests if the residue matches a corresponding paradise object.
     *
     * @param paradiseResidue the paradise object
     * @return <code>true</code> if the objects match, <code>false</code> if they don't
     */
    public boolean matches(Residue3D paradiseResidue) {
        // The match is by identity, not by equality.
        return this.res3D == paradiseResidue;
    }

    /**
     * Saves the coordinates of this residue into ParaDISE structures.
     */
    public void saveCoordinatesToParadise() {
        for (Atom atom : getAtoms()) {
            atom.saveCoordinatesToParadise();
        }
    }

    /**
     * Updates the coordinates of this residue from ParaDISE structures.
     */
    public void updateCoordinatesFromParadise() {
        for (Atom atom : getAtoms()) {
            atom.updateCoordinatesFromParadise();
        }
    }

    /**
     * Order a collection of residues according to their positions.
     *
     * @param residues the residues to order
     * @return the ordered residues
     */
    public static List<Residue> order(List<Residue> residues) {
        // Insertion sort: each residue goes just before the first residue already placed that it
        // precedes. Example: residues at chain indices 3, 1 and 2 give [3], then [1,3], then
        // [1,2,3].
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
            if (!added) {
                ret.add(r);
            }
        }

        return ret;
    }

    /**
     * Tests if this residue currently occurs before another residue in the model.
     *
     * @param r the other residue
     * @return <code>true</code> if this residue occurs before <code>r</code>, <code>false</code> if it doesn't
     */
    public boolean before(Residue r) {
        Chain c1 = getChain();
        Chain c2 = r.getChain();
        if (c1 == c2) {
            // Because the test uses <=, a residue counts as before itself; residues in different
            // chains are ranked by Chain.before.
            return c1.getResidues().indexOf(this) <= c2.getResidues().indexOf(r);
        }

        return c1.before(c2);
    }
}
