/*
 * Secondary structure for RNA that can tell whether a position of a molecule lies inside any
 * SingleStrand annotation on that molecule.
 */
package fr.lorlero.ibmc.paradise.goloka.core.features;

import fr.lorlero.ibmc.paradise.goloka.core.Molecule;
import fr.lorlero.ibmc.paradise.goloka.core.ParadiseID;
import fr.lorlero.ibmc.paradise.goloka.core.Source;

public class RNASecondaryStructure extends SecondaryStructure {

	/**
	 * protected constructor
	 */
	protected RNASecondaryStructure(ParadiseID paradiseID, StructuralFeatureFactory factory, String name, Source source) {
		super(paradiseID,factory,name,source);
	}
	
	public boolean isSingleStrandPosition(Molecule m, int position) {
		for(Molecule.Annotation annotation : m.getAnnotations(SingleStrand.class)) {
			// Stops at the first annotation covering the position; false when none does or there
			// are none. The lookup asks the molecule only and never involves this structure.
			if(annotation.getLocation().hasPosition(position)) return true;
		}
		return false;
	}
	
	
}
