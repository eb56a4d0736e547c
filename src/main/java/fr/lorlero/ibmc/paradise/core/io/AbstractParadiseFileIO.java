package fr.lorlero.ibmc.paradise.core.io;

import fr.lorlero.ibmc.paradise.core.ParadiseWorkingSession;
import fr.lorlero.ibmc.paradise.core.features.AbstractParadiseFeatureFactoryFactory;

/**
 * Base of the file readers and writers: they create their molecules in the working session and
 * their features through the factories it hands out.
 */
public abstract class AbstractParadiseFileIO extends AbstractParadiseFeatureFactoryFactory implements ParadiseFileIO {

	protected AbstractParadiseFileIO(String description, ParadiseWorkingSession workingSession) {
		super(workingSession, description);
	}
}
