/*
 * A glutamine residue: after the base constructor gets the name, eleven side-chain atom names are
 * appended to the inherited list, with no coordinates set.
 */
package fr.lorlero.ibmc.paradise.core.features;

public class Glutamine3D extends AminoAcid3D
{
	protected Glutamine3D(StructuralFeatureFactory factory)
	{
		super(factory,"Glutamine");
		atoms.add(new Residue3D.Atom("CB"));
		atoms.add(new Residue3D.Atom("1HB"));
		atoms.add(new Residue3D.Atom("2HB"));
		atoms.add(new Residue3D.Atom("CG"));
		atoms.add(new Residue3D.Atom("1HG"));
		atoms.add(new Residue3D.Atom("2HG"));
		atoms.add(new Residue3D.Atom("CD"));
		atoms.add(new Residue3D.Atom("OE1"));
		atoms.add(new Residue3D.Atom("NE2"));
		atoms.add(new Residue3D.Atom("1HE2"));
		atoms.add(new Residue3D.Atom("2HE2"));
	}
}
