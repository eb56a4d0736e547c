/*
 * A glutamic acid residue: the base constructor receives the name, and ten side-chain atom names
 * are appended after it, with no coordinates set.
 */
package fr.lorlero.ibmc.paradise.core.features;

public class GlutamicAcid3D extends AminoAcid3D
{
	protected GlutamicAcid3D(StructuralFeatureFactory factory)
	{
		super(factory,"Glutamic acid");
		atoms.add(new Residue3D.Atom("CB"));
		atoms.add(new Residue3D.Atom("1HB"));
		atoms.add(new Residue3D.Atom("2HB"));
		atoms.add(new Residue3D.Atom("CG"));
		atoms.add(new Residue3D.Atom("1HG"));
		atoms.add(new Residue3D.Atom("2HG"));
		atoms.add(new Residue3D.Atom("CD"));
		atoms.add(new Residue3D.Atom("OE1"));
		atoms.add(new Residue3D.Atom("OE2"));
		atoms.add(new Residue3D.Atom("HE2"));
	}
}
