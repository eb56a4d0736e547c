/*
 * Holds a residue's named atoms and torsion angles, which subclass constructors add and which are
 * inner objects bound to this residue. Coordinates arrive by atom name through setAtomCoordinates,
 * which normalizes the name before a linear lookup by exact name. The list getters return copies,
 * so callers cannot change membership. getLabel needs the residue to have a TertiaryStructure
 * parent, a molecule and an annotation.
 */
package fr.lorlero.ibmc.paradise.core.features;

import fr.lorlero.ibmc.paradise.core.ArchitectureException;
import fr.lorlero.ibmc.paradise.core.BiologicalSymbolException;
import fr.lorlero.ibmc.paradise.core.Molecule;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A Residue3D is an amino acid or ribonucleoside with 3D atom coordinates.
 * This is an abstract class.
 *
 */
public abstract class Residue3D extends AbstractParadiseFeature {
 
	/**
	 * Subclass constructors fill this list in insertion order, and getAtom returns the first entry
	 * whose name matches.
	 */
	protected List<Atom> atoms = new ArrayList<Atom>();
    protected List<TorsionAngle> torsionAngles = new ArrayList<TorsionAngle>();
    protected String name;
    
    
    protected Residue3D(StructuralFeatureFactory factory, String name) {
        super(factory);
        this.name = name;
    }
    
    public StructuralFeatureFactory getFactory() {
        return ((StructuralFeatureFactory)super.getFactory());
    }
    
    /**
     * Every '*' becomes a prime first, so "O5*" becomes "O5'". OP-style phosphate names are then
     * mapped so both spellings reach the same Atom. If the normalized name is not one of this
     * residue's atoms, nothing is set and null is returned.
     */
    public Atom setAtomCoordinates(String atomName, float x, float y, float z) {
    	atomName = atomName.replace('*', '\'');
    	if (atomName.equals("OP1")) atomName = "O1P"; //On réuniformise les noms d'atomes au format O1P/O2P/O3P
    	if (atomName.equals("OP2")) atomName = "O2P";
    	if (atomName.equals("OP3")) atomName = "O3P";
        Atom a = getAtom(atomName);
        if (a != null) a.setCoordinates(x, y, z);
        return a;
    }

    public List<TorsionAngle> getTorsionAngle() {
        return new ArrayList<TorsionAngle>(torsionAngles);
    }
    
    /**
     * Unlike getAtom, an unknown name throws BiologicalSymbolException naming this residue instead
     * of returning null.
     */
    public TorsionAngle getTorsionAngle(String angleName) throws BiologicalSymbolException {
        for (TorsionAngle angle : torsionAngles) if (angle.getName().equals(angleName)) return angle;
        throw new BiologicalSymbolException(angleName+" is an unknown torsion angle for "+name, angleName, this);
    }

    public List<Atom> getAtoms() {
        return new ArrayList<Atom>(atoms);
    }
    
    /**
     * Exact, case-sensitive match. It returns null for unknown names, and setAtomCoordinates
     * relies on that.
     */
    public Atom getAtom(String atomName) {
        for (Atom a : atoms) if (a.getName().equals(atomName)) return a;
        return null;
    }
    
    /**
     * The whole list is scanned, so the last atom with that name is the one removed. With no
     * match, remove is called with null.
     */
    protected void removeAtom(String atomName) {
    	Atom hit = null;
    	for (Atom a : atoms) if (atomName.equals(a.getName())) hit = a;
    	atoms.remove(hit);
    }

    public List<String> getAtomNames() {
        List<String> names = new ArrayList<String>(atoms.size());
        for (Atom a : atoms) names.add(a.getName());
        return names;
    }

    public List<String> getTorsionAngleNames() {
        List<String> names = new ArrayList<String>(torsionAngles.size());
        for (TorsionAngle a : torsionAngles) names.add(a.getName());
        return names;
    }
    
    public String getName() {
    	return name;
    }
    
    /**
     * Uses the first TertiaryStructure parent, the first molecule and the start of the first
     * annotation. get(0) or next() throws if any of these is absent.
     */
    public String getLabel() {
    	TertiaryStructure ts = getParentFeatures(TertiaryStructure.class).get(0);
        Molecule m = getMolecules().iterator().next();
        return ts.getResidueLabel(getAnnotations().get(0).getLocation().getStart(),m);
    }
    
    /**
     * Returns a mutated version of this residue for the given symbol.
     */
    public abstract Residue3D mutateResidue3D(char symbol) throws BiologicalSymbolException, ArchitectureException;
    
    /**
     * A non-static inner class, so each Atom keeps a reference to the residue that created it,
     * which getResidue3D returns.
     */
    public class Atom implements Serializable {
        private String name;
        /**
         * Null until setCoordinates is called, and reset to null by eraseCoordinates.
         */
        private float[] coordinates;
        
        protected Atom(String atomName) {
            this.name = atomName;
        }
        
        public void eraseCoordinates() {
        	coordinates = null;
        }
        
        public String getName() {
            return name;
        }
        
        /**
         * The first call allocates the array, and later calls overwrite it in place.
         */
        public void setCoordinates(float x, float y, float z) {
            if (coordinates == null) {
                coordinates = new float[] {x,y,z};
            } else {
                coordinates[0] = x;
                coordinates[1] = y;
                coordinates[2] = z;
            }
        }
        
        public Residue3D getResidue3D() {
            return Residue3D.this;
        }

        /**
         * Throws NullPointerException while coordinates are unset, so check hasCoordinatesFilled
         * first.
         */
        public float getX() {
            return coordinates[0];
        }
        
        public float getY() {
            return coordinates[1];
        }
        
        public float getZ() {
            return coordinates[2];
        }
        
        /**
         * Returns a fresh array, so changing it does not move the atom.
         */
        public float[] getCoordinates() {
            return new float[]{getX(),getY(),getZ()};
        }
        
        public boolean hasCoordinatesFilled() {
        	return coordinates != null;
        }
    }
    
    /**
     * Also bound to its residue; value stays 0 until setValue is called.
     */
    public class TorsionAngle implements Serializable {
        private float value;
        private String name;
        
        protected TorsionAngle(String name) {
            this.name = name;
        }
        
        public void setValue(float value) {
            this.value = value;
        }
        
        public float getValue() {
            return value;
        }
        
        public String getName() {
            return name;
        }
    }
}
