/*
 * Holds one chain's residues in list order. Each appended residue is linked to its predecessor
 * through prev/next references and a phosphodiester Link. Drawing, translation, colouring and
 * coordinate saving are handed on to the residues. Undo works by named snapshots: addUndoStep
 * copies the residue and bond lists and asks each residue to record the same name, restoreState
 * rebuilds from that copy, and removeState drops it. A chain that loses its last residue removes
 * itself from the 3D model.
 */
package fr.lorlero.ibmc.assemble.structures;

import fr.lorlero.ibmc.assemble.Mediator;
import fr.lorlero.ibmc.assemble.structures.nucleicAcids.ResidueNA;
import fr.lorlero.ibmc.paradise.core.Molecule;
import fr.lorlero.ibmc.paradise.core.features.Residue3D;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.jogamp.opengl.GL2;

public class Chain extends AbstractDrawable implements Undoable {
	
	public static char chainID = 'A';
	

	/**
	 * Must be set before before() is called, because that method reads the chain list from it.
	 */
	public Model3D model3D;
	private char name;
	private List<Residue> residues;
	private List<Link> phosphodiesterBonds;
	private Map<String, List<Residue>> undoResidues;
	private Map<String, List<Link>> undoBonds;

	public Chain(Mediator mediator, char name) {
		super(mediator);
		this.name = name;
		this.residues = new ArrayList<Residue>();
		this.phosphodiesterBonds = new ArrayList<Link>();
		this.undoResidues = new HashMap<String, List<Residue>>();
		this.undoBonds = new HashMap<String, List<Link>>();
	}

	public void addUndoStep(String stateName) {
		// The lists are copied, so later edits to the chain leave the snapshot unchanged. The
		// residues themselves are shared and keep their own snapshots.
		undoResidues.put(stateName, new ArrayList<Residue>(residues));
		undoBonds.put(stateName, new ArrayList<Link>(phosphodiesterBonds));
		for (Residue res : residues) {
			res.addUndoStep(stateName);
		}
	}

	public void restoreState(String stateName) {
		// The name must have been recorded with addUndoStep; otherwise get returns null and the
		// list copy throws NullPointerException. Copying again keeps the stored snapshot intact
		// for a later restore.
		residues = new ArrayList<Residue>(undoResidues.get(stateName));
		phosphodiesterBonds = new ArrayList<Link>(undoBonds.get(stateName));
		for (Residue r : residues) {
			// A residue may have moved to another chain since the snapshot, so its chain reference
			// is set back before it restores its own state.
			r.setChain(this);
			r.restoreState(stateName);
		}
	}

	public void removeState(String stateName) {
		List<Residue> stateResidues = undoResidues.get(stateName);
		// Only residues in the snapshot are told to drop the state. An unknown name makes this
		// loop throw NullPointerException.
		for (Residue r : stateResidues) {
			r.removeState(stateName);
		}
		undoResidues.remove(stateName);
		undoBonds.remove(stateName);
	}

	public Residue getResidue(int i) {
		return residues.get(i);
	}

	public Molecule getMolecule() {
		// An empty chain returns null; otherwise the molecule comes from the first annotation of
		// the first residue.
		if (residues.size() > 0)
			return (residues.get(0).getResidue3D().getAnnotations().get(0))
					.getMolecule();
		return null;
	}

	public List<Residue> getResidues() {
		return residues;
	}

	public void extendChain(Residue r) {
		if (r != null) {
			// A residue taken from another chain leaves it first, which removes that chain from
			// the model if it becomes empty. A residue already in this chain is moved to its end.
			if (r.getChain() != null)
				r.getChain().removeResidue(r);
			r.setChain(this);
			residues.add(r);

			// creation of the phosphodiester bond link with the previous residue, when both
			// atoms are there; the two residues become each other's neighbours
			if (residues.size() > 1) {
				Residue previous = residues.get(residues.size() - 2);
				Link bond = Link.createLink(mediator, r.getAtom("P"), previous.getAtom("O3'"));
				// No bond is stored when createLink returns null, but the prev/next links are
				// still set.
				if (bond != null)
					phosphodiesterBonds.add(bond);
				previous.setNext(r);
				r.setPrev(previous);
			}
		}
	}

	/**
	 * Sorts all residues according to their position in the molecule.
	 * 
	 */
	public void sortResidues() {
		// Residues are ordered by the start of their full location in each residue's first
		// molecule. Only the list order changes; prev/next links and bonds stay as they were.
		Collections.sort(residues, new Comparator() {
			@Override
			public int compare(Object o1, Object o2) {
				return ((Residue) o1).getResidue3D().getFullLocation(
						((Residue) o1).getResidue3D().getMolecules()
								.iterator().next()).getStart()
						- ((Residue) o2).getResidue3D().getFullLocation(
								((Residue) o2).getResidue3D()
										.getMolecules().iterator().next())
								.getStart();
			}
		});
	}

	public void removeResidue(Residue r) {
		// The neighbours of the residue become each other's neighbours.
		Residue previous = r.getPrev();
		Residue next = r.getNext();
		if (previous != null)
			previous.setNext(next);
		if (next != null)
			next.setPrev(previous);
		r.setPrev(null);
		r.setNext(null);
		r.setChain(null);
		residues.remove(r);

		// The loop walks a copy because removing from the list being iterated would throw
		// ConcurrentModificationException.
		for (Link l : new ArrayList<Link>(phosphodiesterBonds)) {
			if (l.getFirst().getResidue() == r || l.getSecond().getResidue() == r)
				phosphodiesterBonds.remove(l);
		}

		if (getLength() == 0)
			mediator.get3DModel().removeChain(this);

	}

	/**
	 * Tests if this chain comes before another one in the model.
	 */
	public boolean before(Chain c) {
		// A chain not in the model has index -1, and so comes before every chain that is in it.
		return model3D.getChains().indexOf(this) < model3D.getChains().indexOf(c);
	}

	public int getLength() {
		return residues.size();
	}

	public int indexOf(Residue r) {
		return residues.indexOf(r);
	}

	@Override
	public void draw(GL2 gl) {
		for (Residue residue : residues) {
			// Hidden residues are skipped, while every bond is still drawn.
			if (residue.isDisplayed()) {
				residue.draw(gl);
			}
		}
		for (Link l : phosphodiesterBonds)
			l.draw(gl);
	}

	@Override
	public void drawSelectScene(GL2 gl) {
		// Every residue is drawn for selection, whether it is displayed or not.
		for (Residue residue : residues) {
			residue.drawSelectScene(gl);
		}
	}

	@Override
	public void translate(float x, float y, float z) {
		for (Residue residue : residues) {
			residue.translate(x, y, z);
		}
	}

	public char getName() {
		return name;
	}

	public void setName(char name) {
		this.name = name;
	}

	public void restoreAFormConformation() {
		// Every residue must be a ResidueNA, or the cast throws ClassCastException.
		for(Residue residue : residues) {
			((ResidueNA)residue).restoreAFormConformation();
		}
	}

	public Residue getResidueFor(Residue3D paradiseResidue) {
		for (Residue residue : residues) {
			// Returns the first residue that matches, or null when none does.
			if (residue.matches(paradiseResidue))
				return residue;
		}
		return null;
	}

	public void saveCoordinatesToParadise() {
		for (Residue residue : residues) {
			residue.saveCoordinatesToParadise();
		}
	}

	public void setColor(Color c) {
		for (Residue r : residues)
			r.setColor(c);
		// One rendering event is fired after every residue has been recoloured.
		fireRenderingModified();
	}

	@Override
	public void setRenderingMode(int mode) {
		for (Residue r : residues)
			r.setRenderingMode(mode);
		fireRenderingModified();
	}

}
