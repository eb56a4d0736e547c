/*
 * Stands for one residue as a 1-based position within a molecule's sequence. Neighbours are built
 * as new Residue objects rather than looked up, and the symbol is read from the molecule when
 * asked.
 */
package fr.lorlero.ibmc.paradise.goloka.core.utils;

import fr.lorlero.ibmc.paradise.goloka.core.Location;
import fr.lorlero.ibmc.paradise.goloka.core.Molecule;
import fr.lorlero.ibmc.paradise.goloka.core.ParadiseID;

/**
 * This class is reprezentive of a nucleotide (or an aminoacid). 
 * 
 */
public class Residue {
	public final static char GUANINE = 'G';
	public final static char CYTOSINE = 'C';
	public final static char URIDINE = 'U';
	public final static char THYMINE = 'T';
	public final static char ADENINE = 'A';
	private int absolutePosition;
	private Molecule molecule;

	public Residue(int position, Molecule molecule) {
		super();
		this.absolutePosition = position;
		this.molecule = molecule;
	}

	public int getAbsolutePosition() {
		return absolutePosition;
	}

	public ParadiseID getMoleculeId() {
		return molecule.getParadiseID();
	}

	/**
	 * @return the next residue on the sequence
	 */
	public Residue getNextResidue() {
		// Positions run from 1 to the molecule's length, so the last residue has no successor.
		if (absolutePosition == molecule.getLength()) {
			return null;
		}
		return new Residue(absolutePosition + 1, molecule);
	}

	/**
	 * @return the previous residue on the sequence
	 */
	public Residue getPreviousResidue() {
		// Position 1 is the first residue, so it has no predecessor.
		if (absolutePosition == 1) {
			return null;
		}
		return new Residue(absolutePosition - 1, molecule);
	}
	
	public char getSymbol() {
		// Asks the molecule for the sequence at a one-position Location and keeps its first
		// character.
		return molecule.getSequence(new Location(absolutePosition)).toCharArray()[0];
	}

	public Molecule getMolecule() {
		return molecule;
	}

	@Override
	public boolean equals(Object obj) {
		if(!Residue.class.isInstance(obj)) {
			return false;
		}
		// Equality needs the same position and molecules equal by Molecule.equals, so a freshly
		// built neighbour matches an earlier Residue at that place.
		return ((Residue)obj).getAbsolutePosition() == this.getAbsolutePosition() && ((Residue)obj).getMolecule().equals(this.getMolecule());
	}

}
