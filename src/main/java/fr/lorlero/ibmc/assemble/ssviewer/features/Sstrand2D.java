package fr.lorlero.ibmc.assemble.ssviewer.features;

import fr.lorlero.ibmc.assemble.ssviewer.graphics.GraphicContext;
import fr.lorlero.ibmc.assemble.ssviewer.graphics.Mediator;
import fr.lorlero.ibmc.paradise.core.Location;
import fr.lorlero.ibmc.paradise.core.features.SecondaryStructure;
import fr.lorlero.ibmc.paradise.core.features.SingleStrand;
import fr.lorlero.ibmc.paradise.core.features.StructuralDomain;

import java.awt.Graphics2D;
import java.util.List;

/**
 * A drawn single strand of one molecule. Laid out automatically, it follows the residues around it.
 */
public class Sstrand2D extends StructuralDomain2D {

	private Rna2D rna;
	private SingleStrand singleStrand;
	private boolean automaticCoordinates;

	public Sstrand2D(Rna2D rna, SecondaryStructure secondaryStructure, SingleStrand singleStrand,
			Residues2DRepository repository, Mediator mediator, GraphicContext gc) {
		super(repository, mediator, gc);
		this.rna = rna;
		this.singleStrand = singleStrand;
		claimResidues();
	}

	public Rna2D getRna() {
		return rna;
	}

	public SingleStrand getSingleStrandFeature() {
		return singleStrand;
	}

	public StructuralDomain getStructuralDomain() {
		return singleStrand;
	}

	public Residue2D getBase3() {
		List<Residue2D> residues = getResidues();
		return residues.get(residues.size() - 1);
	}

	/**
	 * Adds the positions of l (on the strand's molecule) to the strand.
	 */
	public void extend(Location l) {
		singleStrand.addToLocation(l, rna.getRnaMolecule());
		claimResidues();
	}

	/**
	 * With true, the strand is laid out now and again at each drawing.
	 */
	public void isAutomaticCoordinates(boolean automaticCoordinates) {
		this.automaticCoordinates = automaticCoordinates;
		if (automaticCoordinates) {
			setCoordinates();
		}
	}

	/**
	 * Between the residues before and after the strand, on an arc of one residue step per
	 * residue, bulging away from their neighbours; at an end of the molecule, straight on from the
	 * residue next to it.
	 */
	public void setCoordinates() {
		List<Residue2D> residues = getResidues();
		if (residues.isEmpty()) {
			return;
		}
		double step = gc.getHeight();
		Residue2D before = residues.get(0).getPreviousResidue();
		Residue2D after = residues.get(residues.size() - 1).getNextResidue();
		int n = residues.size();
		if (before != null && after != null) {
			double ax = before.getRealX(), ay = before.getRealY();
			double bx = after.getRealX(), by = after.getRealY();
			double c = Math.hypot(bx - ax, by - ay);
			double arc = (n + 1) * step;
			if (c >= arc || c == 0) {
				for (int i = 1; i <= n; i++) {
					residues.get(i - 1).setRealCoordinates(ax + (bx - ax) * i / (n + 1), ay + (by - ay) * i / (n + 1));
				}
				return;
			}
			// half angle t of the arc: sin(t)/t = c/arc
			double lo = 1e-6, hi = Math.PI;
			for (int k = 0; k < 60; k++) {
				double t = (lo + hi) / 2;
				if (Math.sin(t) / t > c / arc) {
					lo = t;
				} else {
					hi = t;
				}
			}
			double t = (lo + hi) / 2;
			double radius = c / (2 * Math.sin(t));
			double mx = (ax + bx) / 2, my = (ay + by) / 2;
			double nx = -(by - ay) / c, ny = (bx - ax) / c;
			// bulge away from the residues that precede 'before' and follow 'after'
			double sx = 0, sy = 0;
			Residue2D b2 = before.getPreviousResidue(), a2 = after.getNextResidue();
			if (b2 != null) {
				sx += b2.getRealX() - mx;
				sy += b2.getRealY() - my;
			}
			if (a2 != null) {
				sx += a2.getRealX() - mx;
				sy += a2.getRealY() - my;
			}
			if (sx * nx + sy * ny > 0) {
				nx = -nx;
				ny = -ny;
			}
			double h = radius * Math.cos(t);
			double cx = mx - nx * h, cy = my - ny * h;
			double a0 = Math.atan2(ay - cy, ax - cx);
			double a1 = Math.atan2(by - cy, bx - cx);
			double sweep = a1 - a0;
			// go the long way round when the arc is more than half a circle, through the bulge side
			double midAngle = Math.atan2(ny, nx);
			double mid = a0 + sweep / 2;
			if (Math.cos(mid - midAngle) < 0) {
				sweep = sweep > 0 ? sweep - 2 * Math.PI : sweep + 2 * Math.PI;
			}
			for (int i = 1; i <= n; i++) {
				double a = a0 + sweep * i / (n + 1);
				residues.get(i - 1).setRealCoordinates(cx + radius * Math.cos(a), cy + radius * Math.sin(a));
			}
		} else if (before != null || after != null) {
			Residue2D anchor = before != null ? before : after;
			Residue2D behind = before != null ? before.getPreviousResidue() : after.getNextResidue();
			double dx = 1, dy = 0;
			if (behind != null) {
				double d = Math.hypot(anchor.getRealX() - behind.getRealX(), anchor.getRealY() - behind.getRealY());
				if (d > 0) {
					dx = (anchor.getRealX() - behind.getRealX()) / d;
					dy = (anchor.getRealY() - behind.getRealY()) / d;
				}
			}
			for (int i = 1; i <= n; i++) {
				Residue2D r = before != null ? residues.get(i - 1) : residues.get(n - i);
				r.setRealCoordinates(anchor.getRealX() + dx * step * i, anchor.getRealY() + dy * step * i);
			}
		} else {
			double x = residues.get(0).getRealX(), y = residues.get(0).getRealY();
			for (int i = 0; i < n; i++) {
				residues.get(i).setRealCoordinates(x + i * step, y);
			}
		}
	}

	public void draw(Graphics2D g2) {
		if (automaticCoordinates) {
			setCoordinates();
		}
		super.draw(g2);
	}

	public String toString() {
		return singleStrand.getName();
	}
}
