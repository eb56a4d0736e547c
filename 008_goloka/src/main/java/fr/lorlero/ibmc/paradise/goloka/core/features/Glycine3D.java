package fr.lorlero.ibmc.paradise.goloka.core.features;

/**
 * The representation of a Glycine.
 */
public class Glycine3D extends AminoAcid3D{
	/**
	 * Adds only the single atom name 2HA to the inherited list.
	 */
	protected Glycine3D(StructuralFeatureFactory factory){
		super(factory, "Glycine");
		this.atoms.add(new Atom("2HA"));
	}
}
