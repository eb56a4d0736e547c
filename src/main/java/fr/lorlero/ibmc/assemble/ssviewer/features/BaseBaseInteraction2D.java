package fr.lorlero.ibmc.assemble.ssviewer.features;

import fr.lorlero.ibmc.assemble.ssviewer.graphics.GraphicContext;
import fr.lorlero.ibmc.assemble.ssviewer.graphics.Mediator;
import fr.lorlero.ibmc.assemble.ssviewer.utils.DrawingUtils;
import fr.lorlero.ibmc.paradise.core.features.BaseBaseInteraction;

import java.awt.geom.Point2D;

/**
 * A drawn base pair, secondary (in a helix) or tertiary. Its real symbol is the line, with a
 * triangle in its middle when the pair is not a cis Watson-Crick one: filled for cis, open for
 * trans.
 */
public class BaseBaseInteraction2D extends Interaction2D {

	private BaseBaseInteraction baseBaseInteraction;

	private BaseBaseInteraction2D(BaseBaseInteraction baseBaseInteraction, Residues2DRepository repository, Mediator mediator, GraphicContext gc) {
		super(repository, baseBaseInteraction.getResidue(), baseBaseInteraction.getPartnerResidue(), mediator, gc);
		this.baseBaseInteraction = baseBaseInteraction;
		color = baseBaseInteraction.isSecondaryInteraction() ? DEFAULT_SECONDARY_INTERACTION_COLOR : DEFAULT_TERTIARY_INTERACTION_COLOR;
	}

	/**
	 * The 2D interaction of a pair, registered on its two residues in place of the one they had
	 * together (as the structure keeps one interaction per residue pair).
	 */
	public static BaseBaseInteraction2D getInteraction(BaseBaseInteraction baseBaseInteraction, Residues2DRepository repository,
			Mediator mediator, GraphicContext gc) {
		BaseBaseInteraction2D interaction = new BaseBaseInteraction2D(baseBaseInteraction, repository, mediator, gc);
		for (BaseBaseInteraction2D old : interaction.getResidue().getInteractions()) {
			if (old.equals(interaction)) {
				interaction.getResidue().removeInteraction(old);
				interaction.getPartnerResidue().removeInteraction(old);
				break;
			}
		}
		interaction.getResidue().addInteraction(interaction);
		interaction.getPartnerResidue().addInteraction(interaction);
		return interaction;
	}

	public BaseBaseInteraction getBaseBaseInteractionFeature() {
		return baseBaseInteraction;
	}

	protected void setRealSymbol() {
		realSymbol.clear();
		if (op != null) {
			setRealSymbol(op[0], op[1], gc.getCurrentSymbolSize());
		}
	}

	protected void setRealSymbol(Point2D p1, Point2D p2, double d) {
		realSymbol.addSymbol(new Line(p1, p2, gc));
		if (!"CWW".equals(baseBaseInteraction.getFamily())) {
			double l = DrawingUtils.getDistance(p1, p2);
			if (l >= d / 2.0) {
				Point2D[] p = DrawingUtils.fit(p1.getX(), p1.getY(), p2.getX(), p2.getY(), (l - d / 2.0) / 2.0);
				realSymbol.addSymbol(new Triangle(p[0], p[1], getResidue(), getPartnerResidue(), d, baseBaseInteraction.getOrientation(), gc));
			}
		}
	}

	public String toString() {
		return baseBaseInteraction.getFamily() + " " + getResidue() + "-" + getPartnerResidue();
	}
}
