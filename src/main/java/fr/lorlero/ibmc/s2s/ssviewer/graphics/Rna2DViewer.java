/*
 * Swing panel that shows an RNA secondary structure on a SecondaryCanvas and gives the user a
 * toolbar to select, edit, restyle and export it. It registers itself with the Mediator, and most
 * actions go through the mediator to reach the canvas, its Model2D, the alignment canvas and the
 * progress monitor. A structure without a drawing, and a helix reorganization, are sent to the
 * platform as drawing requests; their answer behaviours update the view later. As a
 * SelectionListener it copies residue, interaction and domain selections made elsewhere onto the
 * canvas. The private toolbar owns the selection-mode buttons, the helix and tertiary-interaction
 * editors, the display commands, a backbone spinner and PNG capture, and opens an
 * InteractionSelector dialog to choose edges, orientation and dominant residue.
 */
package fr.lorlero.ibmc.s2s.ssviewer.graphics;

import fr.lorlero.ibmc.paradise.core.BiologicalSymbolException;
import fr.lorlero.ibmc.paradise.core.MainParadiseFeature;
import fr.lorlero.ibmc.paradise.core.Molecule;
import fr.lorlero.ibmc.paradise.core.ParadiseID;
import fr.lorlero.ibmc.paradise.core.ParadiseWorkingSession;
import fr.lorlero.ibmc.paradise.core.RNA;
import fr.lorlero.ibmc.paradise.core.analysis.Parameters;
import fr.lorlero.ibmc.paradise.core.features.BaseBaseInteraction;
import fr.lorlero.ibmc.paradise.core.features.SecondaryStructure;
import fr.lorlero.ibmc.paradise.core.features.StructuralDomain;
import fr.lorlero.ibmc.paradise.core.utils.GeneralUtils;
import fr.lorlero.ibmc.paradise.core.utils.IOUtils;
import fr.lorlero.ibmc.paradise.core.utils.Residue;
import fr.lorlero.ibmc.paradise.core.utils.SelectionListener;
import fr.lorlero.ibmc.paradise.tools.Paradise;
import fr.lorlero.ibmc.s2s.Mediator;
import fr.lorlero.ibmc.s2s.SelectionTransmitter;
import fr.lorlero.ibmc.s2s.UserSelection;
import fr.lorlero.ibmc.s2s.behaviours.HelixReorganizationRequestAnswerBehaviour;
import fr.lorlero.ibmc.s2s.behaviours.SecondaryStructureDrawingRequestAnswerBehaviour;
import fr.lorlero.ibmc.s2s.rnalign.features.BiologicalSequence;
import fr.lorlero.ibmc.s2s.rnalign.utils.RessourcesUtils;
import fr.lorlero.ibmc.assemble.ssviewer.graphics.SecondaryCanvas;
import fr.lorlero.ibmc.assemble.ssviewer.features.BaseBaseInteraction2D;
import fr.lorlero.ibmc.assemble.ssviewer.features.Helix2D;
import fr.lorlero.ibmc.assemble.ssviewer.features.Interaction2D;
import fr.lorlero.ibmc.assemble.ssviewer.features.Model2D;
import fr.lorlero.ibmc.assemble.ssviewer.features.Residue2D;
import fr.lorlero.ibmc.assemble.ssviewer.features.Sstrand2D;
import fr.lorlero.ibmc.assemble.ssviewer.features.StructuralDomain2D;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JToolBar;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;

/**
 * Puts the canvas in the centre of a BorderLayout. The toolbar is built here but never added to
 * this panel, so the enclosing window has to fetch it through getToolbar and place it itself.
 */
public class Rna2DViewer extends JPanel implements SelectionListener, SelectionTransmitter{

	/**
	 * Shared by every toolbar listener and dialog below; edits reach the canvas and the model
	 * through it rather than through the canvas field.
	 */
	private Mediator mediator;
	private Rna2DViewerToolBar toolbar;
	private JButton lastClicked;
	
	public static final int TERTIARY_STRUCTURE_ANNOTATION = 0;
	public static final int TERTIARY_STRUCTURE_PREDICTION = 1;

	public static final int SECONDARY_STRUCTURE_PREDICTION = 3;
	public static final int SECONDARY_STRUCTURE_DRAWING = 4;
	public static final int HELICES_REORGANIZATION = 5;

	private SecondaryCanvas canvas;
	
	private JButton selectResidues, selectAtoms, selectInteractions, selectChains, selectStructuralDomains;
	/**
	 * The mode button now disabled to mark the active canvas selection mode. Each mode button
	 * re-enables this one, disables itself and takes its place, so exactly one of the three stays
	 * disabled.
	 */
	private JButton lastSelectionButtonClicked;

	@SuppressWarnings("PMD.SignatureDeclareThrowsException")
	public Rna2DViewer(Mediator mediator, ParadiseWorkingSession workingSession){
		super();
		this.mediator = mediator;
		this.mediator.setRna2DViewer(this);
		// Must be built first: its constructor assigns selectResidues, selectInteractions and
		// selectStructuralDomains on this panel. selectStructuralDomains is used a few steps
		// below, so moving this call later would throw a NullPointerException there.
		this.toolbar = new Rna2DViewerToolBar();
		//borderLayout
		setLayout(new BorderLayout());
		// The canvas gets the working session and the mediator; the toolbar listeners read it back
		// through getSecondaryCanvas or the mediator.
		canvas = new SecondaryCanvas(workingSession, this.mediator);
		add(canvas, BorderLayout.CENTER);

		// Structural-domain selection is the starting mode, so its button begins disabled and is
		// recorded as the last one clicked. The first click on another mode button re-enables it.
		selectStructuralDomains.setEnabled(false);
		lastSelectionButtonClicked = selectStructuralDomains;

		// 0: structural domain selection mode
		mediator.getSecondaryCanvas().setSelectMode(SecondaryCanvas.SELECT_STRUCTURAL_DOMAINS);
	}

	public Rna2DViewerToolBar getToolbar(){
		return this.toolbar;
	}

	public Mediator getMediator(){
		return mediator;
	}

	/**
	 * Returns the SecondaryStructure behind the model on the mediator's canvas. Returns null when
	 * the mediator, its canvas or the model is missing, as before any structure is loaded.
	 */
	public MainParadiseFeature getCurrentFeature(){
		if((mediator != null)&&(mediator.getSecondaryCanvas() != null)&&(mediator.getSecondaryCanvas().getModel2D() != null)){
			return mediator.getSecondaryCanvas().getModel2D().getSecondaryStructure();
		}
		return null;	
	}

	public void clearDisplay(){
		// Does nothing while the mediator has no canvas.
		if(mediator.getSecondaryCanvas() != null){
			mediator.getSecondaryCanvas().clearDisplay();
		}
	}

	private void setCursorForCanvas(Cursor cursor){
		canvas.setCursor(cursor);
	}

	/**
	 * Shows a structure that has a drawing; for one without, asks the platform for a "2D drawing"
	 * of its RNA molecules, whose answer loads it again with its drawing.
	 */
	public void loadRNASecondaryStructure(SecondaryStructure ss){
		if(ss.getSecondaryStructureDisplay() != null){
			mediator.setModel(ss, ss.getSecondaryStructureDisplay());
			return;
		}
		// Only RNA molecules go into the request. A structure with no RNA molecule still posts a
		// request, with an empty list and a fresh Parameters.
		mediator.postRequest(Paradise.SECONDARY_STRUCTURE_DRAWING, new SecondaryStructureDrawingRequestAnswerBehaviour(selectRNAMolecules(ss), new Parameters()));
	}

	/**
	 * The RNA molecules of ss, each with its previous selected features replaced by ss alone.
	 */
	private ArrayList<Molecule> selectRNAMolecules(SecondaryStructure ss){
		ArrayList<Molecule> molecules = new ArrayList<Molecule>();
		for(Molecule m : ss.getMolecules()){
			// Other molecule types are left out and keep their selected features unchanged.
			if(RNA.class.isInstance(m)){
				m.removeAllSelectedFeatures();
				m.addSelectedFeature(ss);
				molecules.add(m);
			}
		}
		return molecules;
	}

	public SecondaryCanvas getSecondaryCanvas(){
		return this.canvas;
	}
	
	/**
	 * Asks the platform for a new "2D drawing" of the structure shown; its answer moves the
	 * residues of the view to the new coordinates.
	 */
	public void reorganizeHelices(){
		// With no canvas or no loaded model, no request is posted and nothing changes.
		if((getSecondaryCanvas() != null)&&(getSecondaryCanvas().getModel2D() != null)){
			SecondaryStructure ss = getSecondaryCanvas().getModel2D().getSecondaryStructure();
			mediator.postRequest(Paradise.SECONDARY_STRUCTURE_DRAWING, new HelixReorganizationRequestAnswerBehaviour(selectRNAMolecules(ss), new Parameters()));
		}
	}

	/**
	 * Without shift the previous canvas selection is dropped first; with shift the residues are
	 * added to it. A residue with no drawn counterpart, for which seekResidue2D returns null, is
	 * skipped. So an empty collection without shift only clears the canvas.
	 */
	public void residuesSelected(Collection<Residue> residues, boolean isShiftDown) {
		if(!isShiftDown){
			getSecondaryCanvas().clearAllSelections();
		}
		for(Iterator<Residue> it = residues.iterator(); it.hasNext();){
			Residue r = it.next();
			Residue2D r2 = getSecondaryCanvas().seekResidue2D(r);
			if(r2 != null){
				getSecondaryCanvas().addShiftCurrentResidue(r2);
			}
		}
	}

	/**
	 * Replaces or extends the canvas selection with the drawn node of the domain. The node found
	 * is cast to StructuralDomain2D, so a node of any other type throws ClassCastException.
	 */
	public void structuralDomainSelected(StructuralDomain structuralDomain, boolean isShiftDown){
		if(!isShiftDown){
			getSecondaryCanvas().clearAllSelections();
		}
		getSecondaryCanvas().addShiftCurrentStructure((StructuralDomain2D)getSecondaryCanvas().seekRna2DNode(structuralDomain));
	}

	/**
	 * Same pattern as for domains: the node found for the interaction is cast to Interaction2D
	 * before it is added to the selection.
	 */
	public void interactionSelected(BaseBaseInteraction interaction, boolean isShiftDown) {
		if(!isShiftDown){
			getSecondaryCanvas().clearAllSelections();
		}
		getSecondaryCanvas().addShiftCurrentInteraction((Interaction2D)getSecondaryCanvas().seekRna2DNode(interaction));
	}

	public void clearSelection(){
		getSecondaryCanvas().clearAllSelections();
	}

	/**
	 * Non-floating white toolbar. Its constructor builds the buttons and adds them in groups split
	 * by vertical separators: selection modes and stored user selections, then view commands,
	 * structure editing, display commands with the backbone spinner, and capture.
	 */
	private class Rna2DViewerToolBar extends JToolBar{
		private JLabel label;
		private ActionButton addHelix;
		private ActionButton removeHelix;
		private ActionButton addTertiaryInteraction;
		private ActionButton removeTertiaryInteraction;
		private ActionButton modifyInteractionType;

		@SuppressWarnings("PMD.UnusedPrivateField")
		private ActionButton[] actions;
		private BackboneSpinner backboneSpinner;

		@SuppressWarnings("PMD.NullAssignment")
		private Rna2DViewerToolBar(){
			super();
			// Fixed 15-slot array indexed by command. Slots 6, 7, 10 and 11 are never filled here,
			// so any code reading the array has to expect null in those slots.
			actions = new ActionButton[15];
			setFloatable(false);
			setBackground(Color.white);
			backboneSpinner = new BackboneSpinner();
			// Height of the flip icon; it is used below as the maximum height of each vertical
			// separator, so the separators match the button icons.
			int height = new ImageIcon(RessourcesUtils.getImage("flip.png")).getIconHeight();

			// Slot 0 flips the current canvas selection. Like most commands here, it does nothing
			// when there is no canvas.
			actions[0] = new ActionButton(null, new ImageIcon(RessourcesUtils.getImage("flip.png")), new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					if(getSecondaryCanvas() != null){
						getSecondaryCanvas().flipSelection();
					}
				}				
			});
			actions[0].setToolTipText("Flip selection");
			actions[1] = new ActionButton(null, new ImageIcon(RessourcesUtils.getImage("lock.png")), new ActionListener(){
				public void actionPerformed(ActionEvent e) {
				}				
			});
			actions[1].setToolTipText("Lock interaction display");
			actions[2] = new ActionButton(null, new ImageIcon(RessourcesUtils.getImage("unlock.png")), new ActionListener(){
				public void actionPerformed(ActionEvent e) {
				}				
			});
			actions[2].setToolTipText("Unlock interaction display");
			// Slots 3 and 4 turn the drawn symbol on or off for each selected interaction through
			// drawRealSymbol, then repaint once. With no interaction selected, only the repaint
			// happens.
			actions[3] = new ActionButton(null, new ImageIcon(RessourcesUtils.getImage("show-symbol.png")), new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					if(getSecondaryCanvas() != null){
						Iterator<Interaction2D> ic = getSecondaryCanvas().getCurrentInteractions().iterator();
						while(ic.hasNext()){
							ic.next().drawRealSymbol(true);
						}
						getSecondaryCanvas().repaint();
					}
				}				
			});
			actions[3].setToolTipText("Display LW symbol");
			actions[4] = new ActionButton(null, new ImageIcon(RessourcesUtils.getImage("hide-symbol.png")), new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					if(getSecondaryCanvas() != null){
						Iterator<Interaction2D> ic = getSecondaryCanvas().getCurrentInteractions().iterator();
						while(ic.hasNext()){
							ic.next().drawRealSymbol(false);
						}
						getSecondaryCanvas().repaint();
					}
				}				
			});
			actions[4].setToolTipText("Hide LW symbol");
			// Slot 5 recentres the view on the drawn structure.
			actions[5] = new ActionButton(null, new ImageIcon(RessourcesUtils.getImage("center-view.png")), new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					if(getSecondaryCanvas() != null){
						getSecondaryCanvas().centerView();
					}
				}				
			});
			actions[5].setToolTipText("Center view on 2D structure");
			// Slots 8 and 9 step the canvas font size up or down; the canvas decides the step and
			// any limit.
			actions[8] = new ActionButton(null, new ImageIcon(RessourcesUtils.getImage("plus.png")), new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					if(getSecondaryCanvas() != null){
						getSecondaryCanvas().increaseFontSize();
					}
				}				
			});
			actions[8].setToolTipText("Increase font");
			actions[9] = new ActionButton(null, new ImageIcon(RessourcesUtils.getImage("minus.png")), new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					if(getSecondaryCanvas() != null){
						getSecondaryCanvas().decreaseFontSize();
					}
				}				
			});
			actions[9].setToolTipText("Decrease font");
			// Slots 12 and 13 switch the selected single strands to automatic or user-defined
			// coordinates; other selected domains are untouched. Each element is cast to
			// StructuralDomain2D, so getCurrentStructures must hold only that type.
			actions[12] = new ActionButton(null, new ImageIcon(RessourcesUtils.getImage("ellipse.png")), new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					if(getSecondaryCanvas() != null){
						List strs = getSecondaryCanvas().getCurrentStructures();
						StructuralDomain2D str = null;
						Iterator i = strs.iterator();
						while(i.hasNext()){
							str = (StructuralDomain2D) i.next();
							if(str instanceof Sstrand2D){
								((Sstrand2D)str).isAutomaticCoordinates(true);								
							}
						}			
						getSecondaryCanvas().repaint();
					}
				}				
			});
			actions[12].setToolTipText("Single-strand automatic drawing mode");
			actions[13] = new ActionButton(null, new ImageIcon(RessourcesUtils.getImage("polygon.png")), new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					if(getSecondaryCanvas() != null){
						List strs = getSecondaryCanvas().getCurrentStructures();
						StructuralDomain2D str = null;
						Iterator i = strs.iterator();
						while(i.hasNext()){
							str = (StructuralDomain2D) i.next();
							if(str instanceof Sstrand2D){
								((Sstrand2D)str).isAutomaticCoordinates(false);								
							}
						}
						getSecondaryCanvas().repaint();
					}
				}				
			});
			actions[13].setToolTipText("Single-strand user-defined drawing mode");
			// Removes the tertiary interactions from the display through the mediator's canvas,
			// not the canvas field.
			actions[14] = new ActionButton(null, new ImageIcon(RessourcesUtils.getImage("clear.png")), new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					if(mediator.getSecondaryCanvas() != null){
						mediator.getSecondaryCanvas().clearTertiaries();
					}
				}				
			});
			actions[14].setToolTipText("Clear tertiary interactions");
			// Needs a loaded model and exactly four selected residues, taken in the canvas's
			// selection order. Anything else only shows an error dialog.
			addHelix = new ActionButton(null, new ImageIcon(RessourcesUtils.getImage("new-secondary.png")), new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					SecondaryCanvas canvas = mediator.getSecondaryCanvas();
					Model2D model2D = canvas.getModel2D();
					if(model2D != null && canvas.getCurrentResidues().size() == 4){
						Iterator<Residue2D> it = canvas.getCurrentResidues().iterator();
						// Get the four residues selected
						Residue2D r1 = it.next();
						Residue2D r2 = it.next();
						Residue2D r3 = it.next();
						Residue2D r4 = it.next();
						ParadiseID id1 = r1.getMoleculeId();
						ParadiseID id2 = r2.getMoleculeId();
						ParadiseID id3 = r3.getMoleculeId();
						ParadiseID id4 = r4.getMoleculeId();
						// Now sort these 4 residues
						List<Residue2D> sortedResidues = new ArrayList<Residue2D>(4);

						// The first two residues must be on the same molecule
						// Therefore r1 M1 and r2 M1
						// r3 and r4 must be on the same molecule too
						// Therefore r3 M2 and r4 M2
						if(id1 == id2 && id3 == id4){
							if(r1.getAbsolutePosition()<r2.getAbsolutePosition()){
								sortedResidues.add(r1);
								sortedResidues.add(r2);
							}
							else{
								sortedResidues.add(r2);
								sortedResidues.add(r1);
							}
							if(r3.getAbsolutePosition()<r4.getAbsolutePosition()){
								sortedResidues.add(r3); 
								sortedResidues.add(r4);
							}
							else{
								sortedResidues.add(r4);
								sortedResidues.add(r3); 
							}
						}
						// The first M1 first nucleotide, the second M1 last nucleotide on
						// the same strand than the first residue.
						// Therefore r1 is involved with r3 and r2 involved with r4
						else if(id1 == id3 && id2 == id4){
							if(r1.getAbsolutePosition()<r3.getAbsolutePosition()){
								sortedResidues.add(r1);
								sortedResidues.add(r3);
							}
							else{
								sortedResidues.add(r3);
								sortedResidues.add(r1);
							}
							if(r2.getAbsolutePosition()<r4.getAbsolutePosition()){
								sortedResidues.add(r2); 
								sortedResidues.add(r4);
							}
							else{
								sortedResidues.add(r4);
								sortedResidues.add(r2); 
							}
						}
						else if(id1 == id4 && id2 == id3){
							if(r1.getAbsolutePosition()<r4.getAbsolutePosition()){
								sortedResidues.add(r1);
								sortedResidues.add(r4);
							}
							else{
								sortedResidues.add(r4);
								sortedResidues.add(r1);
							}
							if(r2.getAbsolutePosition()<r3.getAbsolutePosition()){
								sortedResidues.add(r2); 
								sortedResidues.add(r3);
							}
							else{
								sortedResidues.add(r3);
								sortedResidues.add(r2); 
							}
						}
						// Within each pair the lower absolute position comes first. For example,
						// r1 at 30 and r2 at 10 on one molecule, with r3 at 45 and r4 at 50 on
						// another, give 10, 30, 45, 50. If no pairing of ids matches, the list
						// stays empty, the first next() throws NoSuchElementException, and the
						// catch shows it in the error dialog.
						it = sortedResidues.iterator();
						try{
							model2D.createHelix(it.next(), it.next(), it.next(), it.next());
							// The selection is cleared only when createHelix returns. On any
							// exception the four residues stay selected, and the canvas is
							// repainted either way.
							mediator.getSecondaryCanvas().clearAllSelections();
						}
						catch(Exception ex){
							JOptionPane.showMessageDialog(Rna2DViewer.this, ex.getMessage(), "Cannot create Helix", JOptionPane.ERROR_MESSAGE);
						}
						mediator.getSecondaryCanvas().repaint();

					}
					else{
						JOptionPane.showMessageDialog(Rna2DViewer.this, "Select exactly four residues to use this option", "Cannot create Helix", JOptionPane.ERROR_MESSAGE);
					}

				}
			});
			addHelix.setToolTipText("Create new helix");
			removeHelix = new ActionButton(null, new ImageIcon(RessourcesUtils.getImage("delete-interaction.png")), new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					// Cancel, or closing the dialog, aborts. Yes keeps the paired bases as tertiary
					// interactions. No removes the helices without keeping them.
					int transformAsTertiaryInteractions = JOptionPane.showConfirmDialog(Rna2DViewer.this, "Do you want to keep the secondary interactions as tertiary ones?");
					if(transformAsTertiaryInteractions == JOptionPane.CANCEL_OPTION || transformAsTertiaryInteractions == JOptionPane.CLOSED_OPTION){
						return;
					}
					// Without a model nothing is removed, but the canvas is still repainted.
					Model2D model2D = mediator.getSecondaryCanvas().getModel2D();
					if(model2D != null){
						// The loop walks a copy, so removeCurrentStructure can change the canvas's
						// current-structure list during the loop without disturbing the iteration.
						List<StructuralDomain2D> domains = new ArrayList<StructuralDomain2D>(mediator.getSecondaryCanvas().getCurrentStructures());
						for(StructuralDomain2D sd : domains){
							// Only selected helices are removed; selected domains of other types
							// stay selected.
							if(Helix2D.class.isInstance(sd)){
								// Each helix leaves the selection before the model removes it. If
								// the model throws, the loop stops at that helix, the helices
								// already handled stay removed, and no repaint follows.
								mediator.getSecondaryCanvas().removeCurrentStructure(sd);
								try{
									model2D.removeHelix((Helix2D)sd, transformAsTertiaryInteractions==JOptionPane.YES_OPTION ? true : false);
								}
								catch(BiologicalSymbolException e1){
									JOptionPane.showMessageDialog(Rna2DViewer.this, e1.getMessage(), "Cannot remove Helix", JOptionPane.ERROR_MESSAGE);
									return;
								}

							}
						}
					}
					mediator.getSecondaryCanvas().repaint();
				}
			});
			removeHelix.setToolTipText("Remove helix");
			addTertiaryInteraction = new ActionButton(null, new ImageIcon(RessourcesUtils.getImage("new-tertiary.png")), new ActionListener(){
				@SuppressWarnings("unused")
				public void actionPerformed(ActionEvent e) {
					// Needs exactly two selected residues. The dialog opens with both edges set to
					// Watson-Crick, cis orientation and the first residue dominant, and it creates
					// the interaction only when Ok is pressed. The dialog is modeless, so this
					// repaint runs as soon as it appears, before any choice is made.
					List<Residue2D> residues = mediator.getSecondaryCanvas().getCurrentResidues();
					if(residues.size() == 2){
						InteractionSelector selector = new InteractionSelector(residues.get(0), residues.get(1), true);
						mediator.getSecondaryCanvas().repaint();
					}
					else{
						JOptionPane.showMessageDialog(Rna2DViewer.this, "You have to select two residues to create a new tertiary interaction", "No residues selected!!", JOptionPane.ERROR_MESSAGE);
					}
				}
			});
			addTertiaryInteraction.setToolTipText("Create new tertiary interaction");
			removeTertiaryInteraction = new ActionButton(null, new ImageIcon(RessourcesUtils.getImage("delete-interaction.png")), new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					// Only base-base interactions that are not secondary and whose feature lists
					// exactly one molecule are removed from the model; other selected interactions
					// stay. The canvas selection is cleared before the loop, and each removed
					// feature is gathered in interactionsRemoved.
					List<Interaction2D> interactions = mediator.getSecondaryCanvas().getCurrentInteractions();
					if(interactions.isEmpty()){
						JOptionPane.showMessageDialog(Rna2DViewer.this, "No interactions selected !!");
					}
					else{
						List<BaseBaseInteraction> interactionsRemoved = new ArrayList<BaseBaseInteraction>();
						mediator.getSecondaryCanvas().clearAllSelections();
						for(Interaction2D i : interactions){
							if(BaseBaseInteraction2D.class.isInstance(i)){
								if((!((BaseBaseInteraction2D)i).getBaseBaseInteractionFeature().isSecondaryInteraction())&&(((BaseBaseInteraction2D)i).getBaseBaseInteractionFeature().getMolecules().size()  == 1)){
									mediator.getSecondaryCanvas().getModel2D().removeTertiaryInteraction((BaseBaseInteraction2D)i);
									interactionsRemoved.add(((BaseBaseInteraction2D)i).getBaseBaseInteractionFeature());
								}
							}
						}
						mediator.getSecondaryCanvas().repaint();

					}
				}
			});
			removeTertiaryInteraction.setToolTipText("Remove tertiary interactions");
			modifyInteractionType = new ActionButton(null, new ImageIcon(RessourcesUtils.getImage("modify-interaction.png")), new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					// Opens the dialog, pre-filled from the interaction's feature, only when
					// exactly one base-base interaction is selected. An empty selection, several
					// interactions or a non-base-base interaction all get the same message
					// instead.
					List<Interaction2D> interactions = mediator.getSecondaryCanvas().getCurrentInteractions();
					if((interactions.size() != 1)||(!BaseBaseInteraction2D.class.isInstance(interactions.get(0)))){
						JOptionPane.showMessageDialog(Rna2DViewer.this, "You have to select a single interaction!!");
					}
					else{
						new InteractionSelector((BaseBaseInteraction2D)interactions.get(0));
						mediator.getSecondaryCanvas().repaint();
					}
				}
			});
			modifyInteractionType.setToolTipText("Modify interaction's type");

			// Posts a drawing request for the loaded structure through reorganizeHelices; the view
			// changes only when the answer arrives.
			JButton reorganizeHelices = new ActionButton(null, new ImageIcon(RessourcesUtils.getImage("magic.png")), new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					reorganizeHelices();
				}
			});
			reorganizeHelices.setToolTipText("Reorganize helices");
			
					// This assigns the outer panel's field. The three mode buttons follow one
					// pattern: hovering toggles a light-gray background and border, and a click
					// re-enables the previous mode button, disables itself, records itself, then
					// sets the canvas mode.
					selectResidues = new JButton(new ImageIcon(RessourcesUtils.getImage("adenine.png")));
				selectResidues.addMouseListener(new MouseAdapter(){
					@Override
					public void mouseEntered(MouseEvent e) {
						selectResidues.setBackground(Color.lightGray);
						selectResidues.setBorderPainted(true);
					}
					@Override
					public void mouseExited(MouseEvent e) {
						selectResidues.setBackground(Color.white);
						selectResidues.setBorderPainted(false);
					}
				});
				selectResidues.setMargin(new Insets(0,0,0,0));
				selectResidues.setBorderPainted(false);
				selectResidues.setBackground(Color.white);
				selectResidues.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent e) {
						if(lastSelectionButtonClicked != null)lastSelectionButtonClicked.setEnabled(true);
						selectResidues.setEnabled(false);
						lastSelectionButtonClicked = selectResidues;
						// 2: residue selection mode
						mediator.getSecondaryCanvas().setSelectMode(SecondaryCanvas.SELECT_RESIDUES);
					}
				});
				selectResidues.setToolTipText("Select Residues");
				add(selectResidues);
				
				// Interaction selection mode; same enable and disable hand-off as the residue
				// button.
				selectInteractions = new JButton(new ImageIcon(RessourcesUtils.getImage("10.png")));
				selectInteractions.addMouseListener(new MouseAdapter(){
					@Override
					public void mouseEntered(MouseEvent e) {
						selectInteractions.setBackground(Color.lightGray);
						selectInteractions.setBorderPainted(true);
					}
					@Override
					public void mouseExited(MouseEvent e) {
						selectInteractions.setBackground(Color.white);
						selectInteractions.setBorderPainted(false);
					}
				});
				selectInteractions.setMargin(new Insets(0,0,0,0));
				selectInteractions.setBorderPainted(false);
				selectInteractions.setBackground(Color.white);
				selectInteractions.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent e) {
						if(lastSelectionButtonClicked != null)lastSelectionButtonClicked.setEnabled(true);
						selectInteractions.setEnabled(false);
						lastSelectionButtonClicked = selectInteractions;
						// 1: interaction selection mode
						mediator.getSecondaryCanvas().setSelectMode(SecondaryCanvas.SELECT_INTERACTIONS);
					}
				});
				selectInteractions.setToolTipText("Select Interactions");
				add(selectInteractions);
				
				
				
				// Structural-domain selection mode, the one the panel starts in; the outer
				// constructor disables this button right after the toolbar is built.
				selectStructuralDomains = new JButton(new ImageIcon(RessourcesUtils.getImage("block.png")));
				selectStructuralDomains.addMouseListener(new MouseAdapter(){
					@Override
					public void mouseEntered(MouseEvent e) {
						selectStructuralDomains.setBackground(Color.lightGray);
						selectStructuralDomains.setBorderPainted(true);
					}
					@Override
					public void mouseExited(MouseEvent e) {
						selectStructuralDomains.setBackground(Color.white);
						selectStructuralDomains.setBorderPainted(false);
					}
				});
				selectStructuralDomains.setMargin(new Insets(0,0,0,0));
				selectStructuralDomains.setBorderPainted(false);
				selectStructuralDomains.setBackground(Color.white);
				selectStructuralDomains.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent e) {
						if(lastSelectionButtonClicked != null)lastSelectionButtonClicked.setEnabled(true);
						selectStructuralDomains.setEnabled(false);
						lastSelectionButtonClicked = selectStructuralDomains;
						// 0: structural domain selection mode
						mediator.getSecondaryCanvas().setSelectMode(SecondaryCanvas.SELECT_STRUCTURAL_DOMAINS);
					}
				});
				selectStructuralDomains.setToolTipText("Select Structural Domains");
				add(selectStructuralDomains);
				
				// Stores the alignment's selected positions as a named UserSelection. The map from
				// the alignment canvas only decides whether anything is stored. Residues are then
				// built from each sequence of the main alignment and its own selected positions. A
				// cancelled or empty name becomes "No Name".
				add(new ActionButton(null, new ImageIcon(RessourcesUtils.getImage("user.png")), new ActionListener(){
					public void actionPerformed(ActionEvent e) {
						Map<BiologicalSequence, List<Integer>> selectedPositions = mediator.getAlignmentCanvas().getSelectedPositions();
						if(!selectedPositions.isEmpty()){
							String name = JOptionPane.showInputDialog(Rna2DViewer.this, "Choose a selection name");
							if(name == null || name.length() == 0){
								name = "No Name";
							}
							UserSelection us = new UserSelection(mediator, name);
							for(BiologicalSequence s : mediator.getAlignmentCanvas().getMainAlignment().getBiologicalSequences()){
								for(Iterator<Integer> ie = s.getSelectedPositions().iterator(); ie.hasNext();){
									us.addResidue(new Residue(ie.next(), s.getMolecule()));
								}
							}
							mediator.addUserSelection(us);
						}
					}				
				}, "Store current selection"));
				
				// Clears selected positions only when the alignment canvas has a main alignment.
				// It then fires an empty, non-shift residue selection, which for a listener like
				// residuesSelected above clears all canvas selections and adds none.
				add(new ActionButton(null, new ImageIcon(RessourcesUtils.getImage("unselect.png")), new ActionListener(){
					@SuppressWarnings("deprecation")
					public void actionPerformed(ActionEvent e) {
						if(mediator.getAlignmentCanvas().getMainAlignment() != null){
							mediator.getAlignmentCanvas().clearSelectedPositions();
							mediator.fireResiduesSelected(mediator.getAlignmentCanvas(), new ArrayList<Residue>(), false);
						}
					}				
				}, "Clear selected positions"));
				
				
				// A separator with a 5-pixel strut on each side closes the selection group; the
				// same three steps split each later group.
				JSeparator separator = new JSeparator(JSeparator.VERTICAL);
				separator.setBackground(Color.GRAY);
				separator.setMaximumSize(new Dimension(1, height));
				add(Box.createHorizontalStrut(5));
				add(separator);
				add(Box.createHorizontalStrut(5));
						// View group in display order: centre view, flip selection, reorganize
						// helices.
						add(actions[5]);
			add(actions[0]);
			add(reorganizeHelices);
					
			separator = new JSeparator(JSeparator.VERTICAL);
			separator.setBackground(Color.GRAY);
			separator.setMaximumSize(new Dimension(1, height));
			add(Box.createHorizontalStrut(5));
			add(separator);
			add(Box.createHorizontalStrut(5));
			
			// Editing group: create and remove helix, create, remove and retype tertiary
			// interactions, clear tertiaries, then show and hide symbols.
			add(addHelix);
			add(removeHelix);
			add(addTertiaryInteraction);
			add(removeTertiaryInteraction);
			add(modifyInteractionType);
			add(actions[14]);
			add(actions[3]);
			add(actions[4]);

			separator = new JSeparator(JSeparator.VERTICAL);
			separator.setBackground(Color.GRAY);
			separator.setMaximumSize(new Dimension(1, height));
			add(Box.createHorizontalStrut(5));
			add(separator);
			add(Box.createHorizontalStrut(5));
			// Display group: font size, the two single-strand drawing modes, and the backbone
			// spinner.
			add(actions[8]);
			add(actions[9]);
			add(actions[12]);
			add(actions[13]);
			add(backboneSpinner);

			
			separator = new JSeparator(JSeparator.VERTICAL);
			separator.setBackground(Color.GRAY);
			separator.setMaximumSize(new Dimension(1, height));
			add(Box.createHorizontalStrut(5));
			add(separator);
			add(Box.createHorizontalStrut(5));
			add(new CaptureViewButton());

		}

		/**
		 * Flat white icon button with a hover highlight: entering paints it light gray with a
		 * border, and leaving restores white with no border. The four-argument form only adds a
		 * tooltip to the three-argument one.
		 */
		private class ActionButton extends JButton implements MouseListener{
			private ActionButton(String name, Icon image, ActionListener listener, String toolTipText){
				this(name, image, listener);
				setToolTipText(toolTipText);
			}
			private ActionButton(String name, Icon image, ActionListener listener){
				super(name, image);
				addActionListener(listener);
				addMouseListener(this);
				setMargin(new Insets(0,0,0,0));
				setBorderPainted(false);
				setBackground(Color.white);
			}
			public void mouseClicked(MouseEvent e) {}
			public void mousePressed(MouseEvent e) {}
			public void mouseReleased(MouseEvent e) {}
			public void mouseEntered(MouseEvent e) {
				setBackground(Color.lightGray);
				setBorderPainted(true);
			}
			public void mouseExited(MouseEvent e) {
				setBackground(Color.white);
				setBorderPainted(false);
			}
		}
		/**
		 * Saves the canvas image as a PNG chosen in a save dialog, which opens in the last working
		 * directory and updates it after a save. Nothing happens when the mediator has no current
		 * model or the dialog is not approved.
		 */
		private class CaptureViewButton extends JButton implements MouseListener{
			private CaptureViewButton(){
				super(new ImageIcon(RessourcesUtils.getImage("capture.png")));
				setToolTipText("Capture the 2D view");
				setBackground(Color.white);
				setBorderPainted(false);
				addMouseListener(this);
				addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent e) {
						if(mediator.getCurrentModel2D() != null){
							JFileChooser fileChooser = new JFileChooser(IOUtils.getLastWorkingDirectory());
							fileChooser.setFileFilter(new FileFilter(){
								@Override
								public boolean accept(File f){
									// Directories stay listed for navigation. Files are listed
									// when their name ends with "png", so both "view.png" and
									// "mypng" pass.
									return (f.isDirectory()||f.getName().endsWith("png"));
								}
								@Override
								public String getDescription(){
									return "PNG file";
								}
							});
							if(fileChooser.showSaveDialog(Rna2DViewer.this) == JFileChooser.APPROVE_OPTION){
								File file = fileChooser.getSelectedFile();
								PrintWriter pw = null;
								try{
									// ".png" is appended unless the name ends with it, so "view" is
									// saved as "view.png". An existing file is never overwritten;
									// the user must pick another name.
									File newFile = new File(file.getParentFile().getAbsolutePath(), file.getName().endsWith(".png") ? file.getName() : file.getName()+".png");
									if(newFile.exists()){
										JOptionPane.showMessageDialog(null,"Already exists, choose a different name or location!!");
										return;
									}
									else{
										// The target file is created empty before the image is
										// written into it; the chosen file is renamed onto it only
										// when the chosen file does not exist.
										newFile.createNewFile();
										if(!file.exists())file.renameTo(newFile);
										IOUtils.setLastWorkingDirectory(newFile);
										// Writes the canvas image as PNG into newFile and reports
										// success to the progress monitor. Any exception, IO
										// errors included, goes to the monitor instead of a
										// dialog.
										ImageIO.write(mediator.getSecondaryCanvas().getImage(), "png", newFile);
										Rna2DViewer.this.mediator.getS2sApplication().getProgressMonitor().printMessage("Export successful");
									}
								}
								catch(Exception ex){
									Rna2DViewer.this.mediator.getS2sApplication().getProgressMonitor().printException(ex);
								}
								finally{
									if(pw != null)pw.close();
								}
							}
						}
					}				
				});
			}
			public void mouseClicked(MouseEvent e) {}
			public void mousePressed(MouseEvent e) {}
			public void mouseReleased(MouseEvent e) {}
			public void mouseEntered(MouseEvent e) {
				setBackground(Color.lightGray);
				setBorderPainted(true);
			}
			public void mouseExited(MouseEvent e) {
				setBackground(Color.white);
				setBorderPainted(false);
			}
		}
		/**
		 * Integer spinner over the whole int range, starting at 0. Each change reveals or hides
		 * backbone neighbours of the selected residues: positive values act on following residues,
		 * negative values on preceding ones, and zero runs both passes.
		 */
		private class BackboneSpinner extends JSpinner implements ChangeListener{
			private BackboneSpinner(){
				super();
				setModel(new SpinnerNumberModel(0, Integer.MIN_VALUE, Integer.MAX_VALUE, 1));
				addChangeListener(this);
				setMinimumSize(new Dimension(50, 20));
				setPreferredSize(new Dimension(50, 20));
				setMaximumSize(new Dimension(50, 20));
			}
			@SuppressWarnings("deprecation")
			public void stateChanged(ChangeEvent event) {
				// With steps 3, each selected residue shows up to its next three residues,
				// stopping early at the chain end or before another selected residue. The second
				// loop then hides the displayed, unselected residues right after those, so
				// lowering the spinner from 3 to 2 hides the third one again.
				int steps =  ((Integer)getModel().getValue()).intValue();
				if(steps >= 0){
					if(getSecondaryCanvas() != null){
						for(Residue2D r2D : getSecondaryCanvas().getCurrentResidues()){
							// each selected residue displays up to "steps" following residues
							int remainingSteps = steps;
							while((remainingSteps > 0)&&(r2D.getNextResidue() != null)&&(!r2D.getNextResidue().isSelected())){
								r2D = r2D.getNextResidue();
								r2D.isDisplayed(true);
								remainingSteps--;
							}
							// Moves past the last revealed residue. If the walk stopped before a
							// selected residue, that residue is reached here and the hiding loop
							// ends at once; at the chain end this is null and nothing is hidden.
							r2D = r2D.getNextResidue();
							while((r2D != null)&&(r2D.isDisplayed())&&(!r2D.isSelected())){
								r2D.isDisplayed(false);
								r2D = r2D.getNextResidue();								
							}
						}	
						getSecondaryCanvas().repaint();
					}
				}
				// At 0 both branches run. Neither reveals anything, so the run of displayed,
				// unselected residues next to each selected residue is hidden on both sides.
				if(steps <= 0){
					if(getSecondaryCanvas() != null){
						for(Residue2D r2D : getSecondaryCanvas().getCurrentResidues()){
							// Mirror of the forward pass: the negative count rises towards zero
							// while the walk moves to preceding residues.
							int remainingSteps = steps;
							while((remainingSteps < 0)&&(r2D.getPreviousResidue() != null)&&(!r2D.getPreviousResidue().isSelected())){
								r2D = r2D.getPreviousResidue();
								r2D.isDisplayed(true);
								remainingSteps++;
							}
							r2D = r2D.getPreviousResidue();
							while((r2D != null)&&(r2D.isDisplayed())&&(!r2D.isSelected())){
								r2D.isDisplayed(false);
								r2D = r2D.getPreviousResidue();
							}
						}	
						getSecondaryCanvas().repaint();
					}
				}
			}
		}
		@SuppressWarnings("unused")
		private class BackboneButton extends JButton implements ActionListener, MouseListener{
			private BackboneButton(){
				super(null, new ImageIcon(RessourcesUtils.getImage("backbone.png")));
				setMargin(new Insets(0,0,0,0));
				setBackground(Color.WHITE);
				setBorderPainted(false);
				addActionListener(this);
				addMouseListener(this);
				setToolTipText("Follow the backbone");
			}
			@SuppressWarnings("deprecation")
			public void actionPerformed(ActionEvent e){
				int steps =  ((Integer)backboneSpinner.getModel().getValue()).intValue();
				if(steps >= 0){
					if(getSecondaryCanvas() != null){
						for(Residue2D r2D : getSecondaryCanvas().getCurrentResidues()){
							int remainingSteps = steps;
							while((remainingSteps > 0)&&(r2D.getNextResidue() != null)&&(!r2D.getNextResidue().isSelected())){
								r2D = r2D.getNextResidue();
								r2D.isDisplayed(true);
								remainingSteps--;
							}
							r2D = r2D.getNextResidue();
							while((r2D != null)&&(r2D.isDisplayed())&&(!r2D.isSelected())){
								r2D.isDisplayed(false);
								r2D = r2D.getNextResidue();								
							}
						}	
						getSecondaryCanvas().repaint();
					}
				}
				if(steps <= 0){
					if(getSecondaryCanvas() != null){
						for(Residue2D r2D : getSecondaryCanvas().getCurrentResidues()){
							int remainingSteps = steps;
							while((remainingSteps < 0)&&(r2D.getPreviousResidue() != null)&&(!r2D.getPreviousResidue().isSelected())){
								r2D = r2D.getPreviousResidue();
								r2D.isDisplayed(true);
								remainingSteps++;
							}
							r2D = r2D.getPreviousResidue();
							while((r2D != null)&&(r2D.isDisplayed())&&(!r2D.isSelected())){
								r2D.isDisplayed(false);
								r2D = r2D.getPreviousResidue();
							}
						}	
						getSecondaryCanvas().repaint();
					}
				}
			}
			public void mouseClicked(MouseEvent e) {}
			public void mousePressed(MouseEvent e) {}
			public void mouseReleased(MouseEvent e) {}
			public void mouseEntered(MouseEvent e) {
				setBackground(Color.lightGray);
				setBorderPainted(true);
			}
			public void mouseExited(MouseEvent e) {
				setBackground(Color.white);
				setBorderPainted(false);
			}
		}
	}
	@SuppressWarnings("serial")
	private class ColorsBar extends JToolBar {
	    private static final int size = 20;
	    /**
	     * Next slot that registerColor writes to. It wraps from 20 back to 0, so after the
	     * placeholders are used, presets are overwritten, starting with green.
	     */
	    private int counter;
	    /**
	     * One chooser frame shared by every button of the bar, created on the first placeholder
	     * click.
	     */
	    private ColorChooser cc;

	    ColorsBar() {
	        setOrientation(JToolBar.HORIZONTAL);
	        setFloatable(false);
	        setBackground(Color.WHITE);
	        
	        add(new ColorButton(Color.GREEN));
	        add(new ColorButton(Color.ORANGE));
	        add(new ColorButton(Color.PINK));
	        add(new ColorButton(Color.YELLOW));
	        add(new ColorButton(Color.BLUE));
	        add(new ColorButton(Color.CYAN));
	        add(new ColorButton(Color.RED));
					add(new ColorButton(Color.GRAY));
	        
	        counter = 8;
	        for (int i = counter; i < size; i++) {
	            add(new ColorButton());
	        }
	  }

	    /**
	     * Adds c unless a button already shows the same RGB. For example, with counter at 8 the
	     * first new colour fills slot 8 and counter becomes 9; after slot 19, counter 20 resets to
	     * 0 before the next write. Each component is cast to ColorButton, so nothing else may be
	     * added to this bar.
	     */
	    void registerColor(Color c) {
	        for (int i = 0; i < getComponentCount(); i++) {
	            if (((ColorButton) getComponent(i)).getColor().getRGB() == c.getRGB()) {
	                return;
	            }
	        }
	        
	        if (counter == size) {
	            counter = 0;
	        }
	        
	        ((ColorButton) getComponent(counter)).setColor(c);
	        counter++;
	    }	
		
		private class ColorButton extends JButton implements ActionListener, MouseListener{
			/**
			 * Starts light gray, which actionPerformed treats as an empty slot.
			 */
			private ColorIcon icon = new ColorIcon(Color.LIGHT_GRAY);
			public ColorButton(Color c) {
				this();
				setColor(c);
			}
			public ColorButton() {
				super();
				setMargin(new Insets(0,0,0,0));
				setBorderPainted(false);
				setBackground(Color.WHITE);
				setIcon(icon);
				addActionListener(this);
				addMouseListener(this);
			}

			/**
			 * A light-gray button brings up the shared chooser; any other colour is applied to the
			 * canvas directly. The chooser's listener sets the canvas colour and disposes the
			 * frame on each change, and toForeground shows the frame again on the next empty-slot
			 * click. Colours are compared by RGB, so gray and the other presets never open the
			 * chooser.
			 */
			public void actionPerformed(ActionEvent event) {
				if (icon.getColor().getRGB() == Color.LIGHT_GRAY.getRGB()) {
		            if (cc == null) {
		                cc = new ColorChooser(new ChangeListener(){
		                    public void stateChanged(ChangeEvent e) {
												getSecondaryCanvas().setColor(cc.getColor());
		                        cc.dispose();
		                    }
		                });
		            }
		            cc.toForeground();
		        } else if(getSecondaryCanvas() != null) {
							getSecondaryCanvas().setColor(icon.getColor());
		        }			
			}

			public void mouseClicked(MouseEvent e) {}

			public void mousePressed(MouseEvent e) {}

			public void mouseReleased(MouseEvent e) {}

			public void mouseEntered(MouseEvent e) {
				setBackground(Color.lightGray);
				setBorderPainted(true);
			}

			public void mouseExited(MouseEvent e) {
				setBackground(Color.white);
				setBorderPainted(false);
			}
			
			/**
			 * The icon does not repaint itself, so the button repaints after changing its colour.
			 */
			private void setColor(Color c) {
				icon.setColor(c);
				repaint();
			}
			
			private Color getColor() {
				return icon.getColor();
			}
		}
		/**
		 * Fixed 15 by 15 icon filled with one colour. setColor alone does not repaint, so callers
		 * repaint the owning component, as ColorButton.setColor does.
		 */
		private class ColorIcon implements Icon {
			private int height = 15;
			private int width = 15;
			private Color color;
			
			public ColorIcon(Color color){
				this.color = color;
			}
			/**
			 * @see javax.swing.Icon#getIconHeight()
			 */
			public int getIconHeight() {
				return height;
			}
			
			/**
			 * @see javax.swing.Icon#getIconWidth()
			 */
			public int getIconWidth() {
				return width;
			}

			public void setColor(Color newValue) {
				color = newValue;
			}
			
			public Color getColor() {
				return color;
			}
			/**
			 * Fills the full 15 by 15 square at the offset Swing passes in; nothing else is drawn.
			 */
			public void paintIcon(Component c, Graphics g, int x, int y) {
				g.setColor(color);
				g.fillRect(x, y, width, height);
			}
		}
	}
	
	/**
	 * Frame around a JColorChooser. The given listener is attached to the chooser's selection
	 * model, so it fires whenever the picked colour changes. The frame is packed and centred when
	 * built but stays hidden until toForeground.
	 */
	private class ColorChooser extends JFrame{
		
		private JColorChooser jcc;
		
	    ColorChooser(ChangeListener listener) {
	        super("Color Chooser");
	        
	        jcc = new JColorChooser();
	        
	        getContentPane().add(jcc);
	        jcc.getSelectionModel().addChangeListener(listener);
	        
	        pack();
	        GeneralUtils.centerOnScreen(this);
	    }
	    
	    public void toForeground() {
	        setVisible(true);
	        toFront();
	    }
	    
	    public Color getColor() {
	        return jcc.getColor();
	    }
	}
	@SuppressWarnings("serial")
	private class InteractionSelector extends JDialog{
		private JButton ok;
		private JButton cancel;
		
		private JRadioButton w1;
		private JRadioButton h1;
		private JRadioButton s1;
		
		private JRadioButton w2;
		private JRadioButton h2;
		private JRadioButton s2;
		
		private JRadioButton cis;
		private JRadioButton trans;
		
		private JRadioButton r1;
		private JRadioButton r2;
		
		private Residue2D residue1;
		private Residue2D residue2;
		/**
		 * First molecule of each residue's feature. Its name, and its residue at the absolute
		 * position, label the edge rows and the dominant-residue buttons.
		 */
		private Molecule m1;
		private Molecule m2;
		private int pos1;
		private int pos2;
		
		private boolean generateTertiaryInteraction;
		
		private InteractionSelector(){
			ok = new JButton("Ok");
			cancel = new JButton("Cancel");
			
			w1 = new JRadioButton("Watson Crick");
			h1 = new JRadioButton("Hoogsteen");
			s1 = new JRadioButton("Sugar Edge");
			
			w2 = new JRadioButton("Watson Crick");
			h2 = new JRadioButton("Hoogsteen");
			s2 = new JRadioButton("Sugar Edge");
			
			cis = new JRadioButton("Cis");
			trans = new JRadioButton("Trans");
			
		}
		/**
		 * Reads both residues' absolute positions and molecules. It groups the radio buttons so
		 * that only one edge per residue, one orientation and one dominant residue can be picked.
		 * It then stacks five rows vertically, packs the dialog, centres it and shows it.
		 */
		private InteractionSelector(Residue2D residue1, Residue2D residue2){
			this();
			this.residue1 = residue1;
			this.residue2 = residue2;
			
			pos1 = residue1.getAbsolutePosition();
			pos2 = residue2.getAbsolutePosition();
			
			m1 = residue1.getResidue2DFeature().getMolecules().iterator().next();
			m2 = residue2.getResidue2DFeature().getMolecules().iterator().next();
			
			r1 = new JRadioButton(m1.getResidueAt(pos1) + " "+pos1 + " (" + m1.getName() +")");
			r2 = new JRadioButton(m2.getResidueAt(pos2) + " "+pos2 + " (" + m2.getName() +")");
			
			ButtonGroup be1 = new ButtonGroup();
			ButtonGroup be2 = new ButtonGroup();
			ButtonGroup bo = new ButtonGroup();
			ButtonGroup br = new ButtonGroup();
			
			be1.add(w1); be1.add(h1); be1.add(s1);
			be2.add(w2); be2.add(h2); be2.add(s2);
			bo.add(cis); bo.add(trans);
			br.add(r1); br.add(r2);	
			
			getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));	
			
			JPanel ed1 = new JPanel();
			ed1.setLayout(new BoxLayout(ed1, BoxLayout.X_AXIS));	
			JPanel ed2 = new JPanel();
			ed2.setLayout(new BoxLayout(ed2, BoxLayout.X_AXIS));	
			JPanel or = new JPanel();
			or.setLayout(new BoxLayout(or, BoxLayout.X_AXIS));	
			JPanel re = new JPanel();
			re.setLayout(new BoxLayout(re, BoxLayout.X_AXIS));	
			JPanel but = new JPanel();
			but.setLayout(new BoxLayout(but, BoxLayout.X_AXIS));				
			
			ed1.add(new JLabel("Edge for "+ m1.getResidueAt(pos1) + " "+pos1));
			ed1.add(w1); ed1.add(h1); ed1.add(s1);
			
			ed2.add(new JLabel("Edge for "+ m2.getResidueAt(pos2) + " "+pos2));
			ed2.add(w2); ed2.add(h2); ed2.add(s2);	
			
			or.add(new JLabel("Orientation of the Interaction"));
			or.add(cis); or.add(trans);
			
			re.add(new JLabel("Dominant Residue (if applicable)"));
			re.add(r1); re.add(r2);		
			
			but.add(ok); but.add(cancel);
			
			setTitle("Describe the Interaction");
			
			getContentPane().add(ed1);
			getContentPane().add(ed2);
			getContentPane().add(or);
			getContentPane().add(re);
			getContentPane().add(but);
			
			cancel.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					dispose();
				}				
			});
			
			pack();
			setResizable(false);
			GeneralUtils.centerOnScreen(this);
			setVisible(true);
		}
		
		/**
		 * Opens on the interaction's own residue and partner and pre-selects the feature's
		 * orientation, edges and dominant residue. A letter other than C or T, or W, H or S,
		 * leaves that group empty. The second residue is pre-selected only when the dominant value
		 * equals RESIDUE_2; any other value selects the first.
		 */
		public InteractionSelector(final BaseBaseInteraction2D interaction){
			this(interaction.getResidue(), interaction.getPartnerResidue());
			
			switch(interaction.getBaseBaseInteractionFeature().getOrientation()){
				case 'C' : cis.setSelected(true); break;
				case 'T' : trans.setSelected(true); break;
				default : break;
			}
			
			switch(interaction.getBaseBaseInteractionFeature().getEdge1()){
				case 'W' : w1.setSelected(true); break;
				case 'H' : h1.setSelected(true); break;
				case 'S' : s1.setSelected(true); break;
				default : break;
			}
			
			switch(interaction.getBaseBaseInteractionFeature().getEdge2()){
				case 'W' : w2.setSelected(true); break;
				case 'H' : h2.setSelected(true); break;
				case 'S' : s2.setSelected(true); break;
				default : break;
			}
			if(interaction.getBaseBaseInteractionFeature().getDominant() == BaseBaseInteraction.RESIDUE_2){
				r2.setSelected(true);
			}
			else{
				r1.setSelected(true);
			}
			
			ok.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					// Unselected groups fall back to Watson-Crick and cis. For example, an edge
					// group left empty because the feature's letter was not W, H or S is saved as
					// W.
					char edge1 = 'W';
					char edge2 = 'W';
					char orientation = 'C';
					
					if(h1.isSelected())edge1 = 'H';
					if(s1.isSelected())edge1 = 'S';
					
					if(h2.isSelected())edge2 = 'H';
					if(s2.isSelected())edge2 = 'S';
						
					if(trans.isSelected())orientation = 'T';
					
					try{
						// residue1 and residue2 are the dialog's fields, set from the
						// interaction's residue and partner, in that order.
						mediator.getCurrentModel2D().modifyInteractionType(interaction, residue1, edge1, residue2, edge2, orientation, r2.isSelected() ? BaseBaseInteraction.RESIDUE_2 : BaseBaseInteraction.RESIDUE_1);
					}
					catch(BiologicalSymbolException ex){
						// an interaction these residues cannot make is told, and the model stays as it was
						mediator.getS2sApplication().getProgressMonitor().printException(ex);
					}
					// Repaint, close and clear the selection all run whether or not the change
					// succeeded.
					mediator.getSecondaryCanvas().repaint();
					dispose();
					mediator.getSecondaryCanvas().clearAllSelections();					
				}					
			});

		}
		/**
		 * Pre-selects Watson-Crick on both edges, cis and the first residue as dominant, so
		 * pressing Ok with no change creates a cis Watson-Crick/Watson-Crick pair.
		 */
		public InteractionSelector(final Residue2D residue1, final Residue2D residue2, boolean generateTertiaryInteraction){
			this(residue1, residue2);
			
			w1.setSelected(true); w2.setSelected(true);
			cis.setSelected(true);
			r1.setSelected(true);
			
			this.generateTertiaryInteraction = generateTertiaryInteraction;
			
			ok.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					if(e.getSource() == ok){
						char edge1 = 'W';
						char edge2 = 'W';
						char orientation = 'C';
						
						if(h1.isSelected())edge1 = 'H';
						if(s1.isSelected())edge1 = 'S';
						
						if(h2.isSelected())edge2 = 'H';
						if(s2.isSelected())edge2 = 'S';
							
						if(trans.isSelected())orientation = 'T';
						
						try{
							// The residues are passed in the order given, so edge1 belongs to the
							// first selected residue and edge2 to the second.
							mediator.getCurrentModel2D().createTertiaryInteraction(residue1, edge1, residue2, edge2, orientation, r2.isSelected() ? BaseBaseInteraction.RESIDUE_2 : BaseBaseInteraction.RESIDUE_1);
						}
						catch(BiologicalSymbolException ex){
							// an interaction these residues cannot make is told, and the model stays as it was
							mediator.getS2sApplication().getProgressMonitor().printException(ex);
						}
						mediator.getSecondaryCanvas().repaint();
						dispose();
						mediator.getSecondaryCanvas().clearAllSelections();
					}
				}					
			});
		}
		

	}

	
	
}
