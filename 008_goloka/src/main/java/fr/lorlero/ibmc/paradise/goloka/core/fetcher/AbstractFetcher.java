/*
 * Base for fetchers: keeps the target and a list of molecules that subclasses fill while fetching,
 * and hands callers a fresh copy of that list.
 */
package fr.lorlero.ibmc.paradise.goloka.core.fetcher;

import fr.lorlero.ibmc.paradise.goloka.core.Molecule;
import fr.lorlero.ibmc.paradise.goloka.core.MoleculeFactory;
import fr.lorlero.ibmc.paradise.goloka.core.features.AbstractParadiseFeatureFactoryFactory;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractFetcher extends AbstractParadiseFeatureFactoryFactory implements Fetcher {
    protected String target;
    protected List<Molecule> newMolecules;

    protected AbstractFetcher(String description, String target, MoleculeFactory moleculeFactory) {
        super(moleculeFactory, description);
        this.target = target;
        newMolecules = new ArrayList<Molecule>();
    }

    @Override
    public List<Molecule> getNewMolecules() {
        // Callers who edit the returned copy leave newMolecules itself unchanged.
        return new ArrayList<Molecule>(newMolecules);
    }
}
