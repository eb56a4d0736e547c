/*
 * Supplies the eight cytosine base atoms, optionally with fixed default coordinates, for the
 * RiboNucleotide3D base class.
 */
package fr.lorlero.ibmc.paradise.goloka.core.features;

import java.util.ArrayList;
import java.util.List;

/**
 * The representation of a Cytosine.
 */
public class Cytosine3D extends RiboNucleotide3D{
	
	public Cytosine3D(StructuralFeatureFactory factory) {		
		super(factory, "Cytosine");	
	}

	/* (non-Javadoc)
	 * @see fr.lorlero.ibmc.paradise.goloka.core.features.RiboNucleotide3D#getDefaultBaseAtoms(boolean)
	 */
	@Override
	protected List<Atom> getDefaultBaseAtoms(boolean withDefaultCoordinates) {
		// Flat table read in groups of four: atom name, then x, y and z as float literals boxed to
		// Float.
		Object[] atoms = {
		"N1", 5.671F, -4.305F, 1.39F, 
		"C6", 4.403F, -4.822F, 1.38F, 
		"C5", 3.339F, -4.065F, 1.03F, 
		"N4", 2.610F, -1.903F, 0.31F, 
		"C4", 3.603F, -2.696F, 0.67F, 
		"N3", 4.845F, -2.198F, 0.68F, 
		"O2", 7.062F, -2.556F, 1.06F, 
		"C2", 5.900F, -2.980F, 1.04F};
		List<Atom> ret = new ArrayList<Atom>();
		for (int i = 0; i < atoms.length; i+=4) {
			Atom atom = new Atom((String) atoms[i]);
			// When false, atoms carry only their names and no coordinates are set here; each call
			// returns a new list.
			if (withDefaultCoordinates) {
				atom.setCoordinates((Float)atoms[i+1], (Float)atoms[i+2], (Float)atoms[i+3]);
			}
			ret.add(atom);
		}
		return ret;
	}
}
