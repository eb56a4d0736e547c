/*
 * Platform agent built around a fetcher: it passes the fetcher's description and a one-element
 * array holding its target to the platform agent constructor, and keeps the fetcher for
 * subclasses; setup adds nothing to the inherited one.
 */
package fr.lorlero.ibmc.paradise.goloka.services.fetcher;

import fr.lorlero.ibmc.paradise.goloka.core.fetcher.Fetcher;
import fr.lorlero.ibmc.paradise.goloka.services.ParadisePlatform;
import fr.lorlero.ibmc.paradise.goloka.services.ParadisePlatformAgent;

import jade.wrapper.StaleProxyException;

public class ParadiseFetcherAgent extends ParadisePlatformAgent {

    protected Fetcher fetcher;

    protected ParadiseFetcherAgent(ParadisePlatform platform, Fetcher fetcher) throws StaleProxyException {
        super(platform, fetcher.getDescription(), new String[] {fetcher.getTarget()});
        this.fetcher = fetcher;
    }

    @Override protected void setup() {
        super.setup();

    }
}
