/*
 * Base for feature factory factories: it keeps one working session and one description, and each
 * create call builds a new identity, structural or sequence factory that shares both, so
 * subclasses only choose what to pass to the constructor.
 */
package fr.lorlero.ibmc.paradise.core.features;

import fr.lorlero.ibmc.paradise.core.ParadiseWorkingSession;

public abstract class AbstractParadiseFeatureFactoryFactory implements ParadiseFeatureFactoryFactory {
	
	protected String description;
	protected ParadiseWorkingSession workingSession;
	
	/**
	 * Both values are stored as given, with no null check, and every factory created later
	 * receives these same references.
	 */
	protected AbstractParadiseFeatureFactoryFactory(ParadiseWorkingSession workingSession, String description) {
		this.description = description;
		this.workingSession = workingSession;
	}

	@Override
	public IdentityFeatureFactory createIdentityFeatureFactory() {
		return new IdentityFeatureFactory(this.workingSession, this.description);
	}

	@Override
	public StructuralFeatureFactory createStructuralFeatureFactory() {
		return new StructuralFeatureFactory(this.workingSession, this.description);
	}

	@Override
	public SequenceFeatureFactory createSequenceFeatureFactory() {
		return new SequenceFeatureFactory(this.workingSession, this.description);
	}
	
	public String getDescription() {
		return this.description;
	}
}
