package fr.lorlero.ibmc.assemble.structures;

/**
 * A part of the model that can store its state under a name and go back to it.
 */
public interface Undoable {

	public void addUndoStep(String stateName);

	public void restoreState(String stateName);

	public void removeState(String stateName);
}
