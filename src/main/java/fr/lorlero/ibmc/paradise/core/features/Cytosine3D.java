/*
 * A cytosine ribonucleotide that gets its base atoms from a flat table of name and x, y, z
 * records, and fills in those coordinates only on request.
 */
package fr.lorlero.ibmc.paradise.core.features;

import java.util.ArrayList;
import java.util.List;

public class Cytosine3D extends RiboNucleotide3D
{
	public Cytosine3D(StructuralFeatureFactory factory)
	{
		super(factory,"Cytosine");
	}
	protected List<Residue3D.Atom> getDefaultBaseAtoms(boolean withDefaultCoordinates)
	{
		Object[] atoms=
		{
			"N1",5.671f,-4.305f, 1.39f,
			"C6",4.403f,-4.822f, 1.38f,
			"C5",3.339f,-4.065f, 1.03f,
			"N4",2.610f,-1.903f, 0.31f,
			"C4",3.603f,-2.696f, 0.67f,
			"N3",4.845f,-2.198f, 0.68f,
			"O2",7.062f,-2.556f, 1.06f,
			"C2",5.900f,-2.980f, 1.04f
		};
		List<Residue3D.Atom> ret=new ArrayList<Residue3D.Atom>();
		// A stride of four reads one record per step: index i holds the name and i+1 to i+3 hold
		// the coordinates. Eight records give eight atoms, in table order.
		for(int i=0;i<atoms.length;i+=4)
		{
			Residue3D.Atom a=new Residue3D.Atom((String) atoms[i]);
			// With false, the atoms carry only names and no coordinates are set.
			if(withDefaultCoordinates) a.setCoordinates((Float) atoms[i+1],(Float) atoms[i+2],(Float) atoms[i+3]);
			ret.add(a);
		}
		return ret;
	}
}
