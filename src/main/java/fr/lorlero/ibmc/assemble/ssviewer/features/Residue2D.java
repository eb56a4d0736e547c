/*
 * Wraps one residue of a display. Its position is stored in the core Residue2D feature, and its
 * screen position is derived from that through the graphic context's zoom and view offset.
 * Neighbours are looked up in the shared repository, so a neighbour with no 2D counterpart comes
 * back null. Moving a residue marks the bonds and base pairs touching it as updated. Drawing,
 * bounds and hit testing all use a circle one symbol size wide, centred on the screen position.
 */
package fr.lorlero.ibmc.assemble.ssviewer.features;

import fr.lorlero.ibmc.assemble.ssviewer.graphics.GraphicContext;
import fr.lorlero.ibmc.assemble.ssviewer.graphics.Mediator;
import fr.lorlero.ibmc.paradise.core.ParadiseID;
import fr.lorlero.ibmc.paradise.core.utils.Residue;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A drawn residue. Its real coordinates are those of the core Residue2D feature it wraps (the
 * centre of the residue in the drawing); moving it moves the feature.
 */
public class Residue2D extends Rna2DElement {

	private fr.lorlero.ibmc.paradise.core.features.Residue2D residue2DFeature;
	private Residue residue;
	private StructuralDomain2D structuralDomain;
	/**
	 * Filled by BaseBaseInteraction2D.getInteraction on both residues of a pair, so each pair sits
	 * in two such lists and must be removed from both.
	 */
	private List<BaseBaseInteraction2D> interactions = new ArrayList<BaseBaseInteraction2D>();
	/**
	 * Only the bond to the next residue is held here; setRealCoordinates reaches the bond from the
	 * previous residue through that residue's own field.
	 */
	private PhosphodiesterBond2D phosphodiesterBond2D;

	Residue2D(fr.lorlero.ibmc.paradise.core.features.Residue2D residue2DFeature, Residue residue,
			Residues2DRepository repository, Mediator mediator, GraphicContext gc) {
		super(repository, mediator, gc);
		this.residue2DFeature = residue2DFeature;
		this.residue = residue;
	}

	public fr.lorlero.ibmc.paradise.core.features.Residue2D getResidue2DFeature() {
		return residue2DFeature;
	}

	Residue getResidue() {
		return residue;
	}

	public int getAbsolutePosition() {
		return residue.getAbsolutePosition();
	}

	public ParadiseID getMoleculeId() {
		return residue.getMoleculeId();
	}

	/**
	 * Null at the 3' end of the molecule.
	 */
	public Residue2D getNextResidue() {
		return repository.getResidue(residue.getNextResidue());
	}

	/**
	 * Null at the 5' end of the molecule.
	 */
	public Residue2D getPreviousResidue() {
		return repository.getResidue(residue.getPreviousResidue());
	}

	public StructuralDomain2D getStructuralDomain() {
		return structuralDomain;
	}

	void setStructuralDomain(StructuralDomain2D structuralDomain) {
		this.structuralDomain = structuralDomain;
	}

	public List<BaseBaseInteraction2D> getInteractions() {
		return Collections.unmodifiableList(interactions);
	}

	void addInteraction(BaseBaseInteraction2D interaction) {
		interactions.add(interaction);
	}

	public void removeInteraction(BaseBaseInteraction2D interaction) {
		interactions.remove(interaction);
	}

	/**
	 * The bond from this residue to the next one.
	 */
	public void setPhosphodiesterBond2D(PhosphodiesterBond2D phosphodiesterBond2D) {
		this.phosphodiesterBond2D = phosphodiesterBond2D;
	}

	public double getRealX() {
		return residue2DFeature.getX();
	}

	public double getRealY() {
		return residue2DFeature.getY();
	}

	public double getRealCenterX() {
		return getRealX();
	}

	public double getRealCenterY() {
		return getRealY();
	}

	public Point2D getRealCenter() {
		return new Point2D.Double(getRealCenterX(), getRealCenterY());
	}

	/**
	 * Moves the residue (ints and floats alike are widened to double); its interactions are
	 * recomputed at the next drawing.
	 */
	public void setRealCoordinates(double x, double y) {
		// The feature stores floats, so getRealX can return the value passed here rounded to float
		// precision.
		residue2DFeature.setX((float) x);
		residue2DFeature.setY((float) y);
		if (phosphodiesterBond2D != null) {
			phosphodiesterBond2D.isUpdated(true);
		}
		Residue2D previous = getPreviousResidue();
		if (previous != null && previous.phosphodiesterBond2D != null) {
			previous.phosphodiesterBond2D.isUpdated(true);
		}
		for (BaseBaseInteraction2D i : interactions) {
			i.isUpdated(true);
		}
	}

	public double getCurrentCenterX() {
		// Screen x is real x times zoom plus the view offset: with zoom 2 and view x 10, a residue
		// at 5 is drawn at 20.
		return getRealCenterX() * gc.getFinalZoomLevel() + gc.getViewX();
	}

	public double getCurrentCenterY() {
		return getRealCenterY() * gc.getFinalZoomLevel() + gc.getViewY();
	}

	public Point2D getCurrentCoordinates() {
		return new Point2D.Double(getCurrentCenterX(), getCurrentCenterY());
	}

	private Rectangle2D getCurrentBounds() {
		double s = gc.getCurrentSymbolSize();
		// A square of side s centred on the screen position: with s = 12 at (100, 50) it spans 94
		// to 106 across and 44 to 56 down.
		return new Rectangle2D.Double(getCurrentCenterX() - s / 2, getCurrentCenterY() - s / 2, s, s);
	}

	public boolean isInsideDrawingArea() {
		return gc.getDrawingArea().intersects(getCurrentBounds());
	}

	public boolean isStrictlyInsideDrawingArea() {
		return gc.getDrawingArea().contains(getCurrentBounds());
	}

	public void draw(Graphics2D g2) {
		// A residue is skipped only once its box no longer intersects the drawing area, so
		// residues that are partly visible are still drawn.
		if (!isDisplayed() || !isInsideDrawingArea()) {
			return;
		}
		Rectangle2D b = getCurrentBounds();
		Ellipse2D circle = new Ellipse2D.Double(b.getX(), b.getY(), b.getWidth(), b.getHeight());
		g2.setColor(isSelected() ? Color.PINK : Color.WHITE);
		g2.fill(circle);
		g2.setColor(isSelected() ? Color.RED : color);
		g2.draw(circle);
		Font font = gc.getFont();
		g2.setFont(font);
		FontMetrics fm = g2.getFontMetrics();
		String s = String.valueOf(residue.getSymbol());
		// Centres the letter: it starts half its width left of the centre, and its baseline sits
		// half of ascent minus descent below the centre.
		g2.drawString(s, (float) (getCurrentCenterX() - fm.stringWidth(s) / 2.0),
				(float) (getCurrentCenterY() + (fm.getAscent() - fm.getDescent()) / 2.0));
	}

	public Area getArea() {
		Rectangle2D b = getCurrentBounds();
		return new Area(new Ellipse2D.Double(b.getX(), b.getY(), b.getWidth(), b.getHeight()));
	}

	public boolean contains(double x, double y) {
		// Hidden residues never take clicks, which also keeps them out of
		// StructuralDomain2D.contains.
		return isDisplayed() && getArea().contains(x, y);
	}

	public String toSVG() {
		// Writes real, unzoomed coordinates with the text anchored at its middle, so the export
		// does not depend on the current view.
		return "<text x=\"" + getRealX() + "\" y=\"" + getRealY() + "\" text-anchor=\"middle\" style=\"fill:"
				+ fr.lorlero.ibmc.assemble.ssviewer.utils.DrawingUtils.colorToString(color) + "\">"
				+ residue.getSymbol() + "</text>\n";
	}

	public List<Residue2D> getResidues() {
		List<Residue2D> l = new ArrayList<Residue2D>();
		l.add(this);
		return l;
	}

	public String toString() {
		return "" + residue.getSymbol() + getAbsolutePosition();
	}
}
