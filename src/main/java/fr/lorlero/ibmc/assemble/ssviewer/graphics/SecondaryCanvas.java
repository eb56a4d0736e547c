/*
 * Shows a Model2D built from a secondary structure and keeps three selection lists: residues,
 * structural domains and interactions. Each listed element also has its own selected flag set. A
 * mouse press records the point, a drag pans the GraphicContext, a release with no drag selects,
 * and the wheel zooms. Each click selection ends with a call to mediator.canvasSelectionChanged.
 * The lookup methods find the 2D element of a core feature by identity. getImage swaps the
 * context's view and drawing area to draw the whole model offscreen, then puts them back.
 */
package fr.lorlero.ibmc.assemble.ssviewer.graphics;

import fr.lorlero.ibmc.assemble.ssviewer.features.BaseBaseInteraction2D;
import fr.lorlero.ibmc.assemble.ssviewer.features.Helix2D;
import fr.lorlero.ibmc.assemble.ssviewer.features.Interaction2D;
import fr.lorlero.ibmc.assemble.ssviewer.features.Model2D;
import fr.lorlero.ibmc.assemble.ssviewer.features.Residue2D;
import fr.lorlero.ibmc.assemble.ssviewer.features.Rna2DElement;
import fr.lorlero.ibmc.assemble.ssviewer.features.Sstrand2D;
import fr.lorlero.ibmc.assemble.ssviewer.features.StructuralDomain2D;
import fr.lorlero.ibmc.paradise.core.ParadiseWorkingSession;
import fr.lorlero.ibmc.paradise.core.features.BaseBaseInteraction;
import fr.lorlero.ibmc.paradise.core.features.SecondaryStructure;
import fr.lorlero.ibmc.paradise.core.features.SecondaryStructureDisplay;
import fr.lorlero.ibmc.paradise.core.features.StructuralDomain;
import fr.lorlero.ibmc.paradise.core.utils.Residue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JPanel;

/**
 * Shows a 2D model. A click selects the residue, interaction or structural domain under the mouse
 * (shift-click adds to the selection or takes away from it), a drag pans, the wheel zooms.
 */
public class SecondaryCanvas extends JPanel {

	/**
	 * Any value other than SELECT_INTERACTIONS or SELECT_RESIDUES picks structural domains,
	 * because select tests only those two.
	 */
	public static final int SELECT_STRUCTURAL_DOMAINS = 0;
	public static final int SELECT_INTERACTIONS = 1;
	public static final int SELECT_RESIDUES = 2;

	private ParadiseWorkingSession workingSession;
	private Mediator mediator;
	private GraphicContext gc;
	private Model2D model2D;
	private int selectMode = SELECT_STRUCTURAL_DOMAINS;
	/**
	 * Every element in these lists has isSelected(true). clearSelections resets the flags and
	 * replaces the lists.
	 */
	private List<Residue2D> currentResidues = new ArrayList<Residue2D>();
	private List<StructuralDomain2D> currentStructures = new ArrayList<StructuralDomain2D>();
	private List<Interaction2D> currentInteractions = new ArrayList<Interaction2D>();

	public SecondaryCanvas(ParadiseWorkingSession workingSession, Mediator mediator) {
		this.workingSession = workingSession;
		this.mediator = mediator;
		mediator.setSecondaryCanvas(this);
		this.gc = new GraphicContext(this);
		setBackground(Color.WHITE);
		setFocusable(true);
		MouseAdapter mouse = new MouseAdapter() {
			// Null between a release and the next press, so motion without a press on this canvas
			// does not pan.
			private Point last;
			// Any drag after a press stops the release from selecting, which keeps panning and
			// clicking apart.
			private boolean dragged;

			public void mousePressed(MouseEvent e) {
				requestFocusInWindow();
				last = e.getPoint();
				dragged = false;
			}

			public void mouseDragged(MouseEvent e) {
				if (last != null) {
					// Moves by the delta since the previous event, then updates last so the deltas
					// do not add up twice.
					gc.translate(e.getX() - last.x, e.getY() - last.y);
					last = e.getPoint();
					dragged = true;
					repaint();
				}
			}

			public void mouseReleased(MouseEvent e) {
				if (!dragged) {
					select(e.getX(), e.getY(), e.isShiftDown());
				}
				last = null;
			}

			public void mouseWheelMoved(MouseWheelEvent e) {
				// Each wheel notch scales by 1.1. A rotation of -1 gives 1.1, and +2 gives 1/1.21,
				// about 0.826. The cursor position is passed along with the factor.
				gc.zoom(Math.pow(1.1, -e.getWheelRotation()), e.getX(), e.getY());
				repaint();
			}
		};
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
		addMouseWheelListener(mouse);
	}

	public GraphicContext getGraphicContext() {
		return gc;
	}

	public Model2D getModel2D() {
		return model2D;
	}

	/**
	 * Shows the structure drawn by display, in place of the model shown.
	 */
	public void setModel2D(SecondaryStructure secondaryStructure, SecondaryStructureDisplay display) {
		// Unflags the old model's elements before they are dropped.
		clearSelections();
		model2D = new Model2D(secondaryStructure, display, mediator, gc);
		// Runs after the new Model2D exists, with the same gc that the model was given.
		gc.initialize();
		repaint();
	}

	public void clearDisplay() {
		clearSelections();
		model2D = null;
		repaint();
	}

	/**
	 * Removes every tertiary interaction of the model.
	 */
	public void clearTertiaries() {
		if (model2D != null) {
			for (BaseBaseInteraction2D i : model2D.getAllTertiaryInteractions()) {
				// Also drops the interaction from the selection, so the selection holds no element
				// that is no longer in the model.
				currentInteractions.remove(i);
				model2D.removeTertiaryInteraction(i);
			}
			repaint();
		}
	}

	public int getSelectMode() {
		return selectMode;
	}

	public void setSelectMode(int selectMode) {
		this.selectMode = selectMode;
	}

	public List<Residue2D> getCurrentResidues() {
		return currentResidues;
	}

	public List<StructuralDomain2D> getCurrentStructures() {
		return currentStructures;
	}

	public List<Interaction2D> getCurrentInteractions() {
		return currentInteractions;
	}

	public void addShiftCurrentResidue(Residue2D r) {
		// A null or already listed residue changes nothing, but the canvas still repaints. No
		// mediator notification is sent.
		if (r != null && !currentResidues.contains(r)) {
			currentResidues.add(r);
			r.isSelected(true);
		}
		repaint();
	}

	public void addShiftCurrentStructure(StructuralDomain2D sd) {
		if (sd != null && !currentStructures.contains(sd)) {
			currentStructures.add(sd);
			sd.isSelected(true);
		}
		repaint();
	}

	public void addShiftCurrentInteraction(Interaction2D i) {
		if (i != null && !currentInteractions.contains(i)) {
			currentInteractions.add(i);
			i.isSelected(true);
		}
		repaint();
	}

	public void removeCurrentStructure(StructuralDomain2D sd) {
		// sd must not be null. Unlike select, this does not notify the mediator.
		currentStructures.remove(sd);
		sd.isSelected(false);
		repaint();
	}

	private void clearSelections() {
		for (Rna2DElement e : currentResidues) {
			e.isSelected(false);
		}
		for (Rna2DElement e : currentStructures) {
			e.isSelected(false);
		}
		for (Rna2DElement e : currentInteractions) {
			e.isSelected(false);
		}
		// New lists: a list taken from the getters before clearing keeps what it held.
		currentResidues = new ArrayList<Residue2D>();
		currentStructures = new ArrayList<StructuralDomain2D>();
		currentInteractions = new ArrayList<Interaction2D>();
	}

	public void clearAllSelections() {
		clearSelections();
		repaint();
	}

	/**
	 * Selects what the select mode picks at the screen point (x, y).
	 */
	void select(double x, double y, boolean isShiftDown) {
		if (model2D == null) {
			return;
		}
		// Stays null when nothing lies under the point. The hit tests use screen coordinates.
		Rna2DElement hit = null;
		if (selectMode == SELECT_INTERACTIONS) {
			// The first displayed interaction in model order that contains the point wins.
			for (BaseBaseInteraction2D i : model2D.getBaseBaseInteractions()) {
				if (i.isDisplayed() && i.contains(x, y)) {
					hit = i;
					break;
				}
			}
		} else {
			for (Residue2D r : model2D.getResidues()) {
				if (r.contains(x, y)) {
					// In residue mode the residue itself is the hit. Otherwise the hit is the
					// domain that holds it.
					hit = selectMode == SELECT_RESIDUES ? r : r.getStructuralDomain();
					break;
				}
			}
		}
		// A plain click clears first, so clicking an element that is already selected leaves it as
		// the only selection. A plain click on empty space clears everything. Only shift-click
		// toggles.
		if (!isShiftDown) {
			clearSelections();
		}
		if (hit != null) {
			// The list is picked after clearSelections because that call replaces the lists.
			// Picking it earlier would test and edit a discarded list.
			List<? extends Rna2DElement> current = hit instanceof Residue2D ? currentResidues
					: hit instanceof Interaction2D ? currentInteractions : currentStructures;
			if (current.contains(hit)) {
				current.remove(hit);
				hit.isSelected(false);
			} else if (hit instanceof Residue2D) {
				addShiftCurrentResidue((Residue2D) hit);
			} else if (hit instanceof Interaction2D) {
				addShiftCurrentInteraction((Interaction2D) hit);
			} else {
				addShiftCurrentStructure((StructuralDomain2D) hit);
			}
		}
		repaint();
		// Sent even when nothing changed, for example after a shift-click on empty space.
		mediator.canvasSelectionChanged();
	}

	/**
	 * The 2D residue of a residue; null without model.
	 */
	public Residue2D seekResidue2D(Residue r) {
		// Looked up by molecule id and absolute position. r must not be null.
		return model2D == null ? null : model2D.getResidue(r.getMoleculeId(), r.getAbsolutePosition());
	}

	/**
	 * The Helix2D or Sstrand2D of a domain; null when it is not shown.
	 */
	public Rna2DElement seekRna2DNode(StructuralDomain structuralDomain) {
		if (model2D != null) {
			for (Helix2D h : model2D.getHelices()) {
				// Identity comparison. Helices are searched before single strands.
				if (h.getHelixFeature() == structuralDomain) {
					return h;
				}
			}
			for (Sstrand2D s : model2D.getSstrands()) {
				if (s.getSingleStrandFeature() == structuralDomain) {
					return s;
				}
			}
		}
		return null;
	}

	/**
	 * The BaseBaseInteraction2D of a pair; null when it is not shown.
	 */
	public Rna2DElement seekRna2DNode(BaseBaseInteraction interaction) {
		if (model2D != null) {
			for (BaseBaseInteraction2D i : model2D.getBaseBaseInteractions()) {
				if (i.getBaseBaseInteractionFeature() == interaction) {
					return i;
				}
			}
		}
		return null;
	}

	public void centerView() {
		if (model2D != null) {
			// Uses the panel's current size, which is zero before the panel is laid out.
			gc.fitView(getWidth(), getHeight());
			repaint();
		}
	}

	public void centerViewOnModel() {
		centerView();
	}

	/**
	 * Centres the view on the selected residues and domains, at the same zoom.
	 */
	public void centerViewOnSelection() {
		// Includes the residues of the selected domains. When gc returns null bounds, the view
		// stays put.
		Rectangle2D b = gc.getRealBounds(new ArrayList<Residue2D>(getSelectedResidues()));
		if (b != null) {
			gc.centerOn(b, getWidth(), getHeight());
			repaint();
		}
	}

	/**
	 * The selected residues with those of the selected domains.
	 */
	private Set<Residue2D> getSelectedResidues() {
		// The set drops a residue that is selected both alone and through its domain, and it keeps
		// the insertion order.
		Set<Residue2D> residues = new LinkedHashSet<Residue2D>(currentResidues);
		for (StructuralDomain2D sd : currentStructures) {
			residues.addAll(sd.getResidues());
		}
		return residues;
	}

	/**
	 * Mirrors the selected residues and domains left to right, around their middle.
	 */
	public void flipSelection() {
		Set<Residue2D> residues = getSelectedResidues();
		Rectangle2D b = gc.getRealBounds(new ArrayList<Residue2D>(residues));
		if (b != null) {
			for (Residue2D r : residues) {
				// Mirror about the vertical line x = centre. With a centre of 50, x 30 becomes 70,
				// x 50 stays at 50, and y is unchanged.
				r.setRealCoordinates(2 * b.getCenterX() - r.getRealX(), r.getRealY());
			}
			repaint();
		}
	}

	public void increaseFontSize() {
		gc.increaseFontSize();
		repaint();
	}

	public void decreaseFontSize() {
		gc.decreaseFontSize();
		repaint();
	}

	/**
	 * Colours the selected residues, domains and interactions.
	 */
	public void setColor(Color color) {
		// Selected domains are coloured only through their residues, while selected interactions
		// are coloured directly.
		for (Residue2D r : getSelectedResidues()) {
			r.setColor(color);
		}
		for (Interaction2D i : currentInteractions) {
			i.setColor(color);
		}
		repaint();
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (model2D != null) {
			// Set on every paint, so the drawing area follows resizing.
			gc.setDrawingArea(new Rectangle2D.Double(0, 0, getWidth(), getHeight()));
			paintModel((Graphics2D) g);
		}
	}

	private void paintModel(Graphics2D g2) {
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		model2D.draw(g2);
	}

	/**
	 * The whole model, at the current zoom, on a white background.
	 */
	public BufferedImage getImage() {
		return getImage(false);
	}

	/**
	 * The whole model, at the current zoom, on a transparent or white background; a blank image
	 * without model.
	 */
	public BufferedImage getImage(boolean transparent) {
		// With null bounds, the result is a 1×1 image, transparent or black depending on the type.
		Rectangle2D b = gc.getRealBounds();
		if (b == null) {
			return new BufferedImage(1, 1, transparent ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
		}
		// Saved here so the on-screen view can be restored after the offscreen draw.
		double zoom = gc.getFinalZoomLevel(), viewX = gc.getViewX(), viewY = gc.getViewY();
		Rectangle2D area = gc.getDrawingArea();
		// Margin added to each side. For example, bounds 200 wide, zoom 2 and a gc width of 10
		// give margin 20 and w = ceil(400 + 40) = 440.
		double margin = gc.getWidth() * zoom;
		int w = (int) Math.ceil(b.getWidth() * zoom + 2 * margin);
		int h = (int) Math.ceil(b.getHeight() * zoom + 2 * margin);
		// Always ARGB. The white fill below makes the image opaque when transparent is false.
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2 = image.createGraphics();
		if (!transparent) {
			g2.setColor(Color.WHITE);
			g2.fillRect(0, 0, w, h);
		}
		// Shifts the view so the bounds' top-left corner lands at (margin, margin) in the image.
		gc.setView(zoom, margin - b.getX() * zoom, margin - b.getY() * zoom);
		gc.setDrawingArea(new Rectangle2D.Double(0, 0, w, h));
		for (Interaction2D i : model2D.getBaseBaseInteractions()) {
			// Sets each interaction's updated flag before drawing at the temporary view.
			i.isUpdated(true);
		}
		paintModel(g2);
		g2.dispose();
		// Restores the zoom, view origin and drawing area, so the screen view is left as it was.
		gc.setView(zoom, viewX, viewY);
		gc.setDrawingArea(area);
		return image;
	}
}
