/*
 * Gathers the locations of one PDB entry, keyed by molecule ID, and merges repeated molecules with
 * unionOf. Hits are compared by entry ID and by the text of their sorted locations.
 */
package fr.lorlero.ibmc.paradise.core.mypdb;

import fr.lorlero.ibmc.paradise.core.Location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class MyPDBHit {

    private String pdbID;
    private Map<String,Location> locations;

    public MyPDBHit(String pdbID) {
        this.pdbID = pdbID;
        // A Hashtable rejects null keys and values, so addLocation needs a non-null ID and
        // location.
        locations = new Hashtable<String,Location>();
    }

    public void addLocation(String moleculeID,Location l) {
        if (locations.containsKey(moleculeID))
            locations.put(moleculeID,locations.get(moleculeID).unionOf(l));
        else
            locations.put(moleculeID,l);
    }

    public Map<String,Location> getLocations() {
        return locations;
    }

    public String getPdbID() {
        return pdbID;
    }

    @Override
    public String toString() {
        StringBuffer buff = new StringBuffer();
        List<String> parts = new ArrayList<String>();
        for (Map.Entry<String,Location> l:locations.entrySet()) {
            // Shows the second '#'-separated field of each key, so the key "12#chainA" with
            // location L gives "chainA#L". A key without '#' throws an index error.
            parts.add(l.getKey().split("#")[1]+'#'+l.getValue());
        }
        Collections.sort(parts);
        for (String p:parts)
            buff.append(p+" ");
        return buff.toString().trim();
    }

    @Override
    public boolean equals(Object o) {
        if (!MyPDBHit.class.isInstance(o))
            return false;
        // Equal hits share their pdbID, so a hashCode built from pdbID alone stays consistent with
        // equals.
        return pdbID.equals(((MyPDBHit)o).pdbID) && toString().equals(o.toString());
    }

    @Override
    public int hashCode() {
        return pdbID.hashCode();
    }
}
