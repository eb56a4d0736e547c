package fr.lorlero.ibmc.paradise.goloka.core;

import fr.lorlero.ibmc.paradise.goloka.core.utils.Residue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * 
 * A Residues class that holds Residues instances and keeps their order from 5' to 3'.
 *
 */
public class Residues {
	/**
	 * Residues are grouped per molecule id, and each chain is kept sorted by absolute position.
	 */
	private Map<ParadiseID,Set<Residue>> molecularChains = new HashMap<ParadiseID,Set<Residue>>();

	/**
	 * Adds one Residue to the right position in the molecular chain.
	 * 
	 * @param r
	 */	
	public void add(Residue r) {
		if (molecularChains.containsKey(r.getMoleculeId()))
			molecularChains.get(r.getMoleculeId()).add(r);
		else {
			// The TreeSet orders only by absolute position, so a second residue with the same
			// position in the same chain counts as a duplicate and is dropped.
			TreeSet<Residue> residues = new TreeSet<Residue>(new Comparator(){
				public int compare(Object o1, Object o2) {
					return new Integer(((Residue)o1).getAbsolutePosition()).compareTo(new Integer(((Residue)o2).getAbsolutePosition()));
				}});
			residues.add(r);
			molecularChains.put(r.getMoleculeId(), residues);
		}
	}
	
	/**
	 * Returns all residues found in this instance.
	 * @return a copy of the list of all residues found
	 */
	public Collection<Residue> getAllResidues() {
		// Each chain comes out in ascending position, but chains follow HashMap order, which is
		// unspecified. A new list is built on each call.
		List<Residue> residues = new ArrayList<Residue>();
		for (Set<Residue> s: molecularChains.values())
			residues.addAll(s);
		return residues;
	}
	
	/**
	 * @return an iterator over all residues found in this instance
	 */
	public Iterator<Residue> iterator() {
		// This iterates over a fresh copy, so removing through it leaves this instance unchanged.
		return getAllResidues().iterator();
	}
	
	/**
	 * Returns all residues belonging to the given chain.
	 * 
	 * @param paradiseLSID
	 * @return List of Residue objects, empty if none found
	 */
	public Collection<Residue> getAllResidues(ParadiseID paradiseLSID) {
		List<Residue> residues = new ArrayList<Residue>();
		if (molecularChains.containsKey(paradiseLSID))
			residues.addAll(molecularChains.get(paradiseLSID));
		return residues;
	}
	
	/**
	 * Adds all residues contained in the given collection.
	 * @param residues
	 */
	public void addAll(Residues residues) {
		for (Residue r: residues.getAllResidues())
			add(r);
	}
}
