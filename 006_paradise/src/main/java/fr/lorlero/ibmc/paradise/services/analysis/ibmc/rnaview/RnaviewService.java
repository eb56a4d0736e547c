/*
 * JAX-RPC service contract for the RNAVIEW port: its address, and the port at that default address
 * or at a supplied URL; IBMCRnaviewAnalysis gets the port through RnaviewServiceLocator.
 */
package fr.lorlero.ibmc.paradise.services.analysis.ibmc.rnaview;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

public interface RnaviewService extends Service {
    public String getRnaviewAddress();

    public Rnaview_PortType getRnaview() throws ServiceException;

    public Rnaview_PortType getRnaview(URL portAddress) throws ServiceException;
}
