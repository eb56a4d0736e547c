package fr.lorlero.ibmc.paradise.services.system;

import fr.lorlero.ibmc.paradise.services.ParadisePlatform;
import fr.lorlero.ibmc.paradise.services.ParadisePlatformAgent;

import jade.wrapper.StaleProxyException;

public abstract class ParadiseSystemAgent extends ParadisePlatformAgent {

	protected ParadiseSystemAgent(ParadisePlatform platform, String name)
			throws StaleProxyException {
		// Every system agent passes the same single-entry array {"system"} along with its own
		// name; tools look system services up under this type.
		super(platform, name, new String[]{"system"});
	}

}
