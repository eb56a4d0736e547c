/*
 * Ribonucleotide with a caller-supplied name and no base atoms. getDefaultBaseAtoms returns a new
 * empty list whether or not coordinates are requested.
 */
package fr.lorlero.ibmc.paradise.core.features;

import java.util.ArrayList;
import java.util.List;

public class UnknownNucleotide3D extends RiboNucleotide3D{

	protected UnknownNucleotide3D(StructuralFeatureFactory factory,String name) {
		super(factory,name);
	}
	
	@Override
	protected List<Residue3D.Atom> getDefaultBaseAtoms(boolean withDefaultCoordinates) {
		return new ArrayList<Residue3D.Atom>();
	}
}
