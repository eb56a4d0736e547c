/*
 * JAX-RPC service contract for the VARNA port: its address, and the port at that default address
 * or at a given URL.
 */
package fr.lorlero.ibmc.paradise.services.analysis.ibmc.varna;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

public interface VarnaService extends Service {
	public String getVarnaAddress();

	public Varna_PortType getVarna() throws ServiceException;

	public Varna_PortType getVarna(URL portAddress) throws ServiceException;
}
