/*
 * Amino acid residue with a caller-supplied name that adds no atoms of its own.
 */
package fr.lorlero.ibmc.paradise.core.features;

public class UnknownAminoAcid3D extends AminoAcid3D{

	protected UnknownAminoAcid3D(StructuralFeatureFactory factory,String name) {
		super(factory,name);
	}
}
