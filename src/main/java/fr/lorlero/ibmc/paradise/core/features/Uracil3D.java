/*
 * Uracil ribonucleotide whose default base atoms come from a flat table of atom names and x, y, z
 * values, returned in table order.
 */
package fr.lorlero.ibmc.paradise.core.features;

import java.util.ArrayList;
import java.util.List;

public class Uracil3D extends RiboNucleotide3D{

	public Uracil3D(StructuralFeatureFactory factory) {
		super(factory,"Uracil");
	}

	@Override
	protected List<Residue3D.Atom> getDefaultBaseAtoms(boolean withDefaultCoordinates) {
		// atom name followed by its default x, y, z coordinates
		Object[] atoms = new Object[]{
			"N1",5.671f,-4.305f,1.390f,
			"C6",4.402f,-4.837f,1.380f,
			"C5",3.337f,-4.092f,1.040f,
			"O4",2.584f,-1.954f,0.320f,
			"C4",3.492f,-2.709f,0.660f,
			"N3",4.805f,-2.261f,0.690f,
			"O2",7.028f,-2.502f,1.040f,
			"C2",5.913f,-3.000f,1.040f
		};
		List<Residue3D.Atom> ret = new ArrayList<Residue3D.Atom>();
		// The table is read four entries at a time; eight atoms give start indices 0, 4, … 28, so
		// its length must stay a multiple of four.
		for(int i=0;i<atoms.length;i+=4) {
			Residue3D.Atom a = new Residue3D.Atom((String)atoms[i]);
			// Coordinates are set only on request, otherwise the atom has a name only; the float
			// literals are boxed to Float, which the casts rely on.
			if(withDefaultCoordinates) a.setCoordinates((Float)atoms[i+1],(Float)atoms[i+2],(Float)atoms[i+3]);
			ret.add(a);
		}
		return ret;
	}
	
}
