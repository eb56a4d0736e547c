/*
 * An RNA secondary structure answering whether a position of a molecule falls inside any
 * SingleStrand annotation, reading the molecule's own annotations; false when none matches.
 */
package fr.lorlero.ibmc.paradise.core.features;

import fr.lorlero.ibmc.paradise.core.Molecule;
import fr.lorlero.ibmc.paradise.core.Source;

public class RNASecondaryStructure extends SecondaryStructure {

	protected RNASecondaryStructure(StructuralFeatureFactory factory,
			String name, Source source) {
		super(factory, name, source);
	}

	public boolean isSingleStrandPosition(Molecule m, int position) {
		for (Molecule.Annotation a : m.getAnnotations(SingleStrand.class)) {
			if (a.getLocation().hasPosition(position))
				return true;
		}
		return false;
	}

}
