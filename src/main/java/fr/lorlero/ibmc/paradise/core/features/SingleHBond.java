/*
 * A base-base interaction reporting family "SingleHBond" and '?' for both edges and the
 * orientation. It generates no atom-atom interactions. The constructors pass one or two molecule
 * locations to the superclass.
 */
package fr.lorlero.ibmc.paradise.core.features;

import fr.lorlero.ibmc.paradise.core.Location;
import fr.lorlero.ibmc.paradise.core.Molecule;

public class SingleHBond extends BaseBaseInteraction {

	protected SingleHBond(StructuralFeatureFactory factory, Molecule m, Location l) {
		super(factory, m, l);
	}
	
	protected SingleHBond(StructuralFeatureFactory factory, Molecule m1, Location l1, Molecule m2, Location l2) {
		super(factory, m1, l1, m2, l2);
	}
	
	@Override
	/**
	 * Empty implementation. Delegate atom-atom interactions generation
	 * to subclasses when necessary
	 */
	public void generateAtomAtomInteractions() {}

	/**
	 * '?' is returned for the edge because this class records no edge or orientation data.
	 */
	@Override
	public char getEdge1() {
		return '?';
	}

	@Override
	public char getEdge2() {
		return '?';
	}

	@Override
	public char getOrientation() {
		return '?';
	}

	/**
	 * This fixed string is the only thing that distinguishes this family from other base-base
	 * interactions.
	 */
	@Override
	public String getFamily() {
		return "SingleHBond";
	}

}
