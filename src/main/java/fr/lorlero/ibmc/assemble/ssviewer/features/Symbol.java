package fr.lorlero.ibmc.assemble.ssviewer.features;

import fr.lorlero.ibmc.assemble.ssviewer.graphics.GraphicContext;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;

/**
 * A graphic symbol of an interaction, in screen coordinates. It is drawn in the colour that the
 * interaction has set on the Graphics2D, and exported in that colour.
 */
abstract class Symbol {

	protected Shape shape;
	protected GraphicContext gc;
	private Color svgColor = Color.BLACK;

	Symbol(GraphicContext gc) {
		this.gc = gc;
	}

	public void draw(Graphics2D g2) {
		svgColor = g2.getColor();
		drawShape(g2);
	}

	protected abstract void drawShape(Graphics2D g2);

	public abstract String toSVG();

	protected Color getSVGColor() {
		return svgColor;
	}
}
