/*
 * Wraps a core helix for the 2D viewer: the constructor turns each of its base pairs into a drawn
 * interaction registered on both residues, then marks the helix as the domain of its residues.
 * setCoordinates places each strand evenly between its two end residues, walking from the 5' end
 * through getNextResidue. draw paints the pairs before the selection outline that
 * StructuralDomain2D adds.
 */
package fr.lorlero.ibmc.assemble.ssviewer.features;

import fr.lorlero.ibmc.assemble.ssviewer.graphics.GraphicContext;
import fr.lorlero.ibmc.assemble.ssviewer.graphics.Mediator;
import fr.lorlero.ibmc.paradise.core.features.BaseBaseInteraction;
import fr.lorlero.ibmc.paradise.core.features.Helix;
import fr.lorlero.ibmc.paradise.core.features.StructuralDomain;
import fr.lorlero.ibmc.paradise.core.utils.Residue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

/**
 * A drawn helix: its base pairs, as secondary interactions.
 */
public class Helix2D extends StructuralDomain2D {

	public static final Color DEFAULT_COLOR = new Color(0, 0, 170);

	private Helix helix;
	List<BaseBaseInteraction2D> secondaryInteractions = new ArrayList<BaseBaseInteraction2D>();

	public Helix2D(Helix helix, Residues2DRepository repository, Mediator mediator, GraphicContext gc) {
		super(repository, mediator, gc);
		this.helix = helix;
		this.color = DEFAULT_COLOR;
		for (BaseBaseInteraction bbi : helix.getBaseBaseInteractions()) {
			secondaryInteractions.add(BaseBaseInteraction2D.getInteraction(bbi, repository, mediator, gc));
		}
		// Must come after the helix field is set, because claimResidues reads the residues through
		// getStructuralDomain.
		claimResidues();
	}

	public Helix getHelixFeature() {
		return helix;
	}

	public StructuralDomain getStructuralDomain() {
		return helix;
	}

	/**
	 * A copy: the model replaces pairs while it walks them.
	 */
	public List<BaseBaseInteraction2D> getSecondaryInteractions() {
		return new ArrayList<BaseBaseInteraction2D>(secondaryInteractions);
	}

	public Residue2D[] get5PrimeEnds() {
		Residue[] ends = helix.get5PrimeEnds();
		return new Residue2D[] { repository.getResidue(ends[0]), repository.getResidue(ends[1]) };
	}

	public Residue2D get3PrimeEnd(Residue2D fivePrimeEnd) {
		return repository.getResidue(helix.get3PrimeEnd(fivePrimeEnd.getResidue()));
	}

	/**
	 * Each strand is laid out on the straight line from its 5' end to its 3' end.
	 */
	public void setCoordinates() {
		for (Residue2D first : get5PrimeEnds()) {
			Residue2D last = get3PrimeEnd(first);
			// n counts steps, not residues. A strand from position 10 to 14 has n = 4, so its five
			// residues sit at 0, 1/4, ..., 1 of the way, and the 3' end is rewritten with its own
			// coordinates. With n = 0 the single residue stays put.
			int n = last.getAbsolutePosition() - first.getAbsolutePosition();
			double x0 = first.getRealX(), y0 = first.getRealY();
			double dx = n == 0 ? 0 : (last.getRealX() - x0) / n;
			double dy = n == 0 ? 0 : (last.getRealY() - y0) / n;
			Residue2D r = first;
			for (int i = 0; i <= n && r != null; i++) {
				r.setRealCoordinates(x0 + i * dx, y0 + i * dy);
				r = r.getNextResidue();
			}
		}
	}

	public void draw(Graphics2D g2) {
		for (BaseBaseInteraction2D i : secondaryInteractions) {
			i.draw(g2);
		}
		super.draw(g2);
	}

	/**
	 * Exports only the pair symbols and adds no residue text, unlike the superclass; Rna2D writes
	 * the residue letters separately.
	 */
	public String toSVG() {
		StringBuffer sb = new StringBuffer();
		for (BaseBaseInteraction2D i : secondaryInteractions) {
			sb.append(i.toSVG());
		}
		return sb.toString();
	}

	public String toString() {
		return helix.getName();
	}
}
