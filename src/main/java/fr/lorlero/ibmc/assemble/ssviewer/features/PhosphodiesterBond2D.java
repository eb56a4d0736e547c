package fr.lorlero.ibmc.assemble.ssviewer.features;

import fr.lorlero.ibmc.assemble.ssviewer.graphics.GraphicContext;
import fr.lorlero.ibmc.assemble.ssviewer.graphics.Mediator;
import fr.lorlero.ibmc.assemble.ssviewer.utils.DrawingUtils;
import fr.lorlero.ibmc.paradise.core.utils.Residue;

import java.awt.geom.Point2D;

/**
 * This class extends the Interaction2D by adding a symbol : a small triangle drawn over the line.
 * The idea is to synthetize the visualisation of the phosphodiester bond orientation.
 * 
 * @see fr.lorlero.ibmc.assemble.ssviewer.features.Symbol
 * @see fr.lorlero.ibmc.assemble.ssviewer.features.Residue2D
 * @see fr.lorlero.ibmc.assemble.ssviewer.features.Interaction2D
 * @see fr.lorlero.ibmc.assemble.ssviewer.features.Rna2DElement
 *
 */

/**
 * Cette classe étend la classe Interaction2D en ajoutant un symbole : un petit triangle dessiné sur la ligne
 * repésentant la liaison. L'idée est ici de symboliser l'orientation de la liaison phosphodiester par un tel symbole.
 * 
 * @see fr.lorlero.ibmc.assemble.ssviewer.features.Symbol
 * @see fr.lorlero.ibmc.assemble.ssviewer.features.Residue2D
 * @see fr.lorlero.ibmc.assemble.ssviewer.features.Interaction2D
 * @see fr.lorlero.ibmc.assemble.ssviewer.features.Rna2DElement
 *
 */
public class PhosphodiesterBond2D extends Interaction2D {
	
	/**
	 * The bond here is oriented from residue 5 to residue 3.
	 */
	PhosphodiesterBond2D(Residue residue5, Residue residue3, Residues2DRepository repository, Mediator mediator, GraphicContext gc) {
		 super(repository, residue5, residue3, mediator, gc);
		 // Registers this bond on the 5' residue, since getResidue resolves residue1, which is
		 // residue5 here.
		 getResidue().setPhosphodiesterBond2D(this);
	 }

	protected void setDefaultSymbol() {
		defaultSymbol.clear();
		if(op != null) {
			double d =  DrawingUtils.getDistance(op[0], op[1]);
			defaultSymbol.addSymbol(new Line(op[0],op[1], gc));
			// The orientation triangle is added only when the option is on and the segment is at
			// least a third of the symbol size. Shorter segments get just the line.
			if(d >= gc.getCurrentSymbolSize()/3.0 && gc.isFiveToThreeOrientationDisplayed()) {
				// Trimming (d - s/2)/2 from each end leaves a centered span of s/2. For example, d
				// = 40 and s = 12 trims 17 from each end and leaves 6.
				Point2D[] p = DrawingUtils.fit(op[0].getX(),op[0].getY(), op[1].getX(),op[1].getY(), (d-gc.getCurrentSymbolSize()/2.0)/2.0);
				defaultSymbol.addSymbol(new Triangle(p[0],p[1], getResidue(), getPartnerResidue(), 
										gc.getCurrentSymbolSize(), 'C', gc));
			}
		}
	}
	
	/**
	 * The real symbols are the default symbols. With getRealSymbol returning the same array, draw
	 * shows the same shapes whatever drawRealSymbol is set to.
	 */
	protected void setRealSymbol() {
		setDefaultSymbol();
		
	}
	
	protected void setRealSymbol(Point2D p1, Point2D p2, double d) {
		
	}
	
	protected SymbolsArray getRealSymbol() {
		return getDefaultSymbol();
	}
	
/**
 * Unlike the parent, this always exports the default symbols, whatever drawRealSymbol is set to.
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
		setDefaultSymbol();
		return toSVGDefault();	
	}
	
	
}
