package fr.lorlero.ibmc.assemble.gui;

import fr.lorlero.ibmc.assemble.structures.Atom;
import fr.lorlero.ibmc.assemble.structures.Residue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A selection that the user keeps under a name: the residues and atoms of the 3D model that were
 * selected when it was stored.
 */
public class UserSelection {

	private String name;
	private List<Residue> residues;
	private List<Atom> selectedAtoms;

	public UserSelection(String name, Collection<Residue> residues, Collection<Atom> selectedAtoms) {
		this.name = name;
		this.residues = new ArrayList<Residue>(residues);
		this.selectedAtoms = new ArrayList<Atom>(selectedAtoms);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<Residue> getResidues() {
		return residues;
	}

	public List<Atom> getSelectedAtoms() {
		return selectedAtoms;
	}

	/**
	 * @return the residues of the molecules that the stored residues of the model stand for, as
	 *         the 2D viewer and the other tools know them
	 */
	public List<fr.lorlero.ibmc.paradise.core.utils.Residue> getSelectedResidues() {
		List<fr.lorlero.ibmc.paradise.core.utils.Residue> selectedResidues = new ArrayList<fr.lorlero.ibmc.paradise.core.utils.Residue>();
		for (Residue r : residues) {
			selectedResidues.add(r.getResidue3D().getResidues().iterator().next());
		}
		return selectedResidues;
	}
}
