package fr.lorlero.ibmc.paradise.core.features;

import fr.lorlero.ibmc.paradise.core.ArchitectureException;
import fr.lorlero.ibmc.paradise.core.BiologicalSymbolException;

public class AminoAcid3D extends Residue3D {
	
	/**
	 * Every amino acid starts with these backbone atoms. Subclasses call this first and then
	 * append their side-chain atoms.
	 */
	protected AminoAcid3D(StructuralFeatureFactory parentFactory, String residueName) {
		super(parentFactory, residueName);
		atoms.add(new Atom("N"));
		atoms.add(new Atom("H"));
		atoms.add(new Atom("HN2"));
		atoms.add(new Atom("CA"));
		atoms.add(new Atom("HA"));
		atoms.add(new Atom("C"));
		atoms.add(new Atom("OXT"));
		atoms.add(new Atom("O"));
		atoms.add(new Atom("HXT"));
	}
	
	@Override
	public Atom setAtomCoordinates(String atomName, float x, float y, float z) {
		return super.setAtomCoordinates(atomName, x, y, z);
	}

	@Override
	public Residue3D mutateResidue3D(char n) throws BiologicalSymbolException, ArchitectureException {
            throw new ArchitectureException("At now, the creation of a new residue3D is not amplemented for amino-acids");
	}
}
