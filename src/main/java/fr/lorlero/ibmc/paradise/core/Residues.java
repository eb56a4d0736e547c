/*
 * Groups residues by the ID of their molecule, keeping each group in a set sorted by absolute
 * position. Readers get a fresh list copied from these sets.
 */
package fr.lorlero.ibmc.paradise.core;

import fr.lorlero.ibmc.paradise.core.utils.Residue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class Residues {

    /**
     * Each key maps to a TreeSet created on the first add for that molecule.
     */
    private Map<ParadiseID, Set<Residue>> molecularChains = new HashMap<ParadiseID, Set<Residue>>();

    public void add(Residue r) {
        if (molecularChains.containsKey(r.getMoleculeId())) {
            molecularChains.get(r.getMoleculeId()).add(r);
        } else {
            // residues of a chain are kept ordered by their absolute position
            TreeSet<Residue> residues = new TreeSet<Residue>(
                    new Comparator() {
                        // Residues at the same absolute position compare as 0, so the TreeSet
                        // keeps the first one and silently ignores a later one.
                        public int compare(Object o1, Object o2) {
                            return new Integer(((Residue) o1).getAbsolutePosition()).compareTo(
                                    new Integer(((Residue) o2).getAbsolutePosition())
                            );
                        }
                    }

            );
            residues.add(r);
            molecularChains.put(r.getMoleculeId(), residues);
        }
    }

    /**
     * Within a chain, residues come out in ascending position; the order of chains follows HashMap
     * iteration and is unspecified.
     */
    public Collection<Residue> getResidues() {
        List<Residue> residues = new ArrayList<Residue>();
        for (Set<Residue> s : molecularChains.values()) {
            residues.addAll(s);
        }
        return residues;
    }

    /**
     * Iterates over a copied list, so calling remove on this iterator does not change the stored
     * sets.
     */
    public Iterator<Residue> iterator() {
        return this.getResidues().iterator();
    }

    /**
     * An unknown ID yields an empty list rather than null.
     */
    public Collection<Residue> getResidues(ParadiseID paradiseLSID) {
        List<Residue> residues = new ArrayList<Residue>();
        if (molecularChains.containsKey(paradiseLSID)) {
            residues.addAll(molecularChains.get(paradiseLSID));
        }
        return residues;
    }

    /**
     * Iterates over a copy, so merging a Residues into itself does not throw
     * ConcurrentModificationException; duplicates by position are dropped through add.
     */
    public void addAll(Residues residues) {
        for (Residue r : residues.getResidues()) {
            this.add(r);
        }
    }
}
