/*
 * Registers a system agent named "Authentification" on the platform; its setup does nothing beyond
 * the parent setup.
 */
package fr.lorlero.ibmc.paradise.services.system;

import fr.lorlero.ibmc.paradise.services.ParadisePlatform;

import jade.wrapper.StaleProxyException;

public class AuthentificationAgent extends ParadiseSystemAgent {

	public AuthentificationAgent(ParadisePlatform platform)
			throws StaleProxyException {
		super(platform, "Authentification");
	}

	protected void setup() {
		super.setup();

	}

}
