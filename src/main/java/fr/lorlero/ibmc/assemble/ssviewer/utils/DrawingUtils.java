package fr.lorlero.ibmc.assemble.ssviewer.utils;

import java.awt.Color;
import java.awt.geom.Point2D;

/**
 * Plane geometry shared by the 2D elements.
 */
public class DrawingUtils {

	public static double getDistance(double x1, double y1, double x2, double y2) {
		return Math.hypot(x2 - x1, y2 - y1);
	}

	public static double getDistance(Point2D p1, Point2D p2) {
		return getDistance(p1.getX(), p1.getY(), p2.getX(), p2.getY());
	}

	/**
	 * The segment (x1,y1)-(x2,y2) shortened by d at each end.
	 */
	public static Point2D[] fit(double x1, double y1, double x2, double y2, double d) {
		double l = getDistance(x1, y1, x2, y2);
		double ux = 0, uy = 0;
		if (l > 0) {
			ux = (x2 - x1) / l;
			uy = (y2 - y1) / l;
		}
		return new Point2D[] { new Point2D.Double(x1 + ux * d, y1 + uy * d), new Point2D.Double(x2 - ux * d, y2 - uy * d) };
	}

	/**
	 * The two points at distance d from p on the line through p perpendicular to a-b.
	 */
	public static Point2D[] getPerpendicular(Point2D p, Point2D a, Point2D b, double d) {
		double l = getDistance(a, b);
		double nx = 0, ny = 0;
		if (l > 0) {
			nx = -(b.getY() - a.getY()) / l;
			ny = (b.getX() - a.getX()) / l;
		}
		return new Point2D[] { new Point2D.Double(p.getX() + nx * d, p.getY() + ny * d), new Point2D.Double(p.getX() - nx * d, p.getY() - ny * d) };
	}

	/**
	 * An SVG colour, "#rrggbb"; "none" for anything that is not a Color.
	 */
	public static String colorToString(Object o) {
		if (!(o instanceof Color)) {
			return "none";
		}
		Color c = (Color) o;
		return String.format("#%02x%02x%02x", c.getRed(), c.getGreen(), c.getBlue());
	}
}
