/*
 * A guanine ribonucleotide that builds its base atoms from a flat table of name and x, y, z
 * records, and sets the coordinates only when the caller asks for them.
 */
package fr.lorlero.ibmc.paradise.core.features;

import java.util.ArrayList;
import java.util.List;

public class Guanine3D extends RiboNucleotide3D
{
	public Guanine3D(StructuralFeatureFactory factory)
	{
		super(factory,"Guanine");
	}
	protected List<Residue3D.Atom> getDefaultBaseAtoms(boolean withDefaultCoordinates)
	{
		Object[] atoms=
		{
				"N9",5.671f,-4.305f, 1.39f,
				"C8",4.338f,-4.651f, 1.32f,
				"N7",3.550f,-3.676f, 0.94f,
				"C5",4.420f,-2.604f, 0.74f,
				"O6",3.067f,-0.759f, 0.04f,
				"C6",4.148f,-1.276f, 0.33f,
				"N1",5.325f,-0.513f, 0.26f,
				"N2",7.579f,-0.093f, 0.42f,
				"C2",6.597f,-0.986f, 0.55f,
				"N3",6.848f,-2.225f, 0.94f,
				"C4",5.712f,-2.974f, 1.01f			
		};
		List<Residue3D.Atom> ret=new ArrayList<Residue3D.Atom>();
		// The loop steps four entries at a time: name, then x, y and z. The eleven records yield
		// eleven atoms in table order, and each cast relies on this layout.
		for(int i=0;i<atoms.length;i+=4)
		{
			Residue3D.Atom a=new Residue3D.Atom((String) atoms[i]);
			if(withDefaultCoordinates) a.setCoordinates((Float) atoms[i+1],(Float) atoms[i+2],(Float) atoms[i+3]);
			ret.add(a);
		}
		return ret;
	}
}
