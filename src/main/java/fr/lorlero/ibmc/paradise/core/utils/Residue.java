package fr.lorlero.ibmc.paradise.core.utils;

import fr.lorlero.ibmc.paradise.core.Location;
import fr.lorlero.ibmc.paradise.core.Molecule;
import fr.lorlero.ibmc.paradise.core.ParadiseID;

import java.io.Serializable;

/**
 * <h1>Represents a single residue</h1>
 *
 * <p>
An object of this class represents a single nucleotide within a molecule.
It allows to get the symbol of the residue, the absolute position and the id of the
molecule it belongs to.
</p>
 */
public class Residue implements Serializable{

    /**
     * guanine nucleotide type =G
     */
    public final static char GUANINE       = 'G';
   
    /**
     *
     * cytosine nucleotide type =C
     */
    public final static char CYTOSINE      = 'C';

    /**
     * uridine nucleotide type = U
     */
    public final static char URIDINE       = 'U';

    /**
     *   thymine nucleotide type =T
     */

    public final static char THYMINE       = 'T';

    /**
     *
     * adenine nucleotide type =A
     */
    public final static char ADENINE       = 'A';

    /**
     * absolute position within the molecule (starting from 1)
     */
    private int absolutePosition;
    /**
     * Molecule it refers to
     */
    private Molecule molecule;

    /**
     * a residue needs its position and the molecule it belongs to
     * @param absolutePosition absolute position within the molecule
     * @param molecule molecule it belongs to
     */
    public Residue(int absolutePosition, Molecule molecule) {
        this.absolutePosition = absolutePosition;
        this.molecule         = molecule;
    }

    /**
     * get the absolute position of the residue
     * @return absolute position within the molecule
     */
    public int getAbsolutePosition() {
        return absolutePosition;
    }

    /**
     * get the molecule's id
     * @return ParadiseID of molecule
     */
    public ParadiseID getMoleculeId() {
        // Requires a non-null molecule.
        return molecule.getParadiseID();
    }

    /**
     * get the following residue in the molecule or null is it is the
     * last one
     * @return The next residue in the sequence or null
     */
    public Residue getNextResidue() {
        // Positions run from 1 to molecule.getLength(), so the one equal to the length is last.
        // Each call builds a new object, so compare neighbours with equals, not ==.
        if(absolutePosition == molecule.getLength())
        {
            return null;
        } else {
            return new Residue(absolutePosition + 1, molecule);
        }
    }

    /**
     * get the preceding residue in the molecule or null if it is the first one
     * @return the residue that preceeds this one
     */
    public Residue getPreviousResidue() {
        // Position 1 is the first residue.
        if(absolutePosition == 1)
        {
            return null;
        } else {
            return new Residue(absolutePosition - 1, molecule);
        }
    }

    /**
     * get the nucleotide type
     * @return symbol of the residue in the molecule's sequence
     */
    public char getSymbol() {
        // The first character of the sequence printed for the one-position Location.
        return molecule.printSequence(new Location(absolutePosition)).toCharArray()[0];
    }

    /**
     * get the molecule it belongs to
     * @return molecule it belongs to
     */
    public Molecule getMolecule() {
        return molecule;
    }
    @Override
	public boolean equals(Object o) {
    	// isInstance is false for null, so equals(null) returns false. Subclass instances can
    	// match.
    	if(!Residue.class.isInstance(o)) return false;
    	// Residues are equal when both the position and the molecule, compared with
    	// Molecule.equals, match.
    	return ((Residue)o).getAbsolutePosition()==getAbsolutePosition()&&((Residue)o).getMolecule().equals(getMolecule());
    }

    @Override
    public int hashCode() {
        // Equal residues share a position, so the position alone keeps hashCode consistent with equals.
        return absolutePosition;
    }
}
