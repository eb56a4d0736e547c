/*
 * Structural interaction between two named atoms, each tied to its residue and tagged with a
 * one-letter type code. Setters fill each end as a residue and atom pair, and isSingleHBond asks
 * the parent-feature links whether any base-base interaction contains this one.
 */
package fr.lorlero.ibmc.paradise.core.features;

import fr.lorlero.ibmc.paradise.core.utils.Residue;

public class AtomAtomInteraction extends StructuralInteraction {
	
	public static final char INTERACTION_HBOND = 'H';
	public static final char INTERACTION_CH = 'C';
	public static final char INTERACTION_WATER = 'W';
	public static final char INTERACTION_SODIUM = 'N';
	public static final char INTERACTION_MAGNESIUM = 'M';
	
	protected String atom1;
	protected String atom2;
	protected Residue residue1;
	protected Residue residue2;
	/**
	 * Meant to hold one of the INTERACTION_ codes; it stays '\0' until setInteractionType is
	 * called.
	 */
	protected char type;
	
	protected AtomAtomInteraction(StructuralFeatureFactory parentFactory) {
		super(parentFactory);
	}

	public String getAtom1() {
		return this.atom1;
	}

	public void setAtom1(Residue r1, String atom1) {
		this.atom1 = atom1;
		this.residue1 = r1;
	}

	public String getAtom2() {
		return this.atom2;
	}

	public void setAtom2(Residue r2, String atom2) {
		this.atom2 = atom2;
		this.residue2 = r2;
	}
	
	public Residue getResidue1() {
		return this.residue1;
	}
	
	public Residue getResidue2() {
		return this.residue2;
	}
	
	public void setInteractionType(char type) {
		this.type = type;
	}
	
	public char getInteractionType() {
		return this.type;
	}
	
	/**
	 * True when no BaseBaseInteraction is listed as a parent; the stored type is not checked.
	 */
	public boolean isSingleHBond() {
		return this.getParentFeatures(BaseBaseInteraction.class).isEmpty();
	}
}
