/*
 * JAX-RPC service interface giving the Contrafold endpoint address and a port stub, either at a
 * caller-supplied URL or without one.
 */
package fr.lorlero.ibmc.paradise.services.analysis.ibmc.contrafold;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

public interface ContrafoldService extends Service {
    public String getContrafoldAddress();

    public Contrafold_PortType getContrafold() throws ServiceException;

    public Contrafold_PortType getContrafold(URL portAddress) throws ServiceException;
}
