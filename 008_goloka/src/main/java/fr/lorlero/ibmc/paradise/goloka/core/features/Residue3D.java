/*
 * Holds the named atoms and torsion angles of one 3D residue; subclasses fill the atom list with
 * their expected atoms in their constructors. Coordinates arrive through setAtomCoordinates. It
 * looks an atom up with getAtom, where '*' is read as a prime and the two phosphate oxygen
 * spellings count as one name. If no atom matches, it appends a new atom and flags the residue as
 * modified. Atom and TorsionAngle are inner classes, so each instance stays bound to the residue
 * that created it.
 */
package fr.lorlero.ibmc.paradise.goloka.core.features;

import fr.lorlero.ibmc.paradise.goloka.ArchitectureException;
import fr.lorlero.ibmc.paradise.goloka.BiologicalSymbolException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class Residue3D extends AbstractParadiseFeature {
    /**
     * Order matters: getAtom returns the first match, and getAtoms and getAtomNames report atoms
     * in insertion order.
     */
    protected List<Atom> atoms = new ArrayList<Atom>();
    protected List<TorsionAngle> torsionAngles = new ArrayList<TorsionAngle>();
    protected String name;
    /**
     * Set once an unknown atom is appended and never cleared in this class.
     */
    protected boolean isModified;

    protected Residue3D(StructuralFeatureFactory factory, String name) {
        super(factory);
        this.name = name;
    }

    @Override
    public StructuralFeatureFactory getFactory() {
        // Narrows the inherited result to the factory type the constructor accepts.
        return (StructuralFeatureFactory) super.getFactory();
    }

    /**
     * Returns <code>true</code> if the Residue is modified, ie when an unknown Atom
     * was added through <code>setAtomCoordinates</code>.
     * 
     * @return <code>true</code> if this Residue contain extra Atoms
     */
    public boolean isModified() {
        return isModified;
    }

    /**
     * Sets the coordinates of an Atom, adding the Atom (and marking the Residue
     * as modified) if it is unknown.
     */
    public Atom setAtomCoordinates(String atomName, float x, float y, float z) {
        // '*' is rewritten to a prime before the lookup, so "C1*" finds the atom "C1'"; the Atom
        // constructor applies the same rewrite to new atoms.
        Atom a = getAtom(atomName.replace('*', '\''));
        if (a != null)
            a.setCoordinates(x, y, z);
        else {
            // Unknown name: the atom is stored under its normalised name, so a later call with
            // either spelling finds it instead of adding a duplicate.
            a = new Atom(atomName);
            atoms.add(a);
            a.setCoordinates(x, y, z);
            isModified = true;
        }
        return a;
    }

    public List<TorsionAngle> getTorsionAngle() {
        // The list is a copy, but the TorsionAngle objects are shared, so setValue on an element
        // changes this residue.
        return new ArrayList<TorsionAngle>(torsionAngles);
    }

    public TorsionAngle getTorsionAngle(String angleName)
            throws BiologicalSymbolException {
        for (TorsionAngle angle : torsionAngles) {
            if (angle.getName().equals(angleName)) {
                return angle;
            }
        }
        // Reaching here means no angle has exactly this name; the exception carries the name and
        // this residue.
        throw new BiologicalSymbolException(angleName
                + " is an unknown torsion angle for " + name, angleName, this);
    }

    public List<Atom> getAtoms() {
        // The list is a copy, but the Atom objects are shared, so setting coordinates on an
        // element changes this residue.
        return new ArrayList<Atom>(atoms);
    }

    /**
     * Returns the Atom with the given name, treating the phosphate oxygen
     * spellings O1P/OP1, O2P/OP2 and O3P/OP3 as equal.
     */
    public Atom getAtom(String atomName) {
        // First match in list order wins: if both O1P and OP1 are present and O1P comes first,
        // asking for "OP1" returns O1P. No '*' rewriting is done here, unlike setAtomCoordinates.
        for (Atom a : atoms) {
            if (a.getName().equals(atomName)) {
                return a;
            } else if (a.getName().equals("O1P") && atomName.equals("OP1")) {
                return a;
            } else if (a.getName().equals("OP1") && atomName.equals("O1P")) {
                return a;
            } else if (a.getName().equals("O2P") && atomName.equals("OP2")) {
                return a;
            } else if (a.getName().equals("OP2") && atomName.equals("O2P")) {
                return a;
            } else if (a.getName().equals("O3P") && atomName.equals("OP3")) {
                return a;
            } else if (a.getName().equals("OP3") && atomName.equals("O3P")) {
                return a;
            }
        }
        return null;
    }

    protected void removeAtom(String atomName) {

        // Exact name only, with no alias or '*' rewrite. If several atoms share the name, the last
        // one is removed. When none matches, hit stays null and the list is left unchanged.
        Atom hit = null;
        for (Atom a : atoms) {
            if (atomName.equals(a.getName())) {
                hit = a;
            }
        }
        atoms.remove(hit);
    }

    public List<String> getAtomNames() {
        List<String> names = new ArrayList<String>(atoms.size());
        for (Atom a : atoms) {
            names.add(a.getName());
        }
        return names;
    }

    public List<String> getTorsionAngleNames() {
        List<String> names = new ArrayList<String>(torsionAngles.size());
        for (TorsionAngle a : torsionAngles) {
            names.add(a.getName());
        }
        return names;
    }

    public String getName() {
        return name;
    }

    public abstract Residue3D createNewResidue3D(char symbol)
            throws BiologicalSymbolException, ArchitectureException;

    // ---------------------------------------------------------------------------------
    // SUB CLASSES
    // ---------------------------------------------------------------------------------

    public class Atom implements Serializable {
        private String name;
        private float[] coordinates;

        protected Atom(String atomName) {
            this.name = atomName.replace('*', '\'');
        }

        /**
         * Afterwards hasCoordinatesFilled is false and getX, getY and getZ fail until
         * setCoordinates is called again.
         */
        public void eraseCoordinates(){
        	coordinates = null;
        }
        
        public String getName() {
            return name;
        }

        public void setCoordinates(float x, float y, float z) {
            // The first call allocates the array; later calls overwrite the same array in place.
            if (coordinates == null) {
                coordinates = new float[] { x, y, z };
            } else {
                coordinates[0] = x;
                coordinates[1] = y;
                coordinates[2] = z;
            }
        }

        public Residue3D getResidue3D() {
            // The enclosing residue this atom was created through.
            return Residue3D.this;
        }

        public float getX() {
            // Throws NullPointerException while no coordinates are set; check hasCoordinatesFilled
            // first.
            return coordinates[0];
        }

        public float getY() {
            return coordinates[1];
        }

        public float getZ() {
            return coordinates[2];
        }

        public boolean hasCoordinatesFilled() {
            return coordinates != null;
        }
    }

    public class TorsionAngle implements Serializable {
        /**
         * Stays 0 until setValue is called.
         */
        private int value;
        private String name;

        protected TorsionAngle(String name) {
            this.name = name;
        }

        public void setValue(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            return name;
        }
    }
}
