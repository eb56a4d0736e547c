package fr.lorlero.ibmc.assemble.ssviewer.graphics;

import fr.lorlero.ibmc.assemble.ssviewer.features.Helix2D;
import fr.lorlero.ibmc.assemble.ssviewer.features.Interaction2D;
import fr.lorlero.ibmc.assemble.ssviewer.features.Model2D;
import fr.lorlero.ibmc.assemble.ssviewer.features.Residue2D;

import java.awt.Font;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Sizes and view of a SecondaryCanvas. A point of the drawing (real coordinates) is shown at
 * real * zoom + view. The residue step (width, height) is the mean distance between consecutive
 * residues of the model; a residue is drawn as a circle of 0.6 step.
 */
public class GraphicContext {

	private SecondaryCanvas canvas;
	private double zoom = 1;
	private double viewX;
	private double viewY;
	private double step = 20;
	private double fontScale = 1;
	private Rectangle2D drawingArea = new Rectangle2D.Double();
	private boolean drawOnlySelectedMotif;
	private boolean fiveToThreeOrientationDisplayed = true;
	private Rectangle2D selectionArea;
	private List<Interaction2D> interactionsFromMotif = new ArrayList<Interaction2D>();

	public GraphicContext(SecondaryCanvas canvas) {
		this.canvas = canvas;
	}

	/**
	 * Takes the residue step from the model and fits the model in the canvas.
	 */
	public void initialize() {
		Model2D model = canvas.getModel2D();
		if (model == null) {
			return;
		}
		double sum = 0;
		int n = 0;
		for (Residue2D r : model.getResidues()) {
			Residue2D next = r.getNextResidue();
			if (next != null) {
				sum += Math.hypot(next.getRealX() - r.getRealX(), next.getRealY() - r.getRealY());
				n++;
			}
		}
		if (n > 0 && sum > 0) {
			step = sum / n;
		}
		fitView(canvas.getWidth(), canvas.getHeight());
	}

	/**
	 * Zoom and view that show the whole model in a width x height area; when the area is empty,
	 * the zoom is kept and the model is put at the top left.
	 */
	void fitView(double width, double height) {
		Rectangle2D b = getRealBounds();
		if (b == null) {
			return;
		}
		double margin = step;
		if (width > 0 && height > 0) {
			zoom = Math.min(width / (b.getWidth() + 2 * margin), height / (b.getHeight() + 2 * margin));
			viewX = (width - b.getWidth() * zoom) / 2 - b.getX() * zoom;
			viewY = (height - b.getHeight() * zoom) / 2 - b.getY() * zoom;
		} else {
			viewX = (margin - b.getX()) * zoom;
			viewY = (margin - b.getY()) * zoom;
		}
	}

	/**
	 * The box of the model's residues in real coordinates; null without model.
	 */
	Rectangle2D getRealBounds() {
		return getRealBounds(canvas.getModel2D() == null ? null : canvas.getModel2D().getResidues());
	}

	Rectangle2D getRealBounds(List<Residue2D> residues) {
		if (residues == null || residues.isEmpty()) {
			return null;
		}
		Rectangle2D b = null;
		double h = getRealHalf();
		for (Residue2D r : residues) {
			Rectangle2D rb = new Rectangle2D.Double(r.getRealX() - h, r.getRealY() - h, 2 * h, 2 * h);
			if (b == null) {
				b = rb;
			} else {
				b.add(rb);
			}
		}
		return b;
	}

	void centerOn(Rectangle2D realBounds, double width, double height) {
		viewX = width / 2 - realBounds.getCenterX() * zoom;
		viewY = height / 2 - realBounds.getCenterY() * zoom;
	}

	/**
	 * Multiplies the zoom by factor, keeping the screen point (x, y) in place.
	 */
	void zoom(double factor, double x, double y) {
		viewX = x - (x - viewX) * factor;
		viewY = y - (y - viewY) * factor;
		zoom *= factor;
	}

	void translate(double dx, double dy) {
		viewX += dx;
		viewY += dy;
	}

	void setView(double zoom, double viewX, double viewY) {
		this.zoom = zoom;
		this.viewX = viewX;
		this.viewY = viewY;
	}

	public double getFinalZoomLevel() {
		return zoom;
	}

	public double getViewX() {
		return viewX;
	}

	public double getViewY() {
		return viewY;
	}

	/**
	 * Horizontal residue step, in real coordinates.
	 */
	public double getWidth() {
		return step;
	}

	/**
	 * Vertical residue step, in real coordinates.
	 */
	public double getHeight() {
		return step;
	}

	/**
	 * Half the size of a drawn residue, in real coordinates.
	 */
	public double getRealHalf() {
		return step * 0.3;
	}

	/**
	 * Size of a drawn residue on screen.
	 */
	public double getCurrentSymbolSize() {
		return 2 * getRealHalf() * zoom;
	}

	public double getCurrentHeight() {
		return getCurrentSymbolSize();
	}

	public Font getFont() {
		return new Font(Font.SANS_SERIF, Font.BOLD, Math.max(1, (int) Math.round(getCurrentSymbolSize() * 0.7 * fontScale)));
	}

	void increaseFontSize() {
		fontScale *= 1.2;
	}

	void decreaseFontSize() {
		fontScale /= 1.2;
	}

	/**
	 * The screen area being drawn: the canvas, or the image being made.
	 */
	public Rectangle2D getDrawingArea() {
		return drawingArea;
	}

	void setDrawingArea(Rectangle2D drawingArea) {
		this.drawingArea = drawingArea;
	}

	public boolean isDrawOnlySelectedMotif() {
		return drawOnlySelectedMotif;
	}

	public boolean isFiveToThreeOrientationDisplayed() {
		return fiveToThreeOrientationDisplayed;
	}

	/**
	 * Grows the box of the selected motif.
	 */
	public void addToSelectionArea(Rectangle2D r) {
		if (selectionArea == null) {
			selectionArea = (Rectangle2D) r.clone();
		} else {
			selectionArea.add(r);
		}
	}

	public void addInteractionFromMotif(Interaction2D interaction) {
		interactionsFromMotif.add(interaction);
	}

	/**
	 * Lets the pairs of a helix taken from another model be drawn in this one's view.
	 */
	public void intializeHelixCurrentContext(Helix2D helix) {
		for (Interaction2D i : helix.getSecondaryInteractions()) {
			i.isUpdated(true);
		}
	}
}
