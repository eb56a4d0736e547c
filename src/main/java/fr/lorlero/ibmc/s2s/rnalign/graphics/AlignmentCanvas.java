/*
 * Paints the alignment given to setMainAlignment as a stack of views, each showing a window of
 * columns from its own first column, as wide as the canvas allows. Mouse presses, drags and
 * releases become view selection, horizontal scrolling, and residue or helix selection. Selections
 * live in the BiologicalSequence rows: clicks change them and tell the mediator, while selections
 * made elsewhere arrive through the SelectionListener methods and only update the rows and
 * repaint. All geometry derives from the font size. Hit testing, layout and drawing share one row
 * order: ruler, arc band, structure row, then one row per sequence.
 */
package fr.lorlero.ibmc.s2s.rnalign.graphics;

import fr.lorlero.ibmc.paradise.core.Location;
import fr.lorlero.ibmc.paradise.core.Molecule;
import fr.lorlero.ibmc.paradise.core.ParadiseFeature;
import fr.lorlero.ibmc.paradise.core.ParadiseWorkingSession;
import fr.lorlero.ibmc.paradise.core.features.BaseBaseInteraction;
import fr.lorlero.ibmc.paradise.core.features.Helix;
import fr.lorlero.ibmc.paradise.core.features.StructuralDomain;
import fr.lorlero.ibmc.paradise.core.utils.Residue;
import fr.lorlero.ibmc.paradise.core.utils.SelectionListener;
import fr.lorlero.ibmc.s2s.Mediator;
import fr.lorlero.ibmc.s2s.SelectionTransmitter;
import fr.lorlero.ibmc.s2s.rnalign.features.Alignment;
import fr.lorlero.ibmc.s2s.rnalign.features.BiologicalSequence;
import fr.lorlero.ibmc.s2s.rnalign.features.StructuralSymbol;
import fr.lorlero.ibmc.s2s.rnalign.features.Symbol;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.SwingUtilities;

/**
 * Draws the main alignment in views, one under the other. Each view shows a ruler, the tertiary
 * interactions of the reference structure as arcs, its secondary structure as brackets, and a row
 * per sequence. A click selects a residue (Shift adds to the selection) or, on the structure row,
 * the helix of a pair; a drag moves the view along the alignment.
 */
public class AlignmentCanvas extends JPanel implements SelectionListener, SelectionTransmitter, Scrollable
{
	/** Rows of the band where the tertiary interactions are drawn */
	private static final int ARC_ROWS = 3;
	/** Characters of a sequence name kept before the residues */
	private static final int NAME_LENGTH = 12;

	private Mediator mediator;
	private Alignment mainAlignment;
	private List<AlignmentView> views;
	private AlignmentView selectedView;
	/**
	 * Font size in points, which is also the cell width; modifyFontSize keeps it between 6 and 40.
	 */
	private int fontSize = 14;
	private Dimension initialSize;
	/**
	 * Press point, the pressed view and whether a drag has moved a column. They are set on press
	 * and cleared on release, so a release after a drag is not taken as a click.
	 */
	private Point pressed;
	private AlignmentView pressedView;
	private boolean dragged;

	public AlignmentCanvas(Mediator mediator, ParadiseWorkingSession workingSession, int width, int height)
	{
		this.mediator = mediator;
		mediator.setAlignmentCanvas(this);
		mediator.addSelectionListener(this);
		// Half the given size serves as the preferred viewport size, and as the layout width until
		// the panel has a real width.
		this.initialSize = new Dimension(width / 2, height / 2);
		this.views = new ArrayList<AlignmentView>();
		// The canvas starts with one empty view, so a view is selected before any alignment is
		// set.
		this.views.add(new AlignmentView(this, 0));
		this.selectedView = views.get(0);
		setBackground(Color.WHITE);

		MouseAdapter mouse = new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent e)
			{
				pressed = e.getPoint();
				dragged = false;
				pressedView = viewAt(e.getY());
				if (pressedView != null)
				{
					selectedView = pressedView;
					// The preferences panel receives the pressed view's display options, whether
					// it leads another view, and the number of sequences (0 without an alignment).
					AlignmentCanvas.this.mediator.setPreferencesPanel(pressedView.isDisplaySecondaryInteractions(), pressedView.isDisplayTertiaryInteractions(), pressedView.getNextView() != null, mainAlignment == null ? 0 : mainAlignment.getBiologicalSequences().size());
					repaint();
				}
			}

			@Override
			public void mouseDragged(MouseEvent e)
			{
				if (pressedView == null || pressed == null)
				{
					return;
				}
				// Only whole cells move the view. With 14-pixel cells, a 30-pixel drag to the
				// right gives 2 columns: the view starts 2 columns earlier and the press point
				// moves on 28 pixels, carrying the 2 left over into the next event. Dragging left
				// moves the view later.
				int columns = (e.getX() - pressed.x) / getCellWidth();
				if (columns != 0)
				{
					pressedView.setFirstColumn(pressedView.getFirstColumn() - columns);
					pressed.x += columns * getCellWidth();
					dragged = true;
				}
			}

			@Override
			public void mouseReleased(MouseEvent e)
			{
				// A release counts as a click only if no column was scrolled since the press.
				if (!dragged && pressedView != null && mainAlignment != null)
				{
					click(e.getX(), e.getY(), e.isShiftDown());
				}
				pressed = null;
				pressedView = null;
			}
		};
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
	}

	// -- the alignment

	public Alignment getMainAlignment()
	{
		return mainAlignment;
	}

	/**
	 * Shows a new main alignment in a single view; the sequences list and the navigator follow.
	 */
	public void setMainAlignment(Alignment alignment)
	{
		this.mainAlignment = alignment;
		// The old views are dropped and one view at column 0 replaces them, so view links and
		// positions do not carry over.
		this.views.clear();
		this.views.add(new AlignmentView(this, 0));
		this.selectedView = views.get(0);
		// The sequences list and the navigator are updated later on the event thread, each only if
		// the mediator has one.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				if (mediator.getSequencesList() != null)
				{
					mediator.getSequencesList().clearList();
					for (BiologicalSequence s : mainAlignment.getBiologicalSequences())
					{
						mediator.getSequencesList().addRow(s.getMolecule());
					}
				}
				if (mediator.getSecondaryStructureNavigator() != null)
				{
					mediator.getSecondaryStructureNavigator().updateNavigator();
					mediator.getS2sApplication().activeSecondaryStructureNavigator();
				}
				revalidate();
				repaint();
			}
		});
	}

	public void clearDisplay()
	{
		this.mainAlignment = null;
		this.views.clear();
		this.views.add(new AlignmentView(this, 0));
		this.selectedView = views.get(0);
		revalidate();
		repaint();
	}

	// -- the views

	/**
	 * Adds a view under the others, where the last one ends (or at the start when it shows the
	 * end); when the mediator links views, the last one leads it.
	 */
	public void addView()
	{
		AlignmentView view = new AlignmentView(this, 0);
		if (!views.isEmpty())
		{
			AlignmentView last = views.get(views.size() - 1);
			// Example: if the last view starts at 0 with 50 visible columns in a 120-column
			// alignment, the new view starts at 50; with a 40-column alignment it would start at
			// 0.
			if (last.getFirstColumn() + getVisibleColumns() < mainAlignment.getLength())
			{
				view.setFirstColumn(last.getFirstColumn() + getVisibleColumns());
			}
			if (mediator.isLinked())
			{
				last.setNextView(view);
			}
		}
		views.add(view);
		selectedView = view;
		revalidate();
		repaint();
	}

	public void removeLastView()
	{
		if (!views.isEmpty())
		{
			AlignmentView removed = views.remove(views.size() - 1);
			// If the view that is now last was leading the removed one, that link is dropped.
			// Removing every view leaves no selected view.
			if (!views.isEmpty() && views.get(views.size() - 1).getNextView() == removed)
			{
				views.get(views.size() - 1).setNextView(null);
			}
			if (selectedView == removed)
			{
				selectedView = views.isEmpty() ? null : views.get(views.size() - 1);
			}
			revalidate();
			repaint();
		}
	}

	public List<AlignmentView> getAlignmentViews()
	{
		return views;
	}

	public AlignmentView getSelectedView()
	{
		return selectedView;
	}

	public void modifyFontSize(int delta)
	{
		// Example: at size 38, a delta of 5 gives 40 and a delta of -40 gives 6.
		fontSize = Math.max(6, Math.min(40, fontSize + delta));
		revalidate();
		repaint();
	}

	// -- selections

	/**
	 * @return the selected positions of each sequence that has some
	 */
	public Map<BiologicalSequence, List<Integer>> getSelectedPositions()
	{
		// Entries follow the row order of the alignment, and rows without a selection are left
		// out, so an empty map means nothing is selected.
		Map<BiologicalSequence, List<Integer>> positions = new LinkedHashMap<BiologicalSequence, List<Integer>>();
		if (mainAlignment != null)
		{
			for (BiologicalSequence s : mainAlignment.getBiologicalSequences())
			{
				if (!s.getSelectedPositions().isEmpty())
				{
					positions.put(s, s.getSelectedPositions());
				}
			}
		}
		return positions;
	}

	public void clearSelectedPositions()
	{
		if (mainAlignment != null)
		{
			for (BiologicalSequence s : mainAlignment.getBiologicalSequences())
			{
				s.clearSelectedPositions();
			}
		}
		repaint();
	}

	private List<Residue> getSelectedResidues()
	{
		List<Residue> residues = new ArrayList<Residue>();
		for (Map.Entry<BiologicalSequence, List<Integer>> e : getSelectedPositions().entrySet())
		{
			for (int position : e.getValue())
			{
				// A new Residue is built for each selected position, in row order and then
				// position order.
				residues.add(new Residue(position, e.getKey().getMolecule()));
			}
		}
		return residues;
	}

	private BiologicalSequence getSequence(Molecule m)
	{
		if (mainAlignment != null)
		{
			for (BiologicalSequence s : mainAlignment.getBiologicalSequences())
			{
				if (s.getMolecule().equals(m))
				{
					return s;
				}
			}
		}
		return null;
	}

	private void select(Residue r)
	{
		// Null residues, and residues of molecules that are not in the alignment, are ignored.
		BiologicalSequence s = r == null ? null : getSequence(r.getMolecule());
		if (s != null)
		{
			s.selectPosition(r.getAbsolutePosition());
		}
	}

	/**
	 * Selects every residue the feature holds, in each molecule it annotates.
	 */
	private void select(ParadiseFeature feature)
	{
		for (Molecule m : feature.getMolecules())
		{
			BiologicalSequence s = getSequence(m);
			Location l = feature.getFullLocation(m);
			if (s != null && l != null)
			{
				// Boundaries are read as start and end pairs, both inclusive: [3, 7, 12, 14]
				// selects 3 to 7 and 12 to 14. An odd last value is skipped.
				int[] boundaries = l.getBoundaries();
				for (int i = 0; i + 1 < boundaries.length; i += 2)
				{
					for (int p = boundaries[i]; p <= boundaries[i + 1]; p++)
					{
						s.selectPosition(p);
					}
				}
			}
		}
	}

	public void residuesSelected(Collection<Residue> residues, boolean isShiftDown)
	{
		// Without Shift, the new residues replace the selection. Nothing is fired back to the
		// mediator from these listener methods.
		if (!isShiftDown)
		{
			clearSelectedPositions();
		}
		for (Residue r : residues)
		{
			select(r);
		}
		repaint();
	}

	public void structuralDomainSelected(StructuralDomain structuralDomain, boolean isShiftDown)
	{
		if (!isShiftDown)
		{
			clearSelectedPositions();
		}
		select(structuralDomain);
		repaint();
	}

	public void interactionSelected(BaseBaseInteraction interaction, boolean isShiftDown)
	{
		if (!isShiftDown)
		{
			clearSelectedPositions();
		}
		select(interaction.getResidue());
		select(interaction.getPartnerResidue());
		repaint();
	}

	public void clearSelection()
	{
		clearSelectedPositions();
	}

	/**
	 * A residue is selected (Shift: added or taken off) and the whole selection is told to the
	 * others; on the structure row, the helix of the pair is selected and told.
	 */
	private void click(int x, int y, boolean isShiftDown)
	{
		AlignmentView view = pressedView;
		// At font 14, the name area is 13 * 14 * 2 / 3 = 121 pixels and cells are 14 wide and 18
		// high, so x = 150 gives column first + 2. The row skips the ruler and, when shown, the
		// three arc rows.
		int column = view.getFirstColumn() + (x - getNameWidth()) / getCellWidth();
		int row = (y - getViewTop(view)) / getCellHeight() - 1 - (view.isDisplayTertiaryInteractions() ? ARC_ROWS : 0);
		// The x test is needed because integer division rounds toward zero, so a point just left
		// of the name area would still give column first. row < 0 covers clicks on the ruler or
		// the arc band.
		if (x < getNameWidth() || column >= mainAlignment.getLength() || row < 0)
		{
			return;
		}
		if (view.isDisplaySecondaryInteractions())
		{
			// Row 0 is then the structure row. A pair that belongs to a helix selects the first
			// such helix, both here and through the mediator; any other click on this row does
			// nothing.
			if (row == 0)
			{
				BaseBaseInteraction pair = mainAlignment.getStructuralSymbols().get(column).getSecondaryInteraction();
				if (pair != null && !pair.getParentFeatures(Helix.class).isEmpty())
				{
					Helix helix = pair.getParentFeatures(Helix.class).get(0);
					structuralDomainSelected(helix, isShiftDown);
					mediator.fireStructuralDomainSelected(this, helix, isShiftDown);
				}
				return;
			}
			// Steps past the structure row so that row indexes the sequences.
			row--;
		}
		if (row >= mainAlignment.getBiologicalSequences().size())
		{
			return;
		}
		BiologicalSequence s = mainAlignment.getBiologicalSequenceAt(row);
		Symbol symbol = s.getSymbol(column);
		if (symbol.isGap())
		{
			return;
		}
		int position = symbol.getPositionInSequence();
		// Without Shift, the click replaces the whole selection with this residue; with Shift, it
		// toggles this residue.
		if (!isShiftDown)
		{
			clearSelectedPositions();
			s.selectPosition(position);
		}
		else if (s.isSelected(position))
		{
			s.unselectPosition(position);
		}
		else
		{
			s.selectPosition(position);
		}
		repaint();
		// The mediator gets the full selection with Shift off, since the list already holds every
		// selected residue.
		mediator.fireResiduesSelected(this, getSelectedResidues(), false);
	}

	// -- geometry

	private int getCellWidth()
	{
		return fontSize;
	}

	private int getCellHeight()
	{
		return fontSize + 4;
	}

	private int getNameWidth()
	{
		// Leaves room for the 12 name characters plus one, counting each character as two thirds
		// of the font size.
		return (NAME_LENGTH + 1) * fontSize * 2 / 3;
	}

	/**
	 * @return how many columns a view shows in the canvas' width
	 */
	public int getVisibleColumns()
	{
		int width = getWidth() > 0 ? getWidth() : initialSize.width;
		// Never below 1. Example at font 14 with 800 pixels: (800 - 121) / 14 = 48 columns.
		return Math.max(1, (width - getNameWidth()) / getCellWidth());
	}

	private int getViewHeight(AlignmentView view)
	{
		int rows = 1;
		if (mainAlignment != null)
		{
			rows += mainAlignment.getBiologicalSequences().size();
			rows += view.isDisplayTertiaryInteractions() ? ARC_ROWS : 0;
			rows += view.isDisplaySecondaryInteractions() ? 1 : 0;
		}
		// Counts the ruler row, the sequence rows, and the 3 arc rows and structure row when
		// shown, plus 10 pixels between views. With 4 sequences and both shown at font 14: 9 * 18
		// + 10 = 172.
		return rows * getCellHeight() + 10;
	}

	private int getViewTop(AlignmentView view)
	{
		int top = 0;
		for (AlignmentView v : views)
		{
			if (v == view)
			{
				break;
			}
			// Sums the heights of the views above the given one; this matches the order in which
			// draw stacks them.
			top += getViewHeight(v);
		}
		return top;
	}

	private AlignmentView viewAt(int y)
	{
		int top = 0;
		for (AlignmentView v : views)
		{
			top += getViewHeight(v);
			if (y < top)
			{
				return v;
			}
		}
		// Returns null for a point below the last view, so presses there do nothing.
		return null;
	}

	private int getContentHeight()
	{
		int height = 0;
		for (AlignmentView v : views)
		{
			height += getViewHeight(v);
		}
		return height;
	}

	@Override
	public Dimension getPreferredSize()
	{
		// The height is at least 1 even when there are no views.
		return new Dimension(initialSize.width, Math.max(getContentHeight(), 1));
	}

	public Dimension getPreferredScrollableViewportSize()
	{
		return initialSize;
	}

	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction)
	{
		return getCellHeight();
	}

	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction)
	{
		return visibleRect.height;
	}

	public boolean getScrollableTracksViewportWidth()
	{
		// Tracking the viewport width leaves no horizontal scrollbar; the user moves along the
		// alignment by dragging the first column instead.
		return true;
	}

	public boolean getScrollableTracksViewportHeight()
	{
		// The canvas stretches to fill a taller viewport; otherwise it keeps its content height,
		// so the vertical scrollbar appears.
		return getParent() instanceof JViewport && getParent().getHeight() > getContentHeight();
	}

	// -- drawing

	@Override
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		draw((Graphics2D) g, getWidth());
	}

	/**
	 * @return the views as they are drawn, on white
	 */
	public RenderedImage getImage()
	{
		int width = getWidth() > 0 ? getWidth() : initialSize.width;
		// The height is the sum of the view heights, the same stack as on screen.
		BufferedImage image = new BufferedImage(width, getContentHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		draw(g, width);
		g.dispose();
		return image;
	}

	private void draw(Graphics2D g, int width)
	{
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setFont(new Font(Font.MONOSPACED, Font.PLAIN, fontSize));
		// Hints and font are set even without an alignment, but nothing else is drawn then.
		if (mainAlignment == null)
		{
			return;
		}
		int top = 0;
		for (AlignmentView v : views)
		{
			drawView(g, v, top, width);
			top += getViewHeight(v);
		}
	}

	private void drawView(Graphics2D g, AlignmentView view, int top, int width)
	{
		int cw = getCellWidth();
		int ch = getCellHeight();
		int x0 = getNameWidth();
		int first = view.getFirstColumn();
		// The window stops at the end of the alignment, so the last view may show fewer columns.
		int last = Math.min(mainAlignment.getLength(), first + getVisibleColumns());
		int descent = g.getFontMetrics().getDescent();
		int y = top;

		if (view == selectedView)
		{
			g.setColor(new Color(100, 150, 255));
			// Draws a 3-pixel bar beside the selected view, leaving out the 10-pixel gap below it.
			g.fillRect(0, top, 3, getViewHeight(view) - 10);
		}

		// ruler: the number of the first column and of every tenth one
		g.setColor(Color.GRAY);
		// Example: a view starting at column 45 shows 46 in the name area, then 50, 60 and so on
		// over their cells, counting from 1.
		g.drawString(String.valueOf(first + 1), 6, y + ch - descent);
		for (int c = first; c < last; c++)
		{
			if ((c + 1) % 10 == 0)
			{
				g.drawString(String.valueOf(c + 1), x0 + (c - first) * cw, y + ch - descent);
			}
		}
		y += ch;

		List<StructuralSymbol> structure = mainAlignment.getStructuralSymbols();
		if (view.isDisplayTertiaryInteractions())
		{
			int bottom = y + ARC_ROWS * ch;
			// The arc graphics are clipped and translated to the arc band over the visible
			// columns, so arcs running past the view are cut at its edges. For an empty window the
			// band has zero width.
			Graphics2D arcs = (Graphics2D) g.create(x0, y, last > first ? (last - first) * cw : 0, ARC_ROWS * ch);
			arcs.setColor(new Color(200, 60, 60));
			for (int c = 0; c < structure.size(); c++)
			{
				for (BaseBaseInteraction interaction : structure.get(c).getTertiaryInteractions())
				{
					// indexOf returns -1 for a partner that is not in the row; that fails the test
					// below and the arc is skipped.
					int partner = structure.indexOf(structure.get(c).getPairedSymbol(interaction));
					// each arc once, from its 5' column, when a part of it is in the view
					if (partner > c && partner >= first && c < last)
					{
						int xa = (c - first) * cw + cw / 2;
						int xb = (partner - first) * cw + cw / 2;
						// The ellipse is centred on the bottom edge of the band and only its upper
						// half is drawn. At font 14 the band is 54 high, h is 100, and the top of
						// the arc sits 4 pixels below the top of the band.
						int h = 2 * (ARC_ROWS * ch - 4);
						arcs.drawArc(xa, bottom - y - h / 2, xb - xa, h, 0, 180);
					}
				}
			}
			arcs.dispose();
			y = bottom;
		}

		if (view.isDisplaySecondaryInteractions())
		{
			for (int c = first; c < last; c++)
			{
				StructuralSymbol s = structure.get(c);
				g.setColor(s.getColor());
				g.drawString(String.valueOf(s.getSymbol()), x0 + (c - first) * cw + 1, y + ch - descent - 2);
			}
			y += ch;
		}

		for (BiologicalSequence s : mainAlignment.getBiologicalSequences())
		{
			String name = s.getMolecule().getName();
			g.setColor(Color.BLACK);
			// Names longer than 12 characters are cut to fit the name area.
			g.drawString(name.length() > NAME_LENGTH ? name.substring(0, NAME_LENGTH) : name, 6, y + ch - descent - 2);
			for (int c = first; c < last; c++)
			{
				Symbol symbol = s.getSymbol(c);
				// Selection is looked up by the residue's position in its molecule, so gaps are
				// never shown as selected.
				boolean selected = !symbol.isGap() && s.isSelected(symbol.getPositionInSequence());
				g.setColor(selected ? Color.ORANGE.darker() : symbol.getColor());
				g.fillRect(x0 + (c - first) * cw, y, cw, ch);
				g.setColor(selected ? Color.WHITE : (symbol.isGap() ? Color.GRAY : Color.BLACK));
				g.drawString(String.valueOf(symbol.getSymbol()), x0 + (c - first) * cw + 1, y + ch - descent - 2);
			}
			y += ch;
		}
	}
}
