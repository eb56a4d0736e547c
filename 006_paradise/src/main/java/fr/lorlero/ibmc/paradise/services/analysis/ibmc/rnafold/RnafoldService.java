/*
 * JAX-RPC service interface giving the RNAfold endpoint address and a port stub, either at a given
 * URL or without one.
 */
package fr.lorlero.ibmc.paradise.services.analysis.ibmc.rnafold;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

public interface RnafoldService extends Service {
    public String getRnafoldAddress();

    public Rnafold_PortType getRnafold() throws ServiceException;

    public Rnafold_PortType getRnafold(URL portAddress)
            throws ServiceException;
}
