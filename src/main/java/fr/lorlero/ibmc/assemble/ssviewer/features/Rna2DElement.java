package fr.lorlero.ibmc.assemble.ssviewer.features;

import fr.lorlero.ibmc.assemble.ssviewer.graphics.GraphicContext;
import fr.lorlero.ibmc.assemble.ssviewer.graphics.Mediator;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.util.List;

/**
 * Anything drawn in a 2D model: residues, interactions, structural domains, molecules and the
 * model itself. All share one residue repository, one mediator and one graphic context.
 */
public abstract class Rna2DElement {

	protected Residues2DRepository repository;
	protected Mediator mediator;
	protected GraphicContext gc;
	protected Color color = Color.BLACK;
	private boolean selected;
	private boolean displayed = true;

	protected Rna2DElement(Residues2DRepository repository, Mediator mediator, GraphicContext gc) {
		this.repository = repository;
		this.mediator = mediator;
		this.gc = gc;
	}

	public abstract void draw(Graphics2D g2);

	/**
	 * The area covered on screen, in screen coordinates: by default the box around the displayed
	 * residues; null when none is displayed.
	 */
	public Area getArea() {
		Rectangle2D surf = null;
		for (Residue2D r : getResidues()) {
			if (!r.isDisplayed()) {
				continue;
			}
			if (surf == null) {
				surf = r.getArea().getBounds2D();
			} else {
				surf.add(r.getArea().getBounds2D());
			}
		}
		return surf == null ? null : new Area(surf);
	}

	public abstract String toSVG();

	public abstract boolean contains(double x, double y);

	public abstract List<Residue2D> getResidues();

	public Residues2DRepository getRepository() {
		return repository;
	}

	public boolean isSelected() {
		return selected;
	}

	public void isSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isDisplayed() {
		return displayed;
	}

	public void isDisplayed(boolean displayed) {
		this.displayed = displayed;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public Color getColor() {
		return color;
	}
}
