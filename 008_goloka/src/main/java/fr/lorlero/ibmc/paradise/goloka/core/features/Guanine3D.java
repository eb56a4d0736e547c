/*
 * Supplies the guanine base atoms for the ribonucleotide feature as a list of named atoms, built
 * from a built-in table and given that table's coordinates only when the caller asks for them.
 */
package fr.lorlero.ibmc.paradise.goloka.core.features;

import java.util.ArrayList;
import java.util.List;

/**
 * Feature for nucleic acid molecules
 *
 */
public class Guanine3D extends RiboNucleotide3D {

	public Guanine3D(StructuralFeatureFactory factory) {
		super(factory, "Guanine");
	}
	
	@Override
	protected List<Atom> getDefaultBaseAtoms(boolean withDefaultCoordinates) {
		// Flat table of 11 atoms, each written as a name followed by its x, y and z floats. The
		// loop reads it in steps of 4, so an entry missing a value shifts every later cast and
		// fails.
		Object [] atoms = new Object[] {
				"N9",5.671f,-4.305f,1.390f,
				"C8",4.338f,-4.651f,1.320f,
				"N7",3.550f,-3.676f,0.940f,
				"C5",4.420f,-2.604f,0.740f,"O6",3.067f,-0.759f,0.040f,"C6",4.148f,-1.276f,0.330f,
				"N1",5.325f,-0.513f,0.260f,"N2",7.579f,-0.093f,0.420f,"C2",6.597f,-0.986f,0.550f,
				"N3",6.848f,-2.225f,0.940f,"C4",5.712f,-2.974f,1.010f
		};
		
		List<Atom> ret = new ArrayList<Atom>();
		for(int i=0;i<atoms.length;i+=4) {
			Atom atom = new Atom((String)atoms[i]);
			// When false, each atom is returned with its name only.
			if(withDefaultCoordinates) {
				atom.setCoordinates((Float)atoms[i+1],(Float)atoms[i+2],(Float)atoms[i+3]);
			}
			ret.add(atom);
		}
		
		return ret;
				
	}

	
}
