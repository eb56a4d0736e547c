/*
 * Holds the screen-space triangle that marks a pair that is not cis Watson-Crick. The constructor
 * computes the corners once from p1 and p2, and the same corners serve both drawing and SVG
 * export.
 */
package fr.lorlero.ibmc.assemble.ssviewer.features;

import fr.lorlero.ibmc.assemble.ssviewer.graphics.GraphicContext;
import fr.lorlero.ibmc.assemble.ssviewer.utils.DrawingUtils;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

/**
 * A triangle with its base across p1 and its tip at p2, size / 2 wide: filled for a cis ('C')
 * orientation, outlined for trans.
 */
class Triangle extends Symbol {

	private Point2D[] corners;
	private char orientation;

	Triangle(Point2D p1, Point2D p2, Residue2D residue1, Residue2D residue2, double size, char orientation, GraphicContext gc) {
		super(gc);
		this.orientation = orientation;
		// size / 4 on each side of p1 gives the base its size / 2 width: with size 12, each base
		// corner lies 3 from p1.
		Point2D[] base = DrawingUtils.getPerpendicular(p1, p1, p2, size / 4.0);
		corners = new Point2D[] { base[0], p2, base[1] };
		GeneralPath path = new GeneralPath();
		path.moveTo((float) base[0].getX(), (float) base[0].getY());
		path.lineTo((float) p2.getX(), (float) p2.getY());
		path.lineTo((float) base[1].getX(), (float) base[1].getY());
		path.closePath();
		shape = path;
	}

	protected void drawShape(Graphics2D g2) {
		if (orientation == 'C') {
			g2.fill(shape);
		} else {
			g2.draw(shape);
		}
	}

	public String toSVG() {
		StringBuffer sb = new StringBuffer("<polygon style=\"");
		String c = DrawingUtils.colorToString(getSVGColor());
		sb.append(orientation == 'C' ? "fill:" + c : "fill:none; stroke:" + c).append("\" points=\"");
		for (Point2D p : corners) {
			// Reverses the screen transform (subtract the view offset, divide by the zoom) to
			// match the real coordinates that residues export. The corners were fixed at
			// construction, so this uses the view as it was at that moment.
			sb.append((p.getX() - gc.getViewX()) / gc.getFinalZoomLevel()).append(',')
					.append((p.getY() - gc.getViewY()) / gc.getFinalZoomLevel()).append(' ');
		}
		sb.append("\"/>\n");
		return sb.toString();
	}
}
