/*
 * Swing panel that shows an editable two-dimensional drawing of RNA secondary structures on a
 * SecondaryCanvas, with a toolbar of view, selection and editing tools. Selections made elsewhere
 * arrive through the SelectionListener methods and are mirrored on the canvas, while the fire
 * methods pass selections made here to registered listeners. Tool buttons switch the state held by
 * this panel's own Mediator and the canvas cursor, and lastClicked tracks the active tool, which
 * stays disabled as a marker. Work that needs the agent (drawing a structure with no stored
 * layout, reorganizing helices, building a 3D model) is posted as a GuiEvent carrying a request
 * behaviour. The constructor must build the toolbar before it reads selectButton.
 */
package fr.lorlero.ibmc.assemble.ssviewer.graphics;

import fr.lorlero.ibmc.assemble.AssembleAgent;
import fr.lorlero.ibmc.assemble.behaviours.HelixReorganizationRequestAnswerBehaviour;
import fr.lorlero.ibmc.assemble.behaviours.SecondaryStructureDrawingRequestAnswerBehaviour;
import fr.lorlero.ibmc.assemble.behaviours.TertiaryStructurePredictionRequestAnswerBehaviour;
import fr.lorlero.ibmc.assemble.gui.event.SelectionListener;
import fr.lorlero.ibmc.assemble.ssviewer.features.BaseBaseInteraction2D;
import fr.lorlero.ibmc.assemble.ssviewer.features.Helix2D;
import fr.lorlero.ibmc.assemble.ssviewer.features.Interaction2D;
import fr.lorlero.ibmc.assemble.ssviewer.features.Model2D;
import fr.lorlero.ibmc.assemble.ssviewer.features.Rna2D;
import fr.lorlero.ibmc.assemble.ssviewer.features.Sstrand2D;
import fr.lorlero.ibmc.assemble.ssviewer.features.StructuralDomain2D;
import fr.lorlero.ibmc.assemble.structures.Atom;
import fr.lorlero.ibmc.assemble.structures.Residue;
import fr.lorlero.ibmc.assemble.utils.RessourcesUtils;
import fr.lorlero.ibmc.paradise.BiologicalSymbolException;
import fr.lorlero.ibmc.paradise.Paradise;
import fr.lorlero.ibmc.paradise.core.MainParadiseFeature;
import fr.lorlero.ibmc.paradise.core.Molecule;
import fr.lorlero.ibmc.paradise.core.ParadiseID;
import fr.lorlero.ibmc.paradise.core.RNA;
import fr.lorlero.ibmc.paradise.core.analysis.Parameters;
import fr.lorlero.ibmc.paradise.core.features.BaseBaseInteraction;
import fr.lorlero.ibmc.paradise.core.features.Residue2D;
import fr.lorlero.ibmc.paradise.core.features.SecondaryStructure;
import fr.lorlero.ibmc.paradise.core.features.SecondaryStructureDisplay;
import fr.lorlero.ibmc.paradise.core.features.StructuralDomain;
import fr.lorlero.ibmc.paradise.tools.AbstractParadiseToolAgent;
import fr.lorlero.ibmc.paradise.tools.ParadiseWorkingSession;
import fr.lorlero.ibmc.paradise.utils.GeneralUtils;
import fr.lorlero.ibmc.paradise.utils.VTextIcon;

import jade.gui.GuiEvent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.filechooser.FileFilter;

/**
 * Implements SelectionListener so that selections made in other Assemble views can be mirrored
 * here; the panel itself holds only the canvas, in its center, and the toolbar is exposed through
 * getToolbar.
 */
public class Rna2DViewer extends JPanel implements SelectionListener {

	/** The assemble mediator that links Assemble components together */
	private fr.lorlero.ibmc.assemble.Mediator assembleMediator;
	
	/** The mediator that links all the components together */
	private fr.lorlero.ibmc.assemble.ssviewer.graphics.Mediator rna2DViewerMediator;
	
	/** The last button clicked in the ToolBar */
	private JButton lastClicked;
	
	/** The select button in the ToolBar */
	private SelectButton selectButton;
	
	/**
	 * Cursors shared by every viewer instance and built once by the static initializer;
	 * StateButton and SelectButton put them on the canvas and record them in currentCursor.
	 */
	public static Cursor selectCursor;
	public static Cursor magnifyCursor;
	public static Cursor magnifyPlusCursor;
	public static Cursor magnifyMinusCursor;
	public static Cursor moveviewCursor;
	public static Cursor rotateCursor;
	
	/** The current cursor */
	private Cursor currentCursor;
	
	
	
	/** Constant used for tertiary structure annotation */
	public final static int TERTIARY_STRUCTURE_ANNOTATION = 0;
	
	/** Constant used for tertiary structure prediction */
	public final static int TERTIARY_STRUCTURE_PREDICTION = 1;
	
	/** Constant used for secondary structure prediction */
	public final static int SECONDARY_STRUCTURE_PREDICTION = 3;
	
	/** Constant used for secondary structure drawing */
	public final static int SECONDARY_STRUCTURE_DRAWING = 4;
	
	/** Constant used for helix reorganization */
	public final static int HELICES_REORGANIZATION = 5;
	
	
	/** The current selection mode */
	private SelectState currentSelectionMode;
	
	/**
	 * Drawing surface in the panel's center; nearly every toolbar action reads its model or
	 * selections and repaints it afterwards.
	 */
	private SecondaryCanvas secondaryCanvas;
	
	/** The tool bar of the 2D viewer */
	private Rna2DViewerToolBar toolbar;
	
	/**
	 * Session in which loadRNASecondaryStructure creates fresh RNA molecules when it merges a
	 * structure into an already loaded model.
	 */
	private ParadiseWorkingSession workingSession;
	
	/** Listeners checking if selection as been made on the canvas **/
	private List<SelectionListener> selectionListeners;
	
	static {
		// Runs once at class load, before any constructor; each image becomes a cursor whose
		// hotspot is the top-left pixel (0,0), and the last argument is the cursor's name.
		Toolkit tk = Toolkit.getDefaultToolkit();
		selectCursor = tk.createCustomCursor(RessourcesUtils.getImage("select-cursor.gif"),new Point(0,0),"select");		
		magnifyCursor = tk.createCustomCursor(RessourcesUtils.getImage("magnify-cursor.gif"),new Point(0,0),"magnify");
		magnifyPlusCursor = tk.createCustomCursor(RessourcesUtils.getImage("magnify-plus-cursor.gif"),new Point(0,0),"mplus");
		magnifyMinusCursor = tk.createCustomCursor(RessourcesUtils.getImage("magnify-minus-cursor.gif"),new Point(0,0),"mminus");
		moveviewCursor = tk.createCustomCursor(RessourcesUtils.getImage("move-view-cursor.gif"),new Point(0,0),"move view");
		rotateCursor = tk.createCustomCursor(RessourcesUtils.getImage("rotate-cursor.gif"),new Point(0,0),"rotate");
	}
	
	/**
	 * Creates a new Rna2DViewer on the given working session
	 * @param workingSession The working session
	 * @param assembleMediator The assemble mediator
	 */
	public Rna2DViewer(ParadiseWorkingSession workingSession,fr.lorlero.ibmc.assemble.Mediator assembleMediator) {
		// Registration comes first so the Assemble mediator can reach this viewer; the local
		// Mediator is then created around this panel and handed to the canvas and to every state
		// object.
		this.assembleMediator = assembleMediator;
		this.assembleMediator.setRna2DViewer(this);
		this.rna2DViewerMediator = new Mediator(this);
		
		this.setLayout(new BorderLayout());
		// The canvas gets the same rna2DViewerMediator that all toolbar states use, so state
		// changes made by the buttons act on this canvas.
		this.secondaryCanvas = new SecondaryCanvas(workingSession,this.rna2DViewerMediator);
		this.add(this.secondaryCanvas,BorderLayout.CENTER);
		
		this.currentCursor = selectCursor;
		
		// Building the toolbar assigns the outer selectButton field as a side effect, so it must
		// run before selectButton is read below; it also reads assembleMediator's connection
		// status, which is why that field is set first.
		this.toolbar = new Rna2DViewerToolBar();
		
		// Structure selection is the starting mode; this StructSelect is a separate instance from
		// the one held by the combo box item, which replaces it once the user picks a mode.
		this.currentSelectionMode = new StructSelect(this.rna2DViewerMediator);
		
		// The select tool starts as the active one; the toolbar has already created selectButton,
		// so this value is non-null and the first tool click can re-enable it.
		this.lastClicked = this.selectButton;
		
		this.workingSession = workingSession;
	}

	/**
	 * Clicks on the helix reorganization button
	 */
	public void reorganizeHelices() {
		// Programmatic click; if the button was disabled because Assemble was not connected,
		// Swing's doClick fires no action.
		this.toolbar.reorganizeHelices.doClick();
	}
	
	/**
	 * Clicks on the 3D button
	 */
	public void generate3D() {
		// Programmatic click on the 3D button; as with helix reorganization, a button disabled for
		// lack of connection ignores it.
		this.toolbar.generate3DButton.doClick();
	}
	
	public void addSelectionListener(SelectionListener l){
		// The list is created lazily, so the fire methods treat null as having no listeners;
		// adding the same listener twice makes it notified twice.
		if(this.selectionListeners == null) this.selectionListeners = new ArrayList<SelectionListener>();
		this.selectionListeners.add(l);
	}

	@Override
	public void residuesSelected(Collection<Residue> residues,
			boolean isShiftDown) {
		// Without shift the incoming selection replaces the current one; with shift it is added to
		// it.
		if(!isShiftDown) this.secondaryCanvas.clearAllSelections();
		for (Residue r : residues) {
			// Each residue is mapped to the 2D residue of the first entry in its 3D residue's
			// residue collection; that collection must be non-empty, or iterator().next() throws
			// NoSuchElementException.
			this.secondaryCanvas.addShiftCurrentResidue(this.secondaryCanvas.seekResidue2D(r.getResidue3D().getResidues().iterator().next()));
		}
	}

	@Override
	public void structuralDomainSelected(StructuralDomain structuralDomain,
			boolean isShiftDown) {
		if(!isShiftDown) this.secondaryCanvas.clearAllSelections();
		// Looks up the 2D node drawn for the domain and casts it, so the node found must be a
		// StructuralDomain2D.
		this.secondaryCanvas.addShiftCurrentStructure((StructuralDomain2D) this.secondaryCanvas.seekRna2DNode(structuralDomain));
	}

	@Override
	public void atomsSelected(Collection<Atom> atoms, boolean isShiftDown) {
		if(!isShiftDown) this.secondaryCanvas.clearAllSelections();
		for (Atom a : atoms) {
			// Each atom selects the 2D counterpart of its owning residue, so several atoms of one
			// residue pass the same 2D residue to addShiftCurrentResidue once per atom.
			this.secondaryCanvas.addShiftCurrentResidue(this.secondaryCanvas.seekResidue2D(a.getResidue().getResidue3D().getResidues().iterator().next()));
		}
	}

	@Override
	public void interactionSelected(BaseBaseInteraction interaction,
			boolean isShiftDown) {
		if(!isShiftDown) this.secondaryCanvas.clearAllSelections();
		// Same lookup as for domains, but the node found is cast to Interaction2D.
		this.secondaryCanvas.addShiftCurrentInteraction((Interaction2D) this.secondaryCanvas.seekRna2DNode(interaction));
	}

	/**
	 * @return the workingSession
	 */
	public ParadiseWorkingSession getWorkingSession() {
		return workingSession;
	}



	/**
	 * @return the toolbar
	 */
	public Rna2DViewerToolBar getToolbar() {
		return toolbar;
	}

	/**
	 * This class represents the toolbar of the 2D viewer
	 */
	private class Rna2DViewerToolBar extends JToolBar {

		/** Buttons for moving, rotating and scaling selections */
		private StateButton zoomPlusButton, zoomMinusButton, noZoomButton, rotButton, moveView;
		
		/** Buttons for editing helices topology */
		private ActionButton addHelix, splitHelix, mergeHelices, removeHelix, addTertiaryInteraction, removeTertiaryInteraction, modifyInteractionType, reorganizeHelices;
		
		/** Buttons for edition */
		private ActionButton[] actions = new ActionButton[15];
		
		/** Button for 3D generation */
		private Generate3DButton generate3DButton;
		
		/**
		 * Initialize the toolbar
		 */
		private Rna2DViewerToolBar() {
			// The toolbar is fixed in place and white, matching the white buttons, whose hover
			// effect switches them to light gray.
			setFloatable(false);
			setBackground(Color.white);
			
			int height = 0;
			
			ImageIcon flip = new ImageIcon(RessourcesUtils.getImage("flip.png"));
			// The flip icon's height becomes the reference height for every separator and for the
			// selection combo box, so those line up with the icons.
			height = flip.getIconHeight();
			// actions has fifteen slots, but only indices 0 to 5, 8, 9, 12 and 13 are filled here;
			// the other slots stay null, so code walking the array has to skip them.
			this.actions[0] = new ActionButton(null, flip, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Rna2DViewer.this.getSecondaryCanvas().flipSelection();
				}
			});
			this.actions[0].setToolTipText("Flip selection");
			
			this.actions[1] = new ActionButton(null,new ImageIcon(RessourcesUtils.getImage("lock.png")),new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					
				}
			});
			this.actions[1].setToolTipText("Lock interaction display");
			
			this.actions[2] = new ActionButton(null,new ImageIcon(RessourcesUtils.getImage("unlock.png")),new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					
				}
			});
			this.actions[2].setToolTipText("Unlock interaction display");
			
			this.actions[3] = new ActionButton(null, new ImageIcon(RessourcesUtils.getImage("show-symbol.png")), new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Switches every selected interaction to draw its LW symbol; the canvas is
					// repainted once after the loop rather than once per interaction.
					Iterator ic = Rna2DViewer.this.getSecondaryCanvas().getCurrentInteractions().iterator();
					while (ic.hasNext()) {
						((Interaction2D)ic.next()).drawRealSymbol(true);
					}
					Rna2DViewer.this.getSecondaryCanvas().repaint();
				}
			});
			this.actions[3].setToolTipText("Display LW symbol");
			
			this.actions[4] = new ActionButton(null, new ImageIcon(RessourcesUtils.getImage("hide-symbol.png")), new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Mirror of the previous action: each selected interaction stops drawing its
					// LW symbol.
					Iterator ic = Rna2DViewer.this.getSecondaryCanvas().getCurrentInteractions().iterator();
					while (ic.hasNext()) {
						((Interaction2D)ic.next()).drawRealSymbol(false);
					}
					Rna2DViewer.this.getSecondaryCanvas().repaint();
				}
			});
			this.actions[4].setToolTipText("Hide LW symbol");
			
			this.actions[5] = new ActionButton(null,new ImageIcon(RessourcesUtils.getImage("center-view.png")),new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Rna2DViewer.this.getSecondaryCanvas().centerView();
				}
			});
			this.actions[5].setToolTipText("Center view on 2D structure");
			
			this.actions[8] = new ActionButton(null,new ImageIcon(RessourcesUtils.getImage("plus.png")),new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Rna2DViewer.this.getSecondaryCanvas().increaseFontSize();
				}
			});
			this.actions[8].setToolTipText("Increase font");
		
			this.actions[9] = new ActionButton(null,new ImageIcon(RessourcesUtils.getImage("minus.png")),new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Rna2DViewer.this.getSecondaryCanvas().decreaseFontSize();
				}
			});
			this.actions[9].setToolTipText("Decrease font");
		
			this.actions[12] = new ActionButton(null, new ImageIcon(RessourcesUtils.getImage("ellipse.png")), new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Only selected structures that are single strands are affected; helices and
					// other domains in the selection fail the instanceof test and are skipped.
					List structures = Rna2DViewer.this.getSecondaryCanvas().getCurrentStructures();
					StructuralDomain2D structure = null;
					Iterator iterator = structures.iterator();
					while (iterator.hasNext()) {
						structure = (StructuralDomain2D)iterator.next();
						if (structure instanceof Sstrand2D) {
							((Sstrand2D) structure).isAutomaticCoordinates(true);
						}
					}
					Rna2DViewer.this.getSecondaryCanvas().repaint();
				}
			});
			this.actions[12].setToolTipText("Single-strand automatic drawing mode");
		
			this.actions[13] = new ActionButton(null, new ImageIcon(RessourcesUtils.getImage("polygon.png")), new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Same walk as the previous action, but it turns automatic coordinates off so
					// each selected strand uses user-defined positions.
					List structures = Rna2DViewer.this.getSecondaryCanvas().getCurrentStructures();
					StructuralDomain2D structure = null;
					Iterator iterator = structures.iterator();
					while (iterator.hasNext()) {
						structure = (StructuralDomain2D)iterator.next();
						if (structure instanceof Sstrand2D) {
							((Sstrand2D) structure).isAutomaticCoordinates(false);
						}
					}
					Rna2DViewer.this.getSecondaryCanvas().repaint();
				}
			});
			this.actions[13].setToolTipText("Single-strand user-defined drawing mode");
			
			// Assigns the outer viewer's field, which the viewer constructor reads once this
			// toolbar has been built.
			selectButton = new SelectButton(null, new ImageIcon(RessourcesUtils.getImage("select.png")));
			selectButton.setToolTipText("Select/Translate selection");
			
			// Each StateButton pairs a canvas State with the cursor shown while that state is
			// active; all the states share the viewer's mediator.
			this.zoomPlusButton = new StateButton(null,new ImageIcon(RessourcesUtils.getImage("plus.png")),new MagnusZoomState(rna2DViewerMediator),magnifyPlusCursor);
			this.zoomPlusButton.setToolTipText("Zoom in");
		
			this.zoomMinusButton = new StateButton(null,new ImageIcon(RessourcesUtils.getImage("minus.png")),new MinusZoomState(rna2DViewerMediator),magnifyMinusCursor);
			this.zoomMinusButton.setToolTipText("Zoom out");
			
			this.noZoomButton = new StateButton(null,new ImageIcon(RessourcesUtils.getImage("zoom.png")),new ClearZoomState(rna2DViewerMediator),magnifyCursor);
			this.noZoomButton.setToolTipText("1:1");
		
			this.rotButton = new StateButton(null,new ImageIcon(RessourcesUtils.getImage("rotate.png")),new RotationState(rna2DViewerMediator),rotateCursor);
			this.rotButton.setToolTipText("Rotate selection");
			
			this.moveView = new StateButton(null,new ImageIcon(RessourcesUtils.getImage("move-view.png")),new MoveViewState(rna2DViewerMediator),moveviewCursor);
			this.moveView.setToolTipText("Move view");

			this.addHelix = new ActionButton(null,new ImageIcon(RessourcesUtils.getImage("new-secondary.png")),new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// A loaded model and exactly four selected residues are required; any other
					// count shows the error dialog in the else branch.
					SecondaryCanvas canvas = rna2DViewerMediator.getSecondaryCanvas();
					Model2D model2D = canvas.getModel2D();
					if (model2D != null && canvas.getCurrentResidues().size() == 4) {
						Iterator<fr.lorlero.ibmc.assemble.ssviewer.features.Residue2D>it = canvas.getCurrentResidues().iterator();
						// Residues are read in the order the canvas selection yields them, which
						// need not be sequence order; the branches below regroup them into two
						// strands.
						fr.lorlero.ibmc.assemble.ssviewer.features.Residue2D r1 = it.next();
						fr.lorlero.ibmc.assemble.ssviewer.features.Residue2D r2 = it.next();
						fr.lorlero.ibmc.assemble.ssviewer.features.Residue2D r3 = it.next();
						fr.lorlero.ibmc.assemble.ssviewer.features.Residue2D r4 = it.next();
						
						// The pairing below compares these IDs with ==, so two residues count as
						// belonging to one molecule only when they return the identical ParadiseID
						// object.
						ParadiseID id1 = r1.getMoleculeId();
						ParadiseID id2 = r2.getMoleculeId();
						ParadiseID id3 = r3.getMoleculeId();
						ParadiseID id4 = r4.getMoleculeId();
						
						List<fr.lorlero.ibmc.assemble.ssviewer.features.Residue2D>sortedResidues = new ArrayList<fr.lorlero.ibmc.assemble.ssviewer.features.Residue2D>(4);
						
						// First pairing tried is r1 with r2 and r3 with r4, each pair ordered by
						// absolute position. Example: four residues of one molecule at positions
						// 5, 30, 8 and 25 in selection order all share one ID, so this branch wins
						// and the list becomes 5, 30, 8, 25.
						if (id1 == id2 && id3 == id4) {
							if (r1.getAbsolutePosition() < r2.getAbsolutePosition()) {
								sortedResidues.add(r1);
								sortedResidues.add(r2);
							}
							else {
								sortedResidues.add(r2);
								sortedResidues.add(r1);
							}
							
							if (r3.getAbsolutePosition() < r4.getAbsolutePosition()) {
								sortedResidues.add(r3);
								sortedResidues.add(r4);
							}
							else {
								sortedResidues.add(r4);
								sortedResidues.add(r3);
							}							
						}
						else if (id1 == id3 && id2 == id4) {
							
							if (r1.getAbsolutePosition() < r3.getAbsolutePosition()) {
								sortedResidues.add(r1);
								sortedResidues.add(r3);
							}
							else {
								sortedResidues.add(r3);
								sortedResidues.add(r1);
							}
							
							if (r2.getAbsolutePosition() < r4.getAbsolutePosition()) {
								sortedResidues.add(r2);
								sortedResidues.add(r4);
							}
							else {
								sortedResidues.add(r4);
								sortedResidues.add(r2);
							}							
						}
						else if (id1 == id4 && id2 == id3) {
							
							if (r1.getAbsolutePosition() < r4.getAbsolutePosition()) {
								sortedResidues.add(r1);
								sortedResidues.add(r4);
							}
							else {
								sortedResidues.add(r4);
								sortedResidues.add(r1);
							}
							
							if (r2.getAbsolutePosition() < r3.getAbsolutePosition()) {
								sortedResidues.add(r2);
								sortedResidues.add(r3);
							}
							else {
								sortedResidues.add(r3);
								sortedResidues.add(r2);
							}							
						}
						
						// Each strand is passed as its lower position, then its higher one. With
						// an empty list the first next() throws NoSuchElementException, which the
						// catch below reports in the error dialog like any createHelix failure.
						it = sortedResidues.iterator();
						try {
							model2D.createHelix(it.next(), it.next(), it.next(), it.next());	
							// Selection is cleared only after a successful creation; on failure
							// the four residues stay selected.
							rna2DViewerMediator.getSecondaryCanvas().clearAllSelections();
						} catch (Exception ex) {
							ex.printStackTrace();
							JOptionPane.showMessageDialog(Rna2DViewer.this,ex.getMessage(),"Cannot create Helix",JOptionPane.ERROR_MESSAGE);
						}
						// The repaint runs whether or not creation succeeded.
						rna2DViewerMediator.getSecondaryCanvas().repaint();
					}
					else {
						JOptionPane.showMessageDialog(Rna2DViewer.this,"Select exactly four residues to use this option","Cannot create Helix",JOptionPane.ERROR_MESSAGE);
					}
				}
			});
			this.addHelix.setToolTipText("Create new helix");
			
			this.splitHelix = new ActionButton(null, new ImageIcon(RessourcesUtils.getImage("22/cut.png")), new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Acts only when exactly one interaction is selected and it is a secondary
					// base-base interaction.
					List<Interaction2D>interactions = rna2DViewerMediator.getSecondaryCanvas().getCurrentInteractions();
					if (interactions.size() == 1 && BaseBaseInteraction2D.class.isInstance(interactions.get(0)) && ((BaseBaseInteraction2D)interactions.get(0)).getBaseBaseInteractionFeature().isSecondaryInteraction()) {
						fr.lorlero.ibmc.assemble.ssviewer.features.Residue2D residue = interactions.get(0).getResidue();
						fr.lorlero.ibmc.assemble.ssviewer.features.Residue2D partnerResidue = interactions.get(0).getPartnerResidue();
						// The helix is taken from the structural domain of the interaction's first
						// residue, so that domain must be a Helix2D for the cast to succeed.
						Helix2D h2D = (Helix2D)interactions.get(0).getResidue().getStructuralDomain();
						// Adds the helix to the structure selection, then clicks removeHelix. The
						// split therefore goes through that button's confirmation dialog, and any
						// other helix already in the structure selection is removed as well.
						rna2DViewerMediator.getSecondaryCanvas().addCurrentStructure(h2D);
						Rna2DViewerToolBar.this.removeHelix.doClick();
						residue.getPreviousResidue();
						residue.getNextResidue();
						partnerResidue.getNextResidue();
						partnerResidue.getPreviousResidue();
					}
					else {
						JOptionPane.showMessageDialog(Rna2DViewer.this,"You have to select a single secondary interaction!!");
					}
				}
			});
			this.splitHelix.setToolTipText("Split helix");
			
			this.mergeHelices = new ActionButton(null, new ImageIcon(RessourcesUtils.getImage("22/cut.png")), new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					
				}
			});
			this.mergeHelices.setToolTipText("Merge helices");
			
			this.removeHelix = new ActionButton(null, new ImageIcon(RessourcesUtils.getImage("delete-interaction.png")), new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Yes keeps the helix pairs as tertiary interactions and No drops them.
					// Cancelling or closing the dialog leaves the helices in place.
					int transformAsTertiaryInteractions = JOptionPane.showConfirmDialog(Rna2DViewer.this, "Do you want to keep the secondary interactions as tertiary ones?");
					if(transformAsTertiaryInteractions == JOptionPane.CANCEL_OPTION || transformAsTertiaryInteractions == JOptionPane.CLOSED_OPTION) return;
					// Without a loaded model nothing is removed, but the canvas is still
					// repainted.
					Model2D model2D = rna2DViewerMediator.getSecondaryCanvas().getModel2D();
					if (model2D != null) {
						// Iterates a copy of the structure selection, because
						// removeCurrentStructure inside the loop changes the selection itself.
						List<StructuralDomain2D>domains = new ArrayList<StructuralDomain2D>(rna2DViewerMediator.getSecondaryCanvas().getCurrentStructures());
						for (StructuralDomain2D sd : domains) {
							if (Helix2D.class.isInstance(sd)) {
								// Each helix leaves the selection before the model drops it;
								// selected non-helix domains stay selected.
								rna2DViewerMediator.getSecondaryCanvas().removeCurrentStructure(sd);
								try {
									// A Yes answer turns the helix's pairs into tertiary
									// interactions; No is the only other answer that reaches this
									// point, and it drops them.
									model2D.removeHelix((Helix2D)sd,transformAsTertiaryInteractions==JOptionPane.YES_OPTION);
								} catch (BiologicalSymbolException e1) {
									JOptionPane.showMessageDialog(Rna2DViewer.this, e1.getMessage(), "Cannot remove Helix", JOptionPane.ERROR_MESSAGE);
									// On the first failure the method returns, so helices handled
									// earlier in the loop are already removed and the final
									// repaint is skipped.
									return;
								}
							}
						}
					}
					rna2DViewerMediator.getSecondaryCanvas().repaint();
				}
			});
			this.removeHelix.setToolTipText("Remove helix");
			
			this.addTertiaryInteraction = new ActionButton(null, new ImageIcon(RessourcesUtils.getImage("new-tertiary.png")), new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Exactly two selected residues are required; the dialog opened below creates
					// the interaction when its Ok button is pressed.
					List<fr.lorlero.ibmc.assemble.ssviewer.features.Residue2D>residues = rna2DViewerMediator.getSecondaryCanvas().getCurrentResidues();
					if (residues.size() == 2) {
						// InteractionSelector shows itself from its constructor and is modeless,
						// so this repaint runs at once, before the user confirms; the dialog's Ok
						// handler repaints again.
						new InteractionSelector(residues.get(0),residues.get(1),true);
						rna2DViewerMediator.getSecondaryCanvas().repaint();
					}
					else {
						JOptionPane.showMessageDialog(Rna2DViewer.this,"You have to select two residues to create a new tertiary interaction","No residues selected!!",JOptionPane.ERROR_MESSAGE);
					}
				}
			});
			this.addTertiaryInteraction.setToolTipText("Create new tertiary interaction");
			
			this.removeTertiaryInteraction = new ActionButton(null, new ImageIcon(RessourcesUtils.getImage("delete-interaction.png")), new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					List<Interaction2D>interactions = rna2DViewerMediator.getSecondaryCanvas().getCurrentInteractions();
					if (interactions.isEmpty()) {
						JOptionPane.showMessageDialog(Rna2DViewer.this,"No interactions selected !!");
					}
					else {
						List<BaseBaseInteraction>interactionsRemoved = new ArrayList<BaseBaseInteraction>();
						rna2DViewerMediator.getSecondaryCanvas().clearAllSelections();
						for (Interaction2D i : interactions) {
							// Only base-base interactions that are not secondary and whose feature
							// lists exactly one molecule are removed; secondary pairs and
							// interactions spanning two molecules stay, with no message.
							if (BaseBaseInteraction2D.class.isInstance(i) && !((BaseBaseInteraction2D)i).getBaseBaseInteractionFeature().isSecondaryInteraction() && ((BaseBaseInteraction2D)i).getBaseBaseInteractionFeature().getMolecules().size() == 1) {
								rna2DViewerMediator.getSecondaryCanvas().getModel2D().removeTertiaryInteraction((BaseBaseInteraction2D)i);
								interactionsRemoved.add(((BaseBaseInteraction2D)i).getBaseBaseInteractionFeature());
							}
						}
						rna2DViewerMediator.getSecondaryCanvas().repaint();					
					}
				}
			});
			this.removeTertiaryInteraction.setToolTipText("Remove tertiary interactions");
			
			this.modifyInteractionType = new ActionButton(null, new ImageIcon(RessourcesUtils.getImage("modify-interaction.png")), new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					List<Interaction2D>interactions = rna2DViewerMediator.getSecondaryCanvas().getCurrentInteractions();
					// Exactly one selected interaction is required, and it must be a base-base
					// interaction.
					if (interactions.size() == 1 && BaseBaseInteraction2D.class.isInstance(interactions.get(0))) {
						// The dialog opens with the interaction's current orientation and edges
						// preselected; the change itself happens in its Ok handler.
						new InteractionSelector((BaseBaseInteraction2D)interactions.get(0));
						rna2DViewerMediator.getSecondaryCanvas().repaint();
					}
					else {
						JOptionPane.showMessageDialog(Rna2DViewer.this,"You have to select a single interaction!!");
					}
				}
			});
			this.modifyInteractionType.setToolTipText("Modify interaction's type");
	
			JLabel toolBarName = new JLabel();
			toolBarName.setIcon(new VTextIcon(toolBarName, "2D", 2));
			this.add(toolBarName);
			
			// Groups are laid out from left to right: view moves, zoom, selection, rotation,
			// topology editing, window tiling, then capture and 3D. Each group is fenced by a gray
			// vertical separator with five-pixel struts on both sides.
			this.add(Box.createHorizontalStrut(5));
			this.add(moveView);
			this.add(actions[5]);
			
			JSeparator separator = new JSeparator(SwingConstants.VERTICAL);
			separator.setBackground(Color.GRAY);
			// The separator is one pixel wide and no taller than the flip icon.
			separator.setMaximumSize(new Dimension(1,height));
			this.add(Box.createHorizontalStrut(5));
			this.add(separator);
			this.add(Box.createHorizontalStrut(5));
			
			this.add(zoomPlusButton);
			this.add(noZoomButton);
			this.add(zoomMinusButton);
	
			separator = new JSeparator(SwingConstants.VERTICAL);
			separator.setBackground(Color.GRAY);
			separator.setMaximumSize(new Dimension(1,height));
			this.add(Box.createHorizontalStrut(5));
			this.add(separator);
			this.add(Box.createHorizontalStrut(5));
			
			this.add(selectButton);
			// The selection-mode combo box sits next to the select button that it re-activates.
			this.add(new SelectionMode(height));
			// Clears selections in three places (this canvas, Assemble's global selection and the
			// secondary structure navigator) so that the views agree.
			ActionButton clearSelections = new ActionButton(null, new ImageIcon(RessourcesUtils.getImage("22/unselect.png")), new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					rna2DViewerMediator.getSecondaryCanvas().clearAllSelections();
					assembleMediator.getGlobalSelection().clear();
					assembleMediator.getAssemble().getSecondaryStructureNavigator().clearSelections();
				}
			});
			clearSelections.setToolTipText("Clear Selection");
			this.add(clearSelections);
			
			separator = new JSeparator(SwingConstants.VERTICAL);
			separator.setBackground(Color.GRAY);
			separator.setMaximumSize(new Dimension(1,height));
			this.add(Box.createHorizontalStrut(5));
			this.add(separator);
			this.add(Box.createHorizontalStrut(5));
			
			this.add(this.rotButton);
			this.add(this.actions[0]);
			
			this.reorganizeHelices = new ActionButton(null, new ImageIcon(RessourcesUtils.getImage("22/magic.png")), new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// A GuiEvent of type 4 is posted only when a model is loaded; otherwise the
					// click does nothing.
					GuiEvent ev = new GuiEvent(this,4);
					if(Rna2DViewer.this.getSecondaryCanvas().getModel2D()!=null){
						SecondaryStructure ss = Rna2DViewer.this.getSecondaryCanvas().getModel2D().getSecondaryStructure();
						ArrayList<Molecule>molecules = new ArrayList<Molecule>();
						// Each molecule of the displayed structure has its selected features
						// reset, so that this structure is the only selected feature of every
						// molecule passed to the request.
						for(Molecule m : ss.getMolecules()){
							m.removeAllSelectedFeatures();
							m.addSelectedFeature(ss);
							molecules.add(m);
						}
						// The request behaviour receives those molecules and default Parameters;
						// the agent is cast to AssembleAgent to post the event.
						ev.addParameter(new HelixReorganizationRequestAnswerBehaviour(molecules, new Parameters()));
						((AssembleAgent)Rna2DViewer.this.assembleMediator.getAssemble().getAgent()).postGuiEvent(ev);
					}
				}
			});
			// Connection status is read once, while the toolbar is being built; without a
			// connection the button is disabled and its tooltip says why.
			if(!assembleMediator.getAssemble().isConnected()){
				this.reorganizeHelices.setToolTipText("Reorganize helices (need connection)");
				this.reorganizeHelices.setEnabled(false);
			}
			else
				this.reorganizeHelices.setToolTipText("Reorganize helices");
			this.add(this.reorganizeHelices);
			
			separator = new JSeparator(SwingConstants.VERTICAL);
			separator.setBackground(Color.GRAY);
			separator.setMaximumSize(new Dimension(1,height));
			this.add(Box.createHorizontalStrut(5));
			this.add(separator);
			this.add(Box.createHorizontalStrut(5));
	
			this.add(this.addHelix);
			this.add(this.removeHelix);
			this.add(this.addTertiaryInteraction);
			this.add(this.removeTertiaryInteraction);
			this.add(this.modifyInteractionType);
			
			separator = new JSeparator(SwingConstants.VERTICAL);
			separator.setBackground(Color.GRAY);
			separator.setMaximumSize(new Dimension(1,height));
			this.add(Box.createHorizontalStrut(5));
			this.add(separator);
			this.add(Box.createHorizontalStrut(5));
			
			ActionButton tileVertically = new ActionButton(null, new ImageIcon(RessourcesUtils.getImage("tile_vertical.png")), new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Tiling is delegated to the Assemble window.
					assembleMediator.getAssemble().tileVertically();
				}
			});
			tileVertically.setToolTipText("Tile vertically");
			this.add(tileVertically);
			
			ActionButton tileHorinzontally = new ActionButton(null, new ImageIcon(RessourcesUtils.getImage("tile_horizontal.png")), new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					assembleMediator.getAssemble().tileHorizontally();
				}
			});
			tileHorinzontally.setToolTipText("Tile horizontally");
			this.add(tileHorinzontally);

			
			separator = new JSeparator(SwingConstants.VERTICAL);
			separator.setBackground(Color.GRAY);
			separator.setMaximumSize(new Dimension(1,height));
			this.add(Box.createHorizontalStrut(5));
			this.add(separator);
			this.add(Box.createHorizontalStrut(5));
			
			this.add(new CaptureViewButton());
			
			this.generate3DButton = new Generate3DButton();
			this.add(this.generate3DButton);
			
			// The glue absorbs leftover width, so the buttons stay packed to the left.
			this.add(Box.createHorizontalGlue());
		}
		
		/** The combo box to select the different selection modes */
		private class SelectionMode extends JComboBox {
			
			/**
			 * Three modes, each with its own SelectState bound to the viewer's mediator; the combo
			 * box shows each item's label through toString.
			 */
			private SelectionItem[] selectionItems = {new SelectionItem("Structures", new StructSelect(rna2DViewerMediator)), new SelectionItem("Interactions", new InteractionSelect(rna2DViewerMediator)), new SelectionItem("Bases", new ResidueSelect(rna2DViewerMediator))};
			
			SelectionMode(int height) {
				super();
				// The box's height is tied to the flip icon's height, like the separators.
				this.setMaximumSize(new Dimension(10,height));
				
				// Items are added before the action listener is attached, so the automatic
				// selection of the first item added does not trigger a mode change.
				for (SelectionItem item : selectionItems) {
					this.addItem(item);
				}
				
				this.setBackground(Color.WHITE);
				
				this.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// Picking an item stores its state as the current mode and installs it on
						// the mediator even when no model is loaded. It then marks the select tool
						// active, and doClickOnSelectButton does not set the state a second time.
						currentSelectionMode = ((SelectionItem)getSelectedItem()).selectionMode;
						rna2DViewerMediator.setState(((SelectionItem)getSelectedItem()).selectionMode);
						doClickOnSelectButton();
					}
				});
	
				this.setEditable(false);
				
				
			}
			
			private class SelectionItem {
				
				private String label;
				
				private SelectState selectionMode;
				
				private SelectionItem(String label, SelectState selectionMode) {
					this.label = label;
					this.selectionMode = selectionMode;
				}
				
				public String toString() {
					return this.label;
				}
				
			}
		}

		/** Generic class of the toolbar's buttons */
		private class ActionButton extends JButton implements MouseListener {
			
			/**
			 * Toolbar button that only runs its listener; zero margins and no border keep the
			 * icons tight, and the mouse handlers show a light-gray bordered highlight while the
			 * pointer is over it.
			 */
			private ActionButton(String name, Icon image, ActionListener listener) {
				super(name,image);
				this.addActionListener(listener);
				this.addMouseListener(this);
				this.setMargin(new Insets(0,0,0,0));
				this.setBorderPainted(false);
				this.setBackground(Color.white);
			}
			
			public void mouseClicked(MouseEvent e) {}
			public void mousePressed(MouseEvent e) 	{}
			public void mouseReleased(MouseEvent e) {}
			public void mouseEntered(MouseEvent e) {
				this.setBackground(Color.lightGray);
				this.setBorderPainted(true);
			}
			public void mouseExited(MouseEvent e) {
				this.setBackground(Color.white);
				this.setBorderPainted(false);
			}
		}
		
		/** Generic class of the edition buttons */
		private class StateButton extends JButton implements ActionListener, MouseListener {

			/**
			 * Canvas state installed on the mediator when this button is clicked.
			 */
			private State state;
			
			private Cursor cursor;
			
			private StateButton(String name, Icon image, State state,Cursor cursor) {
				super(name,image);
				this.setMargin(new Insets(0,0,0,0));
				this.setBorderPainted(false);
				this.setBackground(Color.white);
				this.addActionListener(this);
				this.addMouseListener(this);
				
				this.state = state;
				this.cursor = cursor;
			}
			
			/**
			 * Works like a radio group: the previously active tool is re-enabled and this one is
			 * disabled, so the active tool cannot be clicked again.
			 */
			public void actionPerformed(ActionEvent e) {
				if (lastClicked != null) {
					lastClicked.setEnabled(true);
				}
				this.setEnabled(false);
				lastClicked = this;
				
				// The state is installed only when a model is loaded, but the cursor and
				// lastClicked change regardless; with no model the button looks active while the
				// mediator keeps its previous state.
				if(getSecondaryCanvas().getModel2D()!=null)
					rna2DViewerMediator.setState(state);
					
				// The cursor goes on the canvas and is remembered in currentCursor, which
				// getCurrentCursor returns.
				setCursorForCanvas(this.cursor);
				currentCursor = this.cursor;
			}

			public void mouseClicked(MouseEvent e) {}
			public void mousePressed(MouseEvent e) {}
			public void mouseReleased(MouseEvent e) {}
			public void mouseEntered(MouseEvent e) {
				this.setBackground(Color.lightGray);
				this.setBorderPainted(true);
			}
			public void mouseExited(MouseEvent e) {
				this.setBackground(Color.white);
				this.setBorderPainted(false);
			}
			
		}
		
		/** Class of the display button */
		private class DisplayButton extends JButton implements MouseListener {
			
			/**
			 * Toggles whether the mediator is linked; the unlocked icon shows while it is linked
			 * and the locked icon otherwise.
			 */
			private DisplayButton() {
				super(new ImageIcon(RessourcesUtils.getImage("display-unlocked.png")));
				this.setToolTipText("Lock/Unlock the display");
				this.setBackground(Color.white);
				this.setBorderPainted(false);
				this.addMouseListener(this);
				this.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						rna2DViewerMediator.isLinked(!rna2DViewerMediator.isLinked());
						if (rna2DViewerMediator.isLinked())
							DisplayButton.this.setIcon(new ImageIcon(RessourcesUtils.getImage("display-unlocked.png")));
						else
							DisplayButton.this.setIcon(new ImageIcon(RessourcesUtils.getImage("display-locked.png")));
					}
				});
			}
			
			public void mouseClicked(MouseEvent e) {}
			public void mousePressed(MouseEvent e) 	{}
			public void mouseReleased(MouseEvent e) {}
			public void mouseEntered(MouseEvent e) {
				this.setBackground(Color.lightGray);
				this.setBorderPainted(true);
			}
			public void mouseExited(MouseEvent e) {
				this.setBackground(Color.white);
				this.setBorderPainted(false);
			}
			
		}
		
		/** Class of the Capture button */
		private class CaptureViewButton extends JButton implements MouseListener {
			
			private CaptureViewButton() {
				super(new ImageIcon(RessourcesUtils.getImage("capture.png")));
				this.setToolTipText("Capture the view");
				this.setBackground(Color.white);
				this.setBorderPainted(false);
				this.addMouseListener(this);
				this.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// Capture needs a loaded model; the chooser opens in Paradise's working
						// directory and lists directories and .png files.
						if(rna2DViewerMediator.getModel2D()!=null){
							JFileChooser fileChooser = new JFileChooser(Paradise.getWorkingDirectory());
							fileChooser.setFileFilter(new FileFilter() {
								public boolean accept(File f) {
									return f.isDirectory() || f.getName().endsWith(".png");
								}
								public String getDescription() {
									return "PNG file";
								}
							});
							if(fileChooser.showSaveDialog(Rna2DViewer.this)==JFileChooser.APPROVE_OPTION){
								File file = null;
								String extension = null;
								PrintWriter pw = null;
								try {
									file = fileChooser.getSelectedFile();
									// Only names ending in ".png" (case-sensitive) are written.
									// Any other name shows an error message.
									if(file.getName().endsWith(".png")){
										// createNewFile makes an empty file if none exists. The
										// chosen file's absolute path is then passed to
										// Paradise.setWorkingDirectory before the canvas image is
										// written to it as PNG.
										file.createNewFile();
										Paradise.setWorkingDirectory(file.getAbsolutePath());
										ImageIO.write(rna2DViewerMediator.getSecondaryCanvas().getImage(false), "png", file);
										JOptionPane.showMessageDialog(Rna2DViewer.this, "Saving successful");
									}
									else
										JOptionPane.showMessageDialog(Rna2DViewer.this, "Not supported file type", "Capture not saved", JOptionPane.ERROR_MESSAGE);
								}catch(FileNotFoundException fnfe){
									// FileNotFoundException is caught ahead of IOException, which
									// it extends, so a path that cannot be opened gets its own
									// message; both cases report to a dialog and to standard
									// output.
									JOptionPane.showMessageDialog(Rna2DViewer.this, "I cannot find the file : "+file.getPath(), "Capture not saved", JOptionPane.ERROR_MESSAGE);
				               		System.out.println("I cannot find the file : "+file.getPath());
				               		return;
								}catch(IOException ioe){
									JOptionPane.showMessageDialog(Rna2DViewer.this, "Problem to save data in the file : "+file.getPath(), "Capture not saved", JOptionPane.ERROR_MESSAGE);
				               		System.out.println("Problem to save data in the file : "+file.getPath());
				               		return;
								}finally{
									if (pw!=null)
										pw.close(); 
								}
							}
						}
					}
				});
			}
			
			public void mouseClicked(MouseEvent e) {}
			public void mousePressed(MouseEvent e) 	{}
			public void mouseReleased(MouseEvent e) {}
			public void mouseEntered(MouseEvent e) {
				this.setBackground(Color.lightGray);
				this.setBorderPainted(true);
			}
			public void mouseExited(MouseEvent e) {
				this.setBackground(Color.white);
				this.setBorderPainted(false);
			}
			
		}
		
	}
	
	/**
	 * Class to generate a 3D from the 2D View
	 */
	private class Generate3DButton extends JButton implements MouseListener {
		
		/**
		 * Lives in the viewer rather than the toolbar class and is reached through the toolbar's
		 * generate3DButton field; it is disabled, with an explanatory tooltip, when Assemble was
		 * not connected at creation.
		 */
		private Generate3DButton() {
			super(new ImageIcon(RessourcesUtils.getImage("22/generate3D.png")));
			this.setBackground(Color.white);
			this.setBorderPainted(false);
			this.addMouseListener(this);
			if(!assembleMediator.getAssemble().isConnected()){
				this.setToolTipText("Generate 3D from 2D (need connection)");
				this.setEnabled(false);
			}
			else
				this.setToolTipText("Generate 3D from 2D");
			this.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if(rna2DViewerMediator.getModel2D() != null){
						if (getSecondaryCanvas().getCurrentStructures().isEmpty() && getSecondaryCanvas().getCurrentInteractions().isEmpty()) { //There must be at least one structural domain or interaction selected
							JOptionPane.showMessageDialog(null, "Please select at least one Structural Domain or Base-Base Interaction to use this function");
							return;
						}
						else if (assembleMediator.get3DModel() != null){
							for (fr.lorlero.ibmc.assemble.ssviewer.features.Residue2D r : getSecondaryCanvas().getCurrentResidues()) {
								if (assembleMediator.getAssemble().getAssembleResidue(r.getResidue2DFeature().getResidues().iterator().next()) != null) {
									JOptionPane.showMessageDialog(null, "One or several residues are already present in the 3D Model.\n" +
											"Delete them in the 3D Model before to retry");
									return;
								}
							}
						}
						// A GuiEvent of type 5 carries a tertiary structure prediction request for
						// the molecules collected below.
						GuiEvent ev = new GuiEvent(this,5);
						Set<Molecule>molecules = new HashSet<Molecule>();
						// Selected features of every molecule in the displayed structure are reset
						// first, so only the current 2D selection ends up marked.
						for(Molecule m : getSecondaryCanvas().getModel2D().getSecondaryStructure().getMolecules()) m.removeAllSelectedFeatures();
						// Interactions are copied so that the secondary interactions of selected
						// helices can be removed from the list; those pairs are covered by the
						// helix domain that is marked instead.
						List<Interaction2D>interactions2D = new ArrayList<Interaction2D>(getSecondaryCanvas().getCurrentInteractions()); 
						for(StructuralDomain2D sd : getSecondaryCanvas().getCurrentStructures()){
							if(Helix2D.class.isInstance(sd)) interactions2D.removeAll(((Helix2D)sd).getSecondaryInteractions());
							// The domain's molecules join a HashSet, so a molecule touched by
							// several selections is sent only once; the feature itself is marked
							// only on the first molecule its collection yields.
							Collection<Molecule>_molecules = sd.getStructuralDomain().getMolecules();
							molecules.addAll(_molecules);
							Molecule m = _molecules.iterator().next();
							m.addSelectedFeature(sd.getStructuralDomain());
						}
						// Only base-base interactions contribute, with the same first-molecule
						// marking as for domains; other Interaction2D kinds are ignored.
						for(Interaction2D interaction : interactions2D){
							if(BaseBaseInteraction2D.class.isInstance(interaction)){
								Collection<Molecule>_molecules = ((BaseBaseInteraction2D)interaction).getBaseBaseInteractionFeature().getMolecules();
								molecules.addAll(_molecules);
								Molecule m = _molecules.iterator().next();
								m.addSelectedFeature(((BaseBaseInteraction2D)interaction).getBaseBaseInteractionFeature());
							}
						}
						ev.addParameter(new TertiaryStructurePredictionRequestAnswerBehaviour(new ArrayList<Molecule>(molecules), new Parameters()));
						// The 3D animator is stopped before the request is posted to the agent.
						assembleMediator.stopAnimator();
						((AssembleAgent)assembleMediator.getAssemble().getAgent()).postGuiEvent(ev);
					}
				}
			});
		}
		
		public void mouseClicked(MouseEvent e) {}
		public void mousePressed(MouseEvent e) {}
		public void mouseReleased(MouseEvent e) {}
		public void mouseEntered(MouseEvent e) {
			this.setBackground(Color.lightGray);
			this.setBorderPainted(true);
		}
		public void mouseExited(MouseEvent e) {
			this.setBackground(Color.white);
			this.setBorderPainted(false);
		}
		
	}
	
	/**
	 * Sets the cursor for the secondary canvas
	 * @param cursor The new cursor
	 */
	private void setCursorForCanvas(Cursor cursor) {
		getSecondaryCanvas().setCursor(cursor);
	}

	/**
	 * Selects in the secondary canvas the 2D residues matching the given residues
	 * @param residues The collection of residues to select
	 * @param isShiftDown A flag indicating if shift is pressed
	 */
	public void selectResidues(Collection<fr.lorlero.ibmc.paradise.core.utils.Residue>residues, boolean isShiftDown) {
		// Matches residues by molecule equality and absolute position, walking every RNA, every
		// requested residue and every 2D residue of that RNA. Without a model nothing is selected,
		// although without shift the selection is still cleared.
		SecondaryCanvas canvas = this.getSecondaryCanvas();
		if(!isShiftDown) canvas.clearAllSelections();
		if (canvas.getModel2D() != null)
			for (Rna2D rna2D : canvas.getModel2D().getRnas()) {
				for (fr.lorlero.ibmc.paradise.core.utils.Residue r : residues) {
					if (rna2D.getRnaMolecule().equals(r.getMolecule())) {
						for (fr.lorlero.ibmc.assemble.ssviewer.features.Residue2D r2D : rna2D.getResidues()) {
							// Example: a requested residue at absolute position 17 of molecule M
							// selects each 2D residue of M's Rna2D whose absolute position is 17.
							if (r.getAbsolutePosition() == r2D.getAbsolutePosition()) {
								canvas.addShiftCurrentResidue(r2D);
							}
						}
					}
				}
			}
	}

	/**
	 * Cursor of the active tool, kept in step with the canvas cursor by the tool buttons and
	 * doClickOnSelectButton.
	 */
	public Cursor getCurrentCursor() {
		return this.currentCursor;
	}
	
	/**
	 * Load a RNA secondary structure
	 * @param ss the ParaDISE secondary structure feature
	 */
	public void loadRNASecondaryStructure(SecondaryStructure ss) {
		// There are three paths: with no stored layout a drawing request goes to the agent; with
		// no loaded model this structure is installed directly; otherwise it is merged into the
		// loaded structure.
		SecondaryStructureDisplay display = ss.getSecondaryStructureDisplay();
		if (display == null) {
			// Only RNA molecules are passed on, each with this structure as its single selected
			// feature, in a GuiEvent of type 3; the navigator is not updated on this path.
			GuiEvent ev = new GuiEvent(this,3);
			ArrayList<Molecule>molecules = new ArrayList<Molecule>();
			for(Molecule m : ss.getMolecules()){
				if(RNA.class.isInstance(m)){
					m.removeAllSelectedFeatures();
					molecules.add(m);
					m.addSelectedFeature(ss);
				}
			}
			ev.addParameter(new SecondaryStructureDrawingRequestAnswerBehaviour(molecules, new Parameters()));
			((AbstractParadiseToolAgent)this.assembleMediator.getAssemble().getAgent()).postGuiEvent(ev);
		}
		else {
			// With no model loaded yet, the incoming structure and its display become the model as
			// they are.
			if (this.rna2DViewerMediator.getModel2D() == null) {
				this.rna2DViewerMediator.setModel2D(ss, display);
			}
			else {
				try {
					List<Molecule>molecules = new ArrayList<Molecule>();
					
					// Merge path: for each molecule of the incoming structure, a new RNA with the
					// same ID, name, source and sequence is created in the viewer's working
					// session.
					for (Molecule m : ss.getMolecules()) {
						Molecule _m = this.rna2DViewerMediator.getRna2DViewer().getWorkingSession().createRNA(m.getParadiseID(), m.getName(), m.getSource(), m.printSequence());
						molecules.add(_m);
					}
					
					// Sub-features of the incoming structure are copied onto the loaded structure,
					// using the newly created molecules.
					this.rna2DViewerMediator.getModel2D().getSecondaryStructure().getFactory().copySubFeaturesToSecondaryStructure(molecules, ss, this.rna2DViewerMediator.getModel2D().getSecondaryStructure(), false);
					
		    		SecondaryStructureDisplay currentDisplay =this.rna2DViewerMediator.getModel2D().getSecondaryStructure().getSecondaryStructureDisplay();
		    		// Each 2D residue of the incoming display is copied into the loaded display,
		    		// so that display also holds the incoming layout.
		    		for(Residue2D r : display.getResidues2D()){
		    			this.rna2DViewerMediator.getModel2D().getSecondaryStructure().getFactory().copyResidue2D(molecules, r, currentDisplay);
		    		}
		    		// The model is set again with the loaded structure and its display, so the
		    		// view reflects the merged data.
		    		this.rna2DViewerMediator.setModel2D(this.rna2DViewerMediator.getModel2D().getSecondaryStructure(), currentDisplay);
				} catch (BiologicalSymbolException e) {
					JOptionPane.showMessageDialog(this, e.getMessage(), "Cannot load secondary structure", JOptionPane.ERROR_MESSAGE);
	               	e.printStackTrace();
					// On failure the navigator update below is skipped.
					return;
				}
			}
			// Runs after both the direct install and a successful merge.
			this.assembleMediator.getSecondaryStructureNavigator().update();
		}

	}
	
	/**
	 * @return the Assemble mediator
	 */
	public fr.lorlero.ibmc.assemble.Mediator getAssembleMediator() {
		return this.assembleMediator;
	}
	
	/**
	 * @return the mediator that can be used for keeping check on this 2D view
	 */
	public fr.lorlero.ibmc.assemble.ssviewer.graphics.Mediator getRna2DViewerMediator() {
		return this.rna2DViewerMediator;
	}

	/**
	 * This class represents the select button in the 2D viewer toolbar
	 */
	class SelectButton extends JButton implements ActionListener, MouseListener {
		
		private SelectButton(String name, Icon image) {
			super(name,image);
			this.setMargin(new Insets(0,0,0,0));
			this.setBorderPainted(false);
			this.setBackground(Color.white);
			this.addActionListener(this);
			this.addMouseListener(this);
		}
		
		/**
		 * Same radio-style swap as StateButton, but the state installed is the selection mode
		 * chosen in the combo box, and the cursor is always the select cursor.
		 */
		public void actionPerformed(ActionEvent e) {
			if (lastClicked != null) {
				lastClicked.setEnabled(true);
			}
			this.setEnabled(false);
			lastClicked = this;
			
			if(getSecondaryCanvas().getModel2D()!=null)
				rna2DViewerMediator.setState(currentSelectionMode);
				
			setCursorForCanvas(selectCursor);
			currentCursor = selectCursor;
		}

		public void mouseClicked(MouseEvent e) {}
		public void mousePressed(MouseEvent e) 	{}
		public void mouseReleased(MouseEvent e) {}
		public void mouseEntered(MouseEvent e) {
			this.setBackground(Color.lightGray);
			this.setBorderPainted(true);
		}
		public void mouseExited(MouseEvent e) {
			this.setBackground(Color.white);
			this.setBorderPainted(false);
		}
		
	}

	/**
	 * @return the secondary canvas in the 2D viewer
	 */
	public SecondaryCanvas getSecondaryCanvas() {
		return secondaryCanvas;
	}

	/**
	 * Simulate a click on the 'Select' button
	 */
	void doClickOnSelectButton() {
		// Updates only the button and cursor bookkeeping; unlike SelectButton's action it installs
		// no state on the mediator, so callers set the state themselves, as the selection combo
		// box does.
		if(this.getSecondaryCanvas() != null){
			if (lastClicked != null) {
				lastClicked.setEnabled(true);
			}
			this.selectButton.setEnabled(false);
			this.currentCursor = selectCursor;
			this.setCursorForCanvas(selectCursor);
			lastClicked = this.selectButton;
		}
	}

	/**
	 * Return the ParaDISE feature that is currently present in the 2D viewer. Returns null if it cannot be found
	 * @return A MainParadiseFeature
	 */
	public MainParadiseFeature getCurrentFeature() {
		// Null-checked walk from mediator to canvas to model; any missing link gives null,
		// otherwise the result is the model's secondary structure.
		return this.rna2DViewerMediator!= null && this.rna2DViewerMediator.getSecondaryCanvas()!= null && this.rna2DViewerMediator.getSecondaryCanvas().getModel2D() != null
		?this.rna2DViewerMediator.getSecondaryCanvas().getModel2D().getSecondaryStructure():null;
	}
	
	/**
	 * Dialog used for controlling the interaction creation / modification
	 */
	private class InteractionSelector extends JDialog {
		
		private JButton ok = new JButton("Ok");
		
		private JButton cancel = new JButton("Cancel");
		
		/**
		 * Edge choices for the first residue; in the Ok handlers the Watson Crick, Hoogsteen and
		 * Sugar Edge buttons map to the characters 'W', 'H' and 'S'.
		 */
		private JRadioButton w1 = new JRadioButton("Watson Crick");
		
		private JRadioButton h1 = new JRadioButton("Hoogsteen");
		
		private JRadioButton s1 = new JRadioButton("Sugar Edge");
		
		/**
		 * Edge choices for the second residue, mapped to the same characters.
		 */
		private JRadioButton w2 = new JRadioButton("Watson Crick");
		
		private JRadioButton h2 = new JRadioButton("Hoogsteen");
		
		private JRadioButton s2 = new JRadioButton("Sugar Edge");
				
		/**
		 * Orientation choice, mapped to 'C' or 'T' in the Ok handlers.
		 */
		private JRadioButton cis = new JRadioButton("Cis");
		
		private JRadioButton trans = new JRadioButton("Trans");

		/**
		 * Radio buttons that name each residue by symbol, position and molecule name; choosing r2
		 * makes the dominant value 2, otherwise it is 1.
		 */
		private JRadioButton r1;
		
		private JRadioButton r2;
		
		private fr.lorlero.ibmc.assemble.ssviewer.features.Residue2D residue1, residue2;
		private Molecule m1, m2;
		private int pos1, pos2;
		
		private boolean generateTertiaryInteraction;
		
		/**
		 * Creates a new Interaction Selector
		 */
		private InteractionSelector(fr.lorlero.ibmc.assemble.ssviewer.features.Residue2D residue1, fr.lorlero.ibmc.assemble.ssviewer.features.Residue2D residue2) {
			
			// Builds and shows the dialog but attaches no Ok handler; the public constructors add
			// one after this returns, which works because the dialog is modeless and setVisible
			// does not block.
			this.residue1 = residue1;
			this.residue2 = residue2;
			this.pos1 = residue1.getAbsolutePosition();
			this.pos2 = residue2.getAbsolutePosition();
			// Each residue's molecule is the first one its 2D feature lists; the labels read the
			// residue symbol at the stored position from that molecule.
			this.m1 = residue1.getResidue2DFeature().getMolecules().iterator().next();
			this.m2 = residue2.getResidue2DFeature().getMolecules().iterator().next();
			
			r1 = new JRadioButton(m1.getResidueAt(this.pos1) + " " + this.pos1 + " (" + m1.getName() + ")");
			r2 = new JRadioButton(m2.getResidueAt(this.pos2) + " " + this.pos2 + " (" + m2.getName() + ")");
			
			// Four separate groups make each row exclusive: edge of residue 1, edge of residue 2,
			// orientation, and dominant residue.
			ButtonGroup be1 = new ButtonGroup();
			ButtonGroup be2 = new ButtonGroup();
			ButtonGroup bo = new ButtonGroup();
			ButtonGroup br = new ButtonGroup();

			be1.add(w1);
			be1.add(h1);
			be1.add(s1);
			
			be2.add(w2);
			be2.add(h2);
			be2.add(s2);

			bo.add(cis);
			bo.add(trans);
			
			br.add(r1);
			br.add(r2);

			this.getContentPane().setLayout(new BoxLayout(this.getContentPane(),BoxLayout.PAGE_AXIS));
						
			JPanel ed1 = new JPanel();
			ed1.setLayout(new BoxLayout(ed1,BoxLayout.LINE_AXIS));
			
			JPanel ed2 = new JPanel();
			ed2.setLayout(new BoxLayout(ed2,BoxLayout.LINE_AXIS));
			
			JPanel or = new JPanel();
			or.setLayout(new BoxLayout(or,BoxLayout.LINE_AXIS));
		
			JPanel re = new JPanel();
			re.setLayout(new BoxLayout(re,BoxLayout.LINE_AXIS));
			
			JPanel but = new JPanel();
			but.setLayout(new BoxLayout(but, BoxLayout.LINE_AXIS));
			
			ed1.add(new JLabel("Edge for " + m1.getResidueAt(this.pos1) + " " + this.pos1));
			ed1.add(w1);
			ed1.add(h1);
			ed1.add(s1);

			ed2.add(new JLabel("Edge for " + m2.getResidueAt(this.pos2) + " " + this.pos2));
			ed2.add(w2);
			ed2.add(h2);
			ed2.add(s2);

			or.add(new JLabel("Orientation of the Interaction"));
			or.add(cis);
			or.add(trans);
			
			re.add(new JLabel("Dominant Residue (if applicable)"));
			re.add(r1);
			re.add(r2);
			
			
			but.add(this.ok);
			but.add(this.cancel);
			
			this.setTitle("Describe the Interaction");
			this.getContentPane().add(ed1);
			this.getContentPane().add(ed2);
			this.getContentPane().add(or);
			this.getContentPane().add(re);
			this.getContentPane().add(but);

			// Cancel only disposes the dialog; nothing in the model changes.
			cancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					dispose();					
				}
			});
			
			// pack sizes the dialog to its rows before it is centered and shown.
			this.pack();
			this.setResizable(false);
			GeneralUtils.centerOnScreen(this);
			this.setVisible(true);
		}
		
		/**
		 * Creates a new Interaction Selector based on an existing interaction (used for modification of interactions)
		 * @param interaction The interaction to modify
		 */
		public InteractionSelector(BaseBaseInteraction2D interaction) {
			
			// Reuses the base constructor with the interaction's two residues.
			this(interaction.getResidue(),interaction.getPartnerResidue());

			// Preselects the stored orientation and edges; a character other than the listed ones
			// leaves that group with no selection, and the Ok handler then falls back to 'W' or
			// 'C'.
			switch (interaction.getBaseBaseInteractionFeature().getOrientation()) {
				case 'C' : cis.setSelected(true);break;
				case 'T' : trans.setSelected(true);break;
			}
			
			switch (interaction.getBaseBaseInteractionFeature().getEdge1()) {
				case 'W' : w1.setSelected(true);break;
				case 'H' : h1.setSelected(true);break;
				case 'S' : s1.setSelected(true);break;
			}
						
			switch (interaction.getBaseBaseInteractionFeature().getEdge2()) {
				case 'W' : w2.setSelected(true);break;
				case 'H' : h2.setSelected(true);break;
				case 'S' : s2.setSelected(true);break;
			}
						
			this.ok.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					
					// The defaults W, W, C and 1 hold for any group with no selection, and each
					// selected button overrides its default. Example: Hoogsteen for residue 1,
					// Sugar Edge for residue 2 and Trans give edge1 'H', edge2 'S' and orientation
					// 'T'.
					char edge1 = 'W';
					char edge2 = 'W';
					char orientation = 'C';
					int dominant = 1;
									
					if (h1.isSelected()) { edge1 = 'H';}	
					if (s1.isSelected()) { edge1 = 'S';}
					if (h2.isSelected()) { edge2 = 'H';}	
					if (s2.isSelected()) { edge2 = 'S';}
					if (trans.isSelected()) { orientation = 'T';}
					if (r2.isSelected()) { dominant = 2;}
					
					try {
						// On a BiologicalSymbolException the message is shown and the dialog stays
						// open for another try.
						rna2DViewerMediator.getModel2D().modifyInteractionType(interaction, residue1, edge1, residue2, edge2, orientation, dominant);
					} catch (BiologicalSymbolException ex) {
						JOptionPane.showMessageDialog(assembleMediator.getAssemble().getFrame(), ex.getMessage());
						return;
					}
					
					rna2DViewerMediator.getSecondaryCanvas().repaint();		
					dispose();
					// Selections are cleared after the dialog has closed.
					rna2DViewerMediator.getSecondaryCanvas().clearAllSelections();
				}
			});
		}
		
		/**
		 * Creates a new InteractionSelector
		 * @param residue1 The first residue
		 * @param residue2 The second residue
		 * @param generateTertiaryInteraction Discriminate tertiary interaction
		 */
		public InteractionSelector(fr.lorlero.ibmc.assemble.ssviewer.features.Residue2D residue1, fr.lorlero.ibmc.assemble.ssviewer.features.Residue2D residue2, boolean generateTertiaryInteraction) {
			
			// Starts with Watson-Crick edges, cis orientation and residue 1 as dominant already
			// selected.
			this(residue1,residue2);
			w1.setSelected(true);
			w2.setSelected(true);
			cis.setSelected(true);
			r1.setSelected(true);
			
			this.generateTertiaryInteraction = generateTertiaryInteraction;
			
			this.ok.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The source check makes sure only the Ok button runs the creation.
					if (e.getSource() == ok) {
						
						char edge1 = 'W';
						char edge2 = 'W';
						char orientation = 'C';
						// dominant holds the numeric value 1 or 2, not the digit characters.
						char dominant = 1;
										
						if (h1.isSelected()) { edge1 = 'H';}	
						if (s1.isSelected()) { edge1 = 'S';}
						if (h2.isSelected()) { edge2 = 'H';}	
						if (s2.isSelected()) { edge2 = 'S';}
						if (trans.isSelected()) { orientation = 'T';}
						if (r2.isSelected()) { dominant = 2;}
						
						try {
							// Creates the interaction between the two residues with the chosen
							// edges, orientation and dominant residue; on failure the message is
							// shown and the dialog stays open.
							rna2DViewerMediator.getModel2D().createTertiaryInteraction(residue1, edge1, residue2, edge2, orientation, dominant);
						} catch (BiologicalSymbolException ex) {
							JOptionPane.showMessageDialog(assembleMediator.getAssemble().getFrame(), ex.getMessage());
							return;
						}
						rna2DViewerMediator.getSecondaryCanvas().repaint();		
						dispose();
						rna2DViewerMediator.getSecondaryCanvas().clearAllSelections();
					}
				}
			});
		}
		
	}
	
	/**
	 * Forwards a residue selection made in this view to each registered listener in registration
	 * order; nothing happens if no listener was ever added.
	 */
	public void fireSelectResidues(List<Residue> residues, boolean isShiftDown){
		if(this.selectionListeners == null) return;
		for(SelectionListener l : this.selectionListeners){
			l.residuesSelected(residues, isShiftDown);
		}
	}
	
	/**
	 * Same forwarding for a structural domain selection.
	 */
	public void fireSelectStructuralDomain(StructuralDomain domain, boolean isShiftDown){
		if(this.selectionListeners == null) return;
		for(SelectionListener l : this.selectionListeners){
			l.structuralDomainSelected(domain, isShiftDown);
		}
	}
	
	/**
	 * Same forwarding for a base-base interaction selection.
	 */
	public void fireSelectBaseBaseInteraction(BaseBaseInteraction interaction, boolean isShiftDown){
		if(this.selectionListeners == null) return;
		for(SelectionListener l : this.selectionListeners){
			l.interactionSelected(interaction, isShiftDown);
		}
	}
	
}
