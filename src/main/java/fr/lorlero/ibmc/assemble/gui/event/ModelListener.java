package fr.lorlero.ibmc.assemble.gui.event;

/**
 * Told when the 3D model changes (its atoms moved or its residues changed) and when it goes back
 * to a stored state.
 */
public interface ModelListener {

	public void modelModified();

	public void modelRejected();
}
