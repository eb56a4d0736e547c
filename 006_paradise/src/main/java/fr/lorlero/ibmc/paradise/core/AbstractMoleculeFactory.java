/*
 * Holds one description and one SequenceFeatureFactory per factory, both set when the factory is
 * built. Each create method builds the requested molecule type and passes this factory into it, so
 * every molecule knows which factory made it. Residue checks happen in the molecule constructors,
 * which is why BiologicalSymbolException can come out of any create call.
 */
package fr.lorlero.ibmc.paradise.core;

import fr.lorlero.ibmc.paradise.BiologicalSymbolException;
import fr.lorlero.ibmc.paradise.core.features.SequenceFeatureFactory;

public abstract class AbstractMoleculeFactory implements MoleculeFactory {
	protected SequenceFeatureFactory sequenceFactory;
	protected String description;

	protected AbstractMoleculeFactory(String description) {
		// The feature factory is created with a reference back to this factory and the same
		// description.
		this.description = description; this.sequenceFactory = new SequenceFeatureFactory(this, description);
	}

	public SequenceFeatureFactory getSequenceFeatureFactory() { return this.sequenceFactory; }
	public RNA createRNA(ParadiseID paradiseID, String name, Source source, String sequence) throws BiologicalSymbolException {
		return new RNA(paradiseID, this, name, source, sequence);
	}
	public Protein createProtein(ParadiseID paradiseID, String name, Source source, String sequence) throws BiologicalSymbolException {
		return new Protein(paradiseID, this, name, source, sequence);
	}
	public LinearGenomicDNA createLinearGenomicDNA(ParadiseID paradiseID, String name, Source source, String sequence) throws BiologicalSymbolException {
		return new LinearGenomicDNA(paradiseID, this, name, source, sequence);
	}
	public CircularGenomicDNA createCircularGenomicDNA(ParadiseID paradiseID, String name, Source source, String sequence) throws BiologicalSymbolException {
		return new CircularGenomicDNA(paradiseID, this, name, source, sequence);
	}
	public String getDescription() { return description; }

}
