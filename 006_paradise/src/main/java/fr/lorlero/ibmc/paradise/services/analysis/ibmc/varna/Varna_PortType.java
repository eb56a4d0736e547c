/*
 * Remote port whose single call takes the drawing request text and returns the drawing as text.
 */
package fr.lorlero.ibmc.paradise.services.analysis.ibmc.varna;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface Varna_PortType extends Remote {
	public String drawRNA(String sequence) throws RemoteException;
}
