package fr.lorlero.ibmc.assemble.ssviewer.features;

import fr.lorlero.ibmc.assemble.ssviewer.graphics.GraphicContext;
import fr.lorlero.ibmc.assemble.ssviewer.graphics.Mediator;
import fr.lorlero.ibmc.paradise.core.features.StructuralDomain;
import fr.lorlero.ibmc.paradise.core.utils.Residue;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * A helix or a single strand drawn over its residues. The residues themselves are drawn by their
 * molecule; a selected domain is outlined.
 */
public abstract class StructuralDomain2D extends Rna2DElement {

	protected StructuralDomain2D(Residues2DRepository repository, Mediator mediator, GraphicContext gc) {
		super(repository, mediator, gc);
	}

	public abstract StructuralDomain getStructuralDomain();

	/**
	 * Lays out the residues of the domain from the residues at its ends.
	 */
	public abstract void setCoordinates();

	/**
	 * The residues of the domain, 5' to 3' on each molecule.
	 */
	public List<Residue2D> getResidues() {
		List<Residue2D> l = new ArrayList<Residue2D>();
		for (Residue r : getStructuralDomain().getResidues().getResidues()) {
			Residue2D r2D = repository.getResidue(r);
			if (r2D != null) {
				l.add(r2D);
			}
		}
		return l;
	}

	/**
	 * Makes this domain the one of each of its residues.
	 */
	protected void claimResidues() {
		for (Residue2D r : getResidues()) {
			r.setStructuralDomain(this);
		}
	}

	public void draw(Graphics2D g2) {
		if (isSelected() && isDisplayed()) {
			Area a = getArea();
			if (a != null) {
				Stroke s = g2.getStroke();
				g2.setStroke(new BasicStroke(2f));
				g2.setColor(Color.RED);
				Rectangle2D b = a.getBounds2D();
				g2.draw(new Rectangle2D.Double(b.getX() - 2, b.getY() - 2, b.getWidth() + 4, b.getHeight() + 4));
				g2.setStroke(s);
			}
		}
	}

	public boolean contains(double x, double y) {
		for (Residue2D r : getResidues()) {
			if (r.contains(x, y)) {
				return true;
			}
		}
		return false;
	}

	public String toSVG() {
		StringBuffer sb = new StringBuffer();
		for (Residue2D r : getResidues()) {
			sb.append(r.toSVG());
		}
		return sb.toString();
	}
}
