/*
 * Remote port with one call that takes PDB file text and returns annotation text, which
 * IBMCRnaviewAnalysis parses as RNAML.
 */
package fr.lorlero.ibmc.paradise.services.analysis.ibmc.rnaview;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface Rnaview_PortType extends Remote {
    public String annotatePDB(String pdb) throws RemoteException;
}
