package fr.lorlero.ibmc.assemble.ssviewer.features;

import fr.lorlero.ibmc.assemble.ssviewer.graphics.GraphicContext;
import fr.lorlero.ibmc.assemble.ssviewer.graphics.Mediator;
import fr.lorlero.ibmc.paradise.core.Molecule;
import fr.lorlero.ibmc.paradise.core.ParadiseID;
import fr.lorlero.ibmc.paradise.core.features.SecondaryStructureDisplay;
import fr.lorlero.ibmc.paradise.core.utils.Residue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * One drawn Residue2D for each Residue2D feature of a display, found by molecule and position.
 */
public class Residues2DRepository {

	private Map<ParadiseID, TreeMap<Integer, Residue2D>> residues = new HashMap<ParadiseID, TreeMap<Integer, Residue2D>>();

	public Residues2DRepository(SecondaryStructureDisplay display, Mediator mediator, GraphicContext gc) {
		for (fr.lorlero.ibmc.paradise.core.features.Residue2D r : display.getResidues2D()) {
			Molecule m = r.getMolecules().iterator().next();
			int position = r.getFullLocation(m).getStart();
			TreeMap<Integer, Residue2D> byPosition = residues.get(m.getParadiseID());
			if (byPosition == null) {
				byPosition = new TreeMap<Integer, Residue2D>();
				residues.put(m.getParadiseID(), byPosition);
			}
			byPosition.put(position, new Residue2D(r, new Residue(position, m), this, mediator, gc));
		}
	}

	/**
	 * Null when the molecule or the position has no 2D residue.
	 */
	public Residue2D getResidue(ParadiseID moleculeId, int absolutePosition) {
		TreeMap<Integer, Residue2D> byPosition = residues.get(moleculeId);
		return byPosition == null ? null : byPosition.get(absolutePosition);
	}

	/**
	 * Null for a null residue, such as the one after the 3' end.
	 */
	public Residue2D getResidue(Residue r) {
		return r == null ? null : getResidue(r.getMoleculeId(), r.getAbsolutePosition());
	}

	/**
	 * The 2D residues of a molecule, 5' to 3'.
	 */
	List<Residue2D> getResidues(ParadiseID moleculeId) {
		TreeMap<Integer, Residue2D> byPosition = residues.get(moleculeId);
		return byPosition == null ? new ArrayList<Residue2D>() : new ArrayList<Residue2D>(byPosition.values());
	}
}
