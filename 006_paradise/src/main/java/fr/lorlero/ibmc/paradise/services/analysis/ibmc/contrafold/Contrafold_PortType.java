/*
 * Remote stub with one call: it sends a request string and returns the reply as text.
 */
package fr.lorlero.ibmc.paradise.services.analysis.ibmc.contrafold;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface Contrafold_PortType extends Remote {
    public String predict2D(String bPseq) throws RemoteException;
}
