/*
 * Abstract base for system agents: each passes its given name and a one-element array holding
 * "System" to the platform agent constructor.
 */
package fr.lorlero.ibmc.paradise.goloka.services.system;

import fr.lorlero.ibmc.paradise.goloka.services.ParadisePlatform;
import fr.lorlero.ibmc.paradise.goloka.services.ParadisePlatformAgent;

import jade.wrapper.StaleProxyException;

public abstract class ParadiseSystemAgent extends ParadisePlatformAgent {

    protected ParadiseSystemAgent(ParadisePlatform platform, String name) throws StaleProxyException {
        super(platform, name, new String[]{"System"});
    }
}
