package fr.lorlero.ibmc.assemble.ssviewer.features;

import fr.lorlero.ibmc.assemble.ssviewer.graphics.GraphicContext;
import fr.lorlero.ibmc.assemble.ssviewer.graphics.Mediator;
import fr.lorlero.ibmc.assemble.ssviewer.utils.DrawingUtils;
import fr.lorlero.ibmc.paradise.core.utils.Residue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/**
 * This abstract class represents a 2D interaction between 2 bases. This class may have one or more graphic symbol associated to the interaction type.
 * It may be a line only, or a line with a triangle (like the PhosphodiesterBond2D).
 * 
 * @see fr.lorlero.ibmc.assemble.ssviewer.features.Symbol
 * @see fr.lorlero.ibmc.assemble.ssviewer.features.Residue2D
 * @see fr.lorlero.ibmc.assemble.ssviewer.features.Interaction2D
 * @see fr.lorlero.ibmc.assemble.ssviewer.features.Rna2DElement
 *
 */

/**
 * Cette classe abstraite représente une interaction 2D entre 2 bases. Cette inetraction peut avoir un ou plusieurs symboles associés
 * (par exemple lorsque l'interaction est une liaison phosphodyester dont le sens est indiqué)
 * 
 * @see fr.lorlero.ibmc.assemble.ssviewer.features.Symbol
 * @see fr.lorlero.ibmc.assemble.ssviewer.features.Residue2D
 * @see fr.lorlero.ibmc.assemble.ssviewer.features.Interaction2D
 * @see fr.lorlero.ibmc.assemble.ssviewer.features.Rna2DElement
 *
 */
public abstract class Interaction2D extends Rna2DElement {
	
	/**
	 * Holds the Symbols that make up one rendering of the interaction. The list is untyped, so the
	 * iterator casts each element back to Symbol.
	 */
	class SymbolsArray {
		
		class Iterator {
			java.util.Iterator it;
			Iterator() { it = symbols.iterator(); }
			boolean hasNext() { return it.hasNext(); }
			Symbol next() { return (Symbol)(it.next()); }
			
		}
		
		List symbols;
		SymbolsArray() {
			symbols = new ArrayList();
		}
		
		Iterator iterator() { return new Iterator(); }
		
		void addSymbol(Symbol sc) {
			symbols.add(sc);
		}
		
		void clear() {
			symbols.clear();
		}
		
		int size() {
			return symbols.size();
		}
	}
	
	
	/**
	 * Screen coordinates of the two segment ends. They are rebuilt from real_op whenever the
	 * interaction is drawn, measured or exported. They are null when real_op is null.
	 */
	Point2D[] op; 
	/**
	 * Segment ends in model coordinates, written only by setOutsidePoints. It is null when both
	 * residues are shown but closer than two half-sizes.
	 */
	Point2D[] real_op;
	SymbolsArray defaultSymbol;
	SymbolsArray realSymbol;
	
	boolean drawRealSymbol;
	/**
	 * When true, real_op must be recomputed before it is used. Only draw resets it to false.
	 */
	boolean updated;
	
	public static final Color DEFAULT_TERTIARY_INTERACTION_COLOR = Color.MAGENTA;
	public static final Color DEFAULT_SECONDARY_INTERACTION_COLOR = Helix2D.DEFAULT_COLOR;
	
	
	protected Residue residue1;
	protected Residue residue2;
	
	/**
	 * updated starts true so the first draw or getArea fills real_op. Until then real_op holds two
	 * null entries.
	 */
	Interaction2D( Residues2DRepository repository, Residue residue1, Residue residue2, Mediator mediator, GraphicContext gc) {
		super(repository, mediator, gc);
		op = null;
		drawRealSymbol = true;
		real_op = new Point2D[2];
		this.residue1 = residue1;
		this.residue2 = residue2;
		defaultSymbol = new SymbolsArray();
		realSymbol = new SymbolsArray();
		color = Color.GRAY;
		updated = true;
	}
	
	
	
	public void drawRealSymbol ( boolean b ) {
		drawRealSymbol = b;
	}
	
	/**
	 * is this interaction should be repainted
	 */
	public boolean isUpdated() {
		return updated;
	}
	
	/**
	 * Setter for the repaint flag, despite its name.
	 */
	public void isUpdated(boolean b) {
		updated = b;
	}
	
	/**
	 * True if either end is visible. The strict variant below needs both ends.
	 */
	public boolean isInsideDrawingArea() {
		return getResidue().isInsideDrawingArea() || getPartnerResidue().isInsideDrawingArea();
	}
	
	public boolean isStrictlyInsideDrawingArea() {
		return getResidue().isStrictlyInsideDrawingArea()&&getPartnerResidue().isStrictlyInsideDrawingArea();
	}
	
	
	
	
	public void draw(Graphics2D g2) {
		
		// In selected-motif mode, unselected interactions are skipped entirely, and so are those
		// with an end outside the strict area.
		if(gc.isDrawOnlySelectedMotif() && (!isSelected() || !isStrictlyInsideDrawingArea())) {
			return;
		}
		
		//If the interaction is displayed, and if it lies in the window, Paradise draws it
		//On ne représente l'interaction que si elle est affichée à l'écran
		if( isDisplayed() &&  isInsideDrawingArea()) {
			
			//Compute graphic representation (outside points)
			//On met à jour les points extérieures de l'interaction, si besoin
			if(updated) {
				// Recomputed only when flagged, so that unchanged interactions skip the residue
				// lookups.
				setOutsidePoints();
				updated = false;
			}
			
			//Compute reelated symbols outside points (depending on residues positions)
			//On calcule les nouvelles coordonnées en fonction de la taille de la fenêtre
			
			if(real_op != null) {
				// Model to screen: screen = real * zoom + view. For example, x = 10, zoom 2, viewX
				// 5 gives 25. Line.toSVG inverts this.
				op = new Point2D[2];
				op[0] = new Point2D.Double(real_op[0].getX()*gc.getFinalZoomLevel()+gc.getViewX(), real_op[0].getY()*gc.getFinalZoomLevel()+gc.getViewY());
				op[1] = new Point2D.Double(real_op[1].getX()*gc.getFinalZoomLevel()+gc.getViewX(), real_op[1].getY()*gc.getFinalZoomLevel()+gc.getViewY());
			}
			
			else {
				// A null op means setDefaultSymbol adds no line, and getArea falls back to the box
				// between centers.
				op=null;
			}
			
			//Set the interaction color
			//On change la couleur graphique pour dessiner l'interaction, si besoin
			if(isSelected()&&!gc.isDrawOnlySelectedMotif()) {
				// The red highlight is suppressed in motif-only mode, where selection is shown by
				// isolation instead.
				g2.setColor(Color.red);
			} else if(isDisplayed()) {
				g2.setColor(color);
			} else {
				g2.setColor(Color.GRAY);
			}
			
			SymbolsArray.Iterator sc = null;
			
			//If needed, draw "real symbols"
			//On dessine les symboles "réels" si besoin est
			if( drawRealSymbol() &&  getRealSymbol() != null ) {
					setRealSymbol();
					sc = getRealSymbol().iterator();
					while(sc.hasNext()) {
						sc.next().draw(g2);
					}
			}
			//else draw basic lines
			//sinon on dessine juste un trait simple
			else {
				// If drawRealSymbol is true but there is no real symbol array, nothing is drawn.
				if( ! drawRealSymbol() && getDefaultSymbol() != null ) {
							setDefaultSymbol();
							sc = getDefaultSymbol().iterator();
							while(sc.hasNext()) {
								sc.next().draw(g2);
							}
						}
				}
			
			// In motif-only mode, a selected interaction with a segment adds its bounds and itself
			// to the motif selection held by gc.
			if(real_op!=null && isSelected() && gc.isDrawOnlySelectedMotif()) {
					gc.addToSelectionArea(getArea().getBounds2D());
					gc.addInteractionFromMotif(this);
			}
			
		}
		
			
		
	}
	
	public boolean drawRealSymbol() {
		return drawRealSymbol;
	}
	
	
	protected SymbolsArray getDefaultSymbol() {
		return defaultSymbol;
	}
	
	protected SymbolsArray getRealSymbol() {
		return realSymbol;
	}	
	
	public Area getArea() {

		// Recomputes without clearing the flag, so the next draw recomputes again.
		if(updated) {
			setOutsidePoints();
		}
		
		//Compute related symbols outside points (depending on residues positions)
				//On calcule les nouvelles coordonnées en fonction de la taille de la fenêtre
				//Nous avons besoin dde réafficher les points au cas où le level de zoom aurait été changé
				if(real_op != null) {
					op = new Point2D[2];
					op[0] = new Point2D.Double(real_op[0].getX()*gc.getFinalZoomLevel()+gc.getViewX(), real_op[0].getY()*gc.getFinalZoomLevel()+gc.getViewY());
					op[1] = new Point2D.Double(real_op[1].getX()*gc.getFinalZoomLevel()+gc.getViewX(), real_op[1].getY()*gc.getFinalZoomLevel()+gc.getViewY());
				}
				else {
					op = null;
				}
		
		// Builds a quadrilateral around the segment from perpendiculars at both ends, offset by
		// symbolSize/6. A symbol size of 12 gives an offset of 2.
		GeneralPath shape = new GeneralPath();
		if(op!=null) {
			
			//On construit un polygone autour du segment à partir des perpendiculaires aux 2 extrémités
			Point2D[] p1 = DrawingUtils.getPerpendicular(op[0],getResidue().getCurrentCoordinates(), getPartnerResidue().getCurrentCoordinates(), gc.getCurrentSymbolSize()/6.0);
			Point2D[] p2 = DrawingUtils.getPerpendicular(op[1],getResidue().getCurrentCoordinates(), getPartnerResidue().getCurrentCoordinates(), gc.getCurrentSymbolSize()/6.0);
			
			
			// Goes out along one side (p1[0] to p2[0]) and back along the other (p2[1] to p1[1]),
			// so the outline does not cross itself.
			shape.moveTo((float)p1[0].getX(),(float)p1[0].getY());
			shape.lineTo((float)p2[0].getX(),(float)p2[0].getY());
			shape.lineTo((float)p2[1].getX(),(float)p2[1].getY());
			shape.lineTo((float)p1[1].getX(),(float)p1[1].getY());
			shape.lineTo((float)p1[0].getX(),(float)p1[0].getY());
			shape.closePath();
			return (new Area(shape));
		}
		
		// Fallback when the residues are too close for a segment. It uses a box one residue height
		// tall, spanning the two current centers.
		shape.moveTo((float)getResidue().getCurrentCenterX(),(float)(getResidue().getCurrentCenterY()-gc.getCurrentHeight()/2.0));
		shape.lineTo((float)getResidue().getCurrentCenterX(),(float)(getResidue().getCurrentCenterY()+gc.getCurrentHeight()/2.0));
		shape.lineTo((float)getPartnerResidue().getCurrentCenterX(),(float)(getPartnerResidue().getCurrentCenterY()+gc.getCurrentHeight()/2.0));
		shape.lineTo((float)getPartnerResidue().getCurrentCenterX(),(float)(getPartnerResidue().getCurrentCenterY()-gc.getCurrentHeight()/2.0));
		shape.lineTo((float)getResidue().getCurrentCenterX(),(float)(getResidue().getCurrentCenterY()-gc.getCurrentHeight()/2.0));
		shape.closePath();
		
		return (new Area(shape));
	}
	
	
	
	public Residue2D getResidue() {
		return repository.getResidue(this.residue1);
	}
	
	public Residue2D getPartnerResidue() {
		return repository.getResidue(this.residue2);
	}
	
	
	protected void setOutsidePoints() {
		Residue2D r1 = repository.getResidue(residue1);
		Residue2D r2 = repository.getResidue(residue2);
		
		// On affiche l'interaction seulement si les deux residus sont affichés		
		if(r1.isDisplayed() && r2.isDisplayed()) {
			
			// The gap is measured from getRealX/Y, but the segment itself is fitted between the
			// centers.
			double d = DrawingUtils.getDistance(r1.getRealX(), r1.getRealY(), r2.getRealX(), r2.getRealY());
			
				// The segment is kept only when the residues are at least two half-sizes apart.
				// Otherwise the shapes touch and there is nothing to draw between them.
				if(d >= (gc.getRealHalf()*2)) {
					real_op = DrawingUtils.fit(r1.getRealCenterX(),r1.getRealCenterY(), 
										  r2.getRealCenterX(),r2.getRealCenterY(),gc.getRealHalf());
			
				}
				else {
					real_op = null;
				}
		}
		// Si le premier residu est cache, on commence a la position du premier
		else if(!r1.isDisplayed() && r2.isDisplayed()) {
			// The end at the hidden first residue is snapped to its center. The other end stays at
			// the visible residue's edge.
			real_op = DrawingUtils.fit(r1.getRealCenterX(),r1.getRealCenterY(), 
									  r2.getRealCenterX(),r2.getRealCenterY(),gc.getRealHalf());
			real_op[0] = r1.getRealCenter();
		
		
		}
		
		// Si le deuxieme est cache, on s'arrete a la position du deuxieme
		else if(!r2.isDisplayed() && r1.isDisplayed()) {
			real_op = DrawingUtils.fit(r1.getRealCenterX(),r1.getRealCenterY(), 
										  r2.getRealCenterX(),r2.getRealCenterY(),gc.getRealHalf());
			
			// Same as above, with the hidden second residue's end snapped to its center.
			real_op[1] = r2.getRealCenter();
		}
		
		// Si ils sont tous les deux caches, on affiche uniquement le trait de la liaison
		else {
			// Both residues are hidden, so the line runs center to center.
			real_op = new Point2D[2];
			real_op[0] = r1.getRealCenter();
			real_op[1] = r2.getRealCenter();
		}
		
	
	}
	
	
	protected void setDefaultSymbol() {
		// Cleared first so repeated draws do not accumulate symbols.
		defaultSymbol.clear();
		if(op != null) {
			defaultSymbol.addSymbol(new Line(op[0],op[1], gc));
		}
	}
	
	protected abstract void setRealSymbol(Point2D p1, Point2D p2, double d);
	protected abstract void setRealSymbol();
	
	/**
	 * Recomputes unconditionally, ignoring and not resetting the updated flag, so the export
	 * always reflects current positions and zoom.
	 */
	public String toSVG() {
		setOutsidePoints();
		
		//nous avons besoin dde réafficher les points au cas où le level de zoom aurait été changé
		if(real_op != null) {
			op = new Point2D[2];
			op[0] = new Point2D.Double(real_op[0].getX()*gc.getFinalZoomLevel()+gc.getViewX(), real_op[0].getY()*gc.getFinalZoomLevel()+gc.getViewY());
			op[1] = new Point2D.Double(real_op[1].getX()*gc.getFinalZoomLevel()+gc.getViewX(), real_op[1].getY()*gc.getFinalZoomLevel()+gc.getViewY());
		}
		else {
			op=null;
		}
		
		if(drawRealSymbol) {
			setRealSymbol();
			return toSVGReal();
		} else {
			setDefaultSymbol();
			return toSVGDefault();
		}
		
	}
	
	protected String toSVGDefault() {
		StringBuffer sb = new StringBuffer();
		SymbolsArray.Iterator sc = defaultSymbol.iterator();
		while(sc.hasNext()) {
			// Fragments are emitted in the order the symbols were added.
			sb.append(sc.next().toSVG());
		}
		return sb.toString();
	}
	
	protected String toSVGReal() {
		StringBuffer sb = new StringBuffer();
		SymbolsArray.Iterator sc = realSymbol.iterator();
		while(sc.hasNext()) {
			sb.append(sc.next().toSVG());
		}
		return sb.toString();
	}

/**
 * Selection functions
 */

	
	public boolean contains(double x, double y) {
		Area area = getArea();
		if(area == null) return false;
		
		return area.contains(x, y);
	}
	
	
	
	public List<Residue2D> getResidues() {
		List<Residue2D> l = new ArrayList<Residue2D>();
		// Always two entries, in the order residue1 then residue2, whether or not a residue is
		// displayed.
		l.add(repository.getResidue(residue1));
		l.add(repository.getResidue(residue2));
		return l;
	}
	
	/**
	 * Two interactions should be the same, in this programm,
	 * if they have the same residues (in the same order or not)
	 * and if they are of the same type
	 */
	
	public boolean equals(Object o) {
		// This is false for null and for other classes. Because isInstance accepts subclasses of
		// this object's class, equality between a class and its subclass may hold in one direction
		// only.
		if(!this.getClass().isInstance(o)) return false;
		
		Interaction2D p = (Interaction2D)o;
		
		// The residue pair is matched unordered, so (A, B) equals (B, A).
		return ( this.residue1.equals(p.residue1) && this.residue2.equals(p.residue2) )
		   ||  ( this.residue1.equals(p.residue2) && this.residue2.equals(p.residue1) );
		
		
	}
	
	public int hashCode() {
		// Symmetric in the two residues, matching the unordered comparison in equals.
		return residue1.hashCode() + residue2.hashCode();
	}

}
