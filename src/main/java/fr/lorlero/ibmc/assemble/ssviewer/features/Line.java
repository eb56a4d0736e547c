package fr.lorlero.ibmc.assemble.ssviewer.features;

import fr.lorlero.ibmc.assemble.ssviewer.graphics.GraphicContext;
import fr.lorlero.ibmc.assemble.ssviewer.utils.DrawingUtils;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

/**
 * This class represents the simplest symbol : a line.
 * 
 * @see fr.lorlero.ibmc.assemble.ssviewer.features.Symbol
 * @see fr.lorlero.ibmc.assemble.ssviewer.features.Residue2D
 * @see fr.lorlero.ibmc.assemble.ssviewer.features.Interaction2D
 * @see fr.lorlero.ibmc.assemble.ssviewer.features.Rna2DElement
 *
 */

/**
 * Cette classe repésente le plus simple des symboles : une simple ligne
 * 
 * @see fr.lorlero.ibmc.assemble.ssviewer.features.Symbol
 * @see fr.lorlero.ibmc.assemble.ssviewer.features.Residue2D
 * @see fr.lorlero.ibmc.assemble.ssviewer.features.Interaction2D
 * @see fr.lorlero.ibmc.assemble.ssviewer.features.Rna2DElement
 *
 */
class Line extends Symbol  {
	
	/**
	 * The stored line is in screen coordinates, taken from the caller's op points.
	 */
	Line(Point2D p1, Point2D p2, GraphicContext gc) {
		super(gc);
		this.shape = new Line2D.Double(p1, p2);
	}
	
	
	
	public void drawShape (Graphics2D g2) {
		g2.draw(shape);
	}
		
	public String toSVG() {
		StringBuffer sb = new StringBuffer();
		// The cast relies on the constructor always storing a Line2D.Double. Coordinates are
		// converted back to model space with (screen - view) / zoom, for example (25 - 5) / 2 =
		// 10, so the SVG does not depend on the current pan or zoom.
		sb.append("<line"+ " style=\" fill :none ; stroke : "+DrawingUtils.colorToString(getSVGColor()) +"; \" "
			+ "x1=\"" + (((Line2D.Double)shape).x1-gc.getViewX())/gc.getFinalZoomLevel()
			+ "\" y1=\"" + (((Line2D.Double)shape).y1-gc.getViewY())/gc.getFinalZoomLevel()
			+ "\" x2=\"" + (((Line2D.Double)shape).x2-gc.getViewX())/gc.getFinalZoomLevel()
			+ "\" y2=\"" + (((Line2D.Double)shape).y2-gc.getViewY())/gc.getFinalZoomLevel()+ "\"/>\n");
		return sb.toString();
	}
	
	public String toString() {
		return "Line";
	}
	
	
	
}
