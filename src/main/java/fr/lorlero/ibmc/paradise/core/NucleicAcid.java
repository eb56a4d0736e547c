/*
 * Abstract base for nucleic acid molecules; its constructor only passes its arguments to
 * AbstractMolecule.
 */
package fr.lorlero.ibmc.paradise.core;

public abstract class NucleicAcid extends AbstractMolecule {

	protected NucleicAcid(ParadiseID paradiseID, ParadiseWorkingSession workingSession, String name, Source source)
			throws BiologicalSymbolException {
		super(paradiseID, workingSession, name, source);
	}
}
