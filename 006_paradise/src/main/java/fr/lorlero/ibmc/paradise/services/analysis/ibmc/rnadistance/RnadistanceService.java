/*
 * JAX-RPC service interface giving the Rnadistance endpoint address and a port stub, either at a
 * caller-supplied URL or without one.
 */
package fr.lorlero.ibmc.paradise.services.analysis.ibmc.rnadistance;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

public interface RnadistanceService extends Service {
    public String getRnadistanceAddress();

    public Rnadistance_PortType getRnadistance() throws ServiceException;

    public Rnadistance_PortType getRnadistance(URL portAddress)
            throws ServiceException;
}
