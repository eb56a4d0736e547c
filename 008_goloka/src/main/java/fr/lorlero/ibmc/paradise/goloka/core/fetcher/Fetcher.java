/*
 * Contract for fetchers: fetch works from the given molecules and parameters, may fail with
 * FetchingException, and getNewMolecules reports the molecules it gathered.
 */
package fr.lorlero.ibmc.paradise.goloka.core.fetcher;

import fr.lorlero.ibmc.paradise.goloka.core.Molecule;
import fr.lorlero.ibmc.paradise.goloka.core.analysis.Parameters;
import fr.lorlero.ibmc.paradise.goloka.core.features.ParadiseFeatureFactoryFactory;

import java.util.List;

public interface Fetcher extends ParadiseFeatureFactoryFactory {

    public void fetch(List<Molecule> workingMolecules, Parameters parameters) throws FetchingException;

    public String getDescription();

    public String getTarget();

    public List<Molecule> getNewMolecules();

}
