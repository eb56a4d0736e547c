/*
 * Remote stub whose one call sends a request string and returns the reply as text.
 */
package fr.lorlero.ibmc.paradise.services.analysis.ibmc.rnafold;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface Rnafold_PortType extends Remote {
    public String predict2D(String ct) throws RemoteException;
}
