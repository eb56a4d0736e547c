/*
 * A glycine residue that adds one atom, 2HA, to the inherited atom list.
 */
package fr.lorlero.ibmc.paradise.core.features;

public class Glycine3D extends AminoAcid3D
{
	protected Glycine3D(StructuralFeatureFactory factory)
	{
		super(factory,"Glycine");
		atoms.add(new Residue3D.Atom("2HA"));
	}
}
