/*
 * Base-base interaction of unspecified type. It reports '?' for both edges and for the
 * orientation, and it creates no atom-atom interactions, whether it is built from one molecule and
 * location or from two.
 */
package fr.lorlero.ibmc.paradise.core.features;

import fr.lorlero.ibmc.paradise.core.Location;
import fr.lorlero.ibmc.paradise.core.Molecule;

/**
 * 
 * Unknown interaction
 *
 */
public class UnknownInteraction extends BaseBaseInteraction {

	protected UnknownInteraction(StructuralFeatureFactory factory,Molecule m, Location l) {
		super(factory,m, l);
	}

	protected UnknownInteraction(StructuralFeatureFactory factory,Molecule m1, Location l1, Molecule m2, Location l2) {
		super(factory,m1, l1, m2, l2);		
	}

	@Override
	public void generateAtomAtomInteractions() {
		// an unknown interaction has no atom-atom interactions
	}
	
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



}
