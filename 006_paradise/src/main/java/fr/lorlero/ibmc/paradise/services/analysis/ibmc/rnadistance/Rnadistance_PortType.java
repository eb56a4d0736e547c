/*
 * Remote stub with one call: it sends a request string and returns the reply as text.
 */
package fr.lorlero.ibmc.paradise.services.analysis.ibmc.rnadistance;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface Rnadistance_PortType extends Remote {
    public String calculateDistance(String bPseq) throws RemoteException;
}
