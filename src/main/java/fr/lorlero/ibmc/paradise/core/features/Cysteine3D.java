/*
 * A cysteine residue: the base constructor receives the name, and then five side-chain atom names
 * are appended with no coordinates.
 */
package fr.lorlero.ibmc.paradise.core.features;

public class Cysteine3D extends AminoAcid3D
{
	protected Cysteine3D(StructuralFeatureFactory factory)
	{
		super(factory,"Cysteine");
		atoms.add(new Residue3D.Atom("CB"));
		atoms.add(new Residue3D.Atom("1HB"));
		atoms.add(new Residue3D.Atom("2HB"));
		atoms.add(new Residue3D.Atom("SG"));
		atoms.add(new Residue3D.Atom("HG"));
	}
}
