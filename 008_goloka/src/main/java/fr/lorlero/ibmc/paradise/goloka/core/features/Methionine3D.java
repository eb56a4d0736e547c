/*
 * Defines the methionine feature by appending 11 side-chain atom names, including the SD sulfur,
 * to the inherited atoms list without coordinates.
 */
package fr.lorlero.ibmc.paradise.goloka.core.features;

public class Methionine3D extends AminoAcid3D {

	protected Methionine3D(StructuralFeatureFactory factory) {
		super(factory,"Methionine");
		atoms.add(new Atom("CB"));
		atoms.add(new Atom("1HB"));
		atoms.add(new Atom("2HB"));
		atoms.add(new Atom("CG"));
		atoms.add(new Atom("1HG"));
		atoms.add(new Atom("2HG"));
		atoms.add(new Atom("SD"));
		atoms.add(new Atom("CE"));
		atoms.add(new Atom("1HE"));
		atoms.add(new Atom("2HE"));
		atoms.add(new Atom("3HE"));
	}}
