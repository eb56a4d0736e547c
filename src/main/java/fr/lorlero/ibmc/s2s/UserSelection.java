package fr.lorlero.ibmc.s2s;

import fr.lorlero.ibmc.paradise.core.utils.Residue;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Encapsulates a list of residues selected by the user.
 * 
 * 
 */
public class UserSelection {

	/** The name of the selection */
	private String name;
	/** The reference of the mediator */
	private Mediator mediator;
	/** The list of selected residues */
	private List<Residue> residues;

	/**
	 * The default constructor
	 * 
	 * @param name
	 *            The name of the selection
	 */
	public UserSelection(Mediator mediator, String name) {
		this.mediator = mediator;
		this.name = name;
		residues = new ArrayList<Residue>();
	}

	/**
	 * Add an {@link Residue} to the current {@link UserSelection}
	 * 
	 * @param r
	 *            The {@link Residue} to add
	 */
	public void addResidue(Residue r) {
		residues.add(r);
	}

	/**
	 * Return a reference to all {@link Residue} of the selection.
	 * 
	 * @return The list of all selected {@link Residue}s
	 */
	public List<Residue> getResidues() {
		return residues;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}

}
