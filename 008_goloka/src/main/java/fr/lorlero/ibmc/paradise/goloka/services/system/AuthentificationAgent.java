/*
 * System agent that passes "Authentification" as its name; its setup runs only the inherited setup
 * and adds no behaviour.
 */
package fr.lorlero.ibmc.paradise.goloka.services.system;

import fr.lorlero.ibmc.paradise.goloka.services.ParadisePlatform;

import jade.wrapper.StaleProxyException;

public class AuthentificationAgent extends ParadiseSystemAgent {

    public AuthentificationAgent(ParadisePlatform platform) throws StaleProxyException {
        super(platform, "Authentification");
    }

    @Override protected void setup() {
        super.setup();
    }
}
