/*
 * Shows an RNA secondary structure in a SecondaryCanvas and keeps its selection in step with the
 * rest of Assemble in both directions. Selections made elsewhere arrive through the
 * SelectionListener methods and are replayed on the canvas, while clicks on the canvas leave
 * through the nested Mediator, which hands them to the Assemble mediator's fire methods with this
 * viewer as source. The toolbar edits the displayed Model2D (helices, tertiary interactions,
 * drawing modes), switches the 2D and 3D select modes together, and posts GuiEvents to the agent
 * for 2D drawing, helix reorganization and 3D prediction. The constructor must build the Mediator
 * before the canvas and the toolbar, and the toolbar creates the selection buttons that the
 * viewer's public select methods click.
 */
package fr.lorlero.ibmc.assemble.ssviewer.graphics;

import fr.lorlero.ibmc.assemble.AssembleAgent;
import fr.lorlero.ibmc.assemble.behaviours.HelixReorganizationRequestAnswerBehaviour;
import fr.lorlero.ibmc.assemble.behaviours.SecondaryStructureDrawingRequestAnswerBehaviour;
import fr.lorlero.ibmc.assemble.behaviours.SingleResidues3DPredictionRequestAnswerBehaviour;
import fr.lorlero.ibmc.assemble.behaviours.StructuralDomains3DPredictionRequestAnswerBehaviour;
import fr.lorlero.ibmc.assemble.gui.SecondaryStructureNavigator;
import fr.lorlero.ibmc.assemble.gui.event.SelectionListener;
import fr.lorlero.ibmc.assemble.gui.event.SelectionTransmitter;
import fr.lorlero.ibmc.assemble.ssviewer.features.BaseBaseInteraction2D;
import fr.lorlero.ibmc.assemble.ssviewer.features.Helix2D;
import fr.lorlero.ibmc.assemble.ssviewer.features.Interaction2D;
import fr.lorlero.ibmc.assemble.ssviewer.features.Model2D;
import fr.lorlero.ibmc.assemble.ssviewer.features.Residue2D;
import fr.lorlero.ibmc.assemble.ssviewer.features.Rna2DElement;
import fr.lorlero.ibmc.assemble.ssviewer.features.Sstrand2D;
import fr.lorlero.ibmc.assemble.ssviewer.features.StructuralDomain2D;
import fr.lorlero.ibmc.assemble.structures.Atom;
import fr.lorlero.ibmc.assemble.utils.RessourcesUtils;
import fr.lorlero.ibmc.paradise.core.BiologicalSymbolException;
import fr.lorlero.ibmc.paradise.core.MainParadiseFeature;
import fr.lorlero.ibmc.paradise.core.Molecule;
import fr.lorlero.ibmc.paradise.core.ParadiseID;
import fr.lorlero.ibmc.paradise.core.RNA;
import fr.lorlero.ibmc.paradise.core.analysis.Parameter;
import fr.lorlero.ibmc.paradise.core.analysis.Parameters;
import fr.lorlero.ibmc.paradise.core.features.BaseBaseInteraction;
import fr.lorlero.ibmc.paradise.core.features.Helix;
import fr.lorlero.ibmc.paradise.core.features.SecondaryStructure;
import fr.lorlero.ibmc.paradise.core.features.SecondaryStructureDisplay;
import fr.lorlero.ibmc.paradise.core.features.StructuralDomain;
import fr.lorlero.ibmc.paradise.core.utils.GeneralUtils;
import fr.lorlero.ibmc.paradise.core.utils.IOUtils;
import fr.lorlero.ibmc.paradise.core.utils.Residue;
import fr.lorlero.ibmc.paradise.tools.AbstractParadiseToolAgent;
import fr.lorlero.ibmc.paradise.tools.Paradise;
import fr.lorlero.ibmc.paradise.core.ParadiseWorkingSession;
import fr.lorlero.ibmc.paradise.tools.component.ParadiseTask;

import jade.gui.GuiEvent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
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
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.filechooser.FileFilter;

/**
 * The RNA2DViewer is a Jpanel
 */

public class Rna2DViewer extends JPanel implements SelectionListener, SelectionTransmitter
{

	/**
	 * Mediator to the Assemble 
	 */
	private fr.lorlero.ibmc.assemble.Mediator assembleMediator;

	/**
	 * Mediator 
	 */
	private Mediator rna2DViewerMediator;

	/**
	 * SecondaryCanvas in which the 2D Structure is displayed. 
	 */
	private SecondaryCanvas secondaryCanvas;

	/**
	 * Rna2DViewer Toolbar
	 */
	private Rna2DViewerToolBar toolbar;

	/**
	 * The Paradise Working Session.
	 */
	private ParadiseWorkingSession workingSession;

	/**
	 * Selection-mode buttons. They are created and wired by the Rna2DViewerToolBar constructor,
	 * not here, so they stay null until the toolbar has been built in this class's constructor;
	 * the select methods and clearSelection click them and depend on that.
	 */
	private JButton selectResidues;
	private JButton selectAtoms;
	private JButton selectInteractions;
	private JButton selectChains;
	private JButton selectStructuralDomains;
	private JButton clearSelection;

	/**
	 * Selection-mode button that is currently disabled because its mode is active. Each mode
	 * button re-enables it before disabling itself, which makes the five mode buttons act as one
	 * exclusive group; the clear button is not part of that group and never changes it. It starts
	 * as selectStructuralDomains.
	 */
	private JButton lastSelectionButtonClicked;

	/**
	 * Main constructor of the RNA2DViewer
	 */
	public Rna2DViewer(ParadiseWorkingSession workingSession, 
			fr.lorlero.ibmc.assemble.Mediator assembleMediator){


		// Order matters here: the inner Mediator must exist before the canvas, which receives it,
		// and the toolbar's constructor reads both rna2DViewerMediator and assembleMediator (it
		// sets the renderer's select mode), so both are assigned before the toolbar is built.
		this.assembleMediator=assembleMediator;
		this.assembleMediator.setRna2DViewer(this);
		this.rna2DViewerMediator=new Mediator(this);
		this.setLayout(new BorderLayout());

		// Initialisation of the Secondary Canvas
		this.secondaryCanvas= new SecondaryCanvas(workingSession, rna2DViewerMediator);
		// The canvas takes the CENTER slot; the toolbar is not added to this panel, getToolbar
		// hands it out.
		this.add(this.secondaryCanvas, BorderLayout.CENTER);

		// Initialisation of the toolbar
		this.toolbar= new Rna2DViewerToolBar();

		// Adding the working session
		this.workingSession=workingSession;
	}

	/**
	 * Clicks the clear button, whose listener empties the canvas selection, the Assemble global
	 * selection and the navigator's selections without changing the select mode or the active mode
	 * button.
	 */
	public void clearSelection()
	{
		clearSelection.doClick();
	}

	/**
	 * Each select method triggers its toolbar button with doClick, so the button's action listener
	 * runs exactly as for a user click: the exclusive button group, the 2D select mode and the 3D
	 * renderer's select mode all change together.
	 */
	public void selectAtoms()
	{
		selectAtoms.doClick();
	}

	public void selectResidues()
	{
		selectResidues.doClick();
	}

	public void selectInteractions()
	{
		selectInteractions.doClick();
	}

	public void selectChains()
	{
		selectChains.doClick();
	}

	public void selectStructuralDomains()
	{
		selectStructuralDomains.doClick();
	}

	/**
	 * Registers the listener on the canvas as well as on this panel, so key events reach it
	 * whichever of the two holds the focus.
	 */
	public void addKeyListener(KeyListener l) {
		super.addKeyListener(l);
		this.secondaryCanvas.addKeyListener(l);
	}

	/**
	 * The button's listener posts a helix reorganization request for the current model and does
	 * nothing when no model is loaded.
	 */
	public void reorganizeHelices()
	{
		toolbar.reorganizeHelices.doClick();
	}


	/**
	 * Clicks the Generate3DButton, whose listener chooses the kind of prediction from the current
	 * 2D select mode.
	 */
	public void generate3D() {
		this.toolbar.generate3DButton.doClick();
	}


	/**
	 * Selection coming from another view. Without shift the previous canvas selection is replaced;
	 * with shift the residues are added to it. Residues with no 2D counterpart on the canvas
	 * (seekResidue2D returns null) are skipped, so only the drawn ones become selected.
	 */
	public void residuesSelected(Collection<Residue> residues,boolean isShiftDown) {
		if(!isShiftDown)
			this.secondaryCanvas.clearAllSelections();
		Iterator<Residue> iterator=residues.iterator();
		while(iterator.hasNext()){
			Residue r=iterator.next();

			Residue2D _r = this.secondaryCanvas.seekResidue2D(r);
			if(_r != null)
				this.secondaryCanvas.addShiftCurrentResidue(_r);
		}
	}

	/**
	 * Same replace-or-extend rule for one structural domain. The node found for the domain is cast
	 * to StructuralDomain2D, so a node of any other type makes the cast throw ClassCastException.
	 */
	public void structuralDomainSelected(StructuralDomain structuralDomain,boolean isShiftDown) {
		if(!isShiftDown)
			this.secondaryCanvas.clearAllSelections();
		Rna2DElement element = this.secondaryCanvas.seekRna2DNode(structuralDomain);
		this.secondaryCanvas.addShiftCurrentStructure((StructuralDomain2D)element);

	}


	/**
	 * Maps each atom to a 2D residue through its residue, that residue's 3D residue and the first
	 * Residue in its collection, then adds it to the canvas selection; several atoms of one
	 * residue pass the same Residue2D repeatedly.
	 */
	public void atomsSelected(Collection<Atom> atoms,boolean isShiftDown) {
		if(!isShiftDown)
			this.secondaryCanvas.clearAllSelections();
		Iterator<Atom> iterator=atoms.iterator();
		while(iterator.hasNext())
		{
			this.secondaryCanvas.addShiftCurrentResidue(
					this.secondaryCanvas.seekResidue2D(
							iterator.next().getResidue().getResidue3D().getResidues().iterator().next()
					)
			);
		}
	}

	/**
	 * Like structuralDomainSelected, but the node found for the interaction is cast to
	 * Interaction2D.
	 */
	public void interactionSelected(BaseBaseInteraction interaction, boolean isShiftDown) {
		if(!isShiftDown)
			this.secondaryCanvas.clearAllSelections();
		Rna2DElement element = this.secondaryCanvas.seekRna2DNode(interaction);
		this.secondaryCanvas.addShiftCurrentInteraction((Interaction2D)element);

	}


	public ParadiseWorkingSession getWorkingSession() {
		return workingSession;
	}

	public Rna2DViewerToolBar getToolbar() {
		return toolbar;
	}

	public Mediator getRna2DViewerMediator() {
		return rna2DViewerMediator;
	}

	public fr.lorlero.ibmc.assemble.Mediator getAssembleMediator() {
		return assembleMediator;
	}

	/**
	 * Returns the secondary structure behind the displayed Model2D, or null when the mediator, the
	 * canvas or the model is missing, as before any structure has been loaded.
	 */
	public MainParadiseFeature getCurrentFeature()
	{
		if(this.rna2DViewerMediator != null
				&& this.rna2DViewerMediator.getSecondaryCanvas() != null
				&& this.rna2DViewerMediator.getSecondaryCanvas().getModel2D() != null)
		{
			return this.rna2DViewerMediator.getSecondaryCanvas().getModel2D().getSecondaryStructure();
		}
		return null;
	}


	/**
	 * Three paths. A structure without display data is sent to the agent for a 2D drawing and
	 * nothing is shown yet. With display data and an empty viewer, the structure becomes the model
	 * directly. With a model already shown, the new structure is merged into the current one and
	 * the model is set again on the result.
	 */
	public void loadRNASecondaryStructure(SecondaryStructure ss)
	{
		SecondaryStructureDisplay display = ss.getSecondaryStructureDisplay();
		if(display == null)
		{
			// The event type is the position of "2D drawing" in Paradise.functionnalities. Only
			// RNA molecules are passed, and each has its selected features reset so this structure
			// is its only selected feature when the request is posted.
			GuiEvent ev = new GuiEvent(this,
					Paradise.functionnalities.indexOf(
							"2D drawing"));
			ArrayList<Molecule> molecules = new ArrayList<Molecule>();
			for(Molecule m : ss.getMolecules())
				if(RNA.class.isInstance(m))
				{
					m.removeAllSelectedFeatures();
					molecules.add(m);
					m.addSelectedFeature(ss);
				}
			ev.addParameter(new SecondaryStructureDrawingRequestAnswerBehaviour(molecules,new Parameters()));
			((AbstractParadiseToolAgent)this.assembleMediator.getAssemble().getAgent()).postGuiEvent(ev);
		}
		else
		{
			if(this.rna2DViewerMediator.getModel2D()==null)
			{
				this.rna2DViewerMediator.setModel2D(ss,display);
			}
			else
			{
				try {
					List <Molecule> molecules = new ArrayList<Molecule>();

					for(Molecule m : ss.getMolecules())
					{
						// Each molecule of the incoming structure gets a new RNA in the working
						// session built from its id, name, source and sequence; these new
						// molecules are what the copy calls below receive.
						Molecule _m = this.rna2DViewerMediator.getRna2DViewer().getWorkingSession().createRNA(m.getParadiseID(), m.getName(), m.getSource(), m.printSequence());
						molecules.add(_m);
					}

					// The current structure keeps its identity: features of ss are copied into it
					// instead of replacing it, and its existing display then receives a copy of
					// every 2D residue of the incoming display.
					this.rna2DViewerMediator.getModel2D().getSecondaryStructure().getFactory().copySubFeaturesToSecondaryStructure(molecules, ss, this.rna2DViewerMediator.getModel2D().getSecondaryStructure(), false);


					SecondaryStructureDisplay currentDisplay = this.rna2DViewerMediator.getModel2D().getSecondaryStructure().getSecondaryStructureDisplay();
					for(fr.lorlero.ibmc.paradise.core.features.Residue2D r : display.getResidues2D())
					{
						this.rna2DViewerMediator.getModel2D().getSecondaryStructure().getFactory().copyResidue2D(molecules,r,currentDisplay);
					}

					// Sets the model again with the same structure and its enlarged display, so
					// the canvas works from the merged content.
					this.rna2DViewerMediator.setModel2D(this.rna2DViewerMediator.getModel2D().getSecondaryStructure(),currentDisplay);

				} catch (BiologicalSymbolException e) {
					// A failed merge is reported and returns before the navigator rebuild; copies
					// made before the exception stay in the current structure.
					e.printStackTrace();
					JOptionPane.showMessageDialog(this, e.getMessage(), "Cannot merge secondary structure", JOptionPane.ERROR_MESSAGE);
					return;
				}
			}
			// Reached after a direct load or a successful merge, so the navigator tree follows the
			// new model; the drawing-request path leaves the tree unchanged here.
			this.assembleMediator.getSecondaryStructureNavigator().reconstructTree();
		}
	}



	public SecondaryCanvas getSecondaryCanvas() {
		return secondaryCanvas;
	}

	/**
	 * Resets each selected residue's color: blue when its structural domain wraps a Helix, black
	 * otherwise; the canvas is repainted once after the loop.
	 */
	public void colorSelectedResiduesAsDefault() {
		for(Residue2D residue : this.secondaryCanvas.getCurrentResidues())
		{
			if(Helix.class.isInstance(residue.getStructuralDomain().getStructuralDomain()))
				residue.setColor(Color.BLUE);
			else
				residue.setColor(Color.BLACK);
		}
		this.secondaryCanvas.repaint();
	}

	/**
	 * Applies one color to every selected residue, then repaints once.
	 */
	public void colorSelectedResidues(Color color) {
		for(Residue2D r : this.secondaryCanvas.getCurrentResidues())
		{
			r.setColor(color);
		}
		this.secondaryCanvas.repaint();
	}

	/**
	 * The 2D set's mediator for this viewer: the nodes of the 2D elements go to Assemble's
	 * navigator.
	 */
	public static class Mediator extends fr.lorlero.ibmc.assemble.ssviewer.graphics.Mediator
	{
		private Rna2DViewer rna2DViewer;
		/**
		 * Set separately after construction; insertNodeIntoExplorer and removeNodeFromExplorer
		 * dereference it, so it must be set before any node is inserted or removed.
		 */
		private SecondaryStructureNavigator secondaryStructureNavigator;

		public Mediator(Rna2DViewer rna2DViewer)
		{
			this.rna2DViewer=rna2DViewer;
		}

		public Rna2DViewer getRna2DViewer()
		{
			return rna2DViewer;
		}

		public void setSecondaryStructureNavigator(SecondaryStructureNavigator secondaryStructureNavigator)
		{
			this.secondaryStructureNavigator=secondaryStructureNavigator;
		}

		public void insertNodeIntoExplorer(Object parentNode, Object newNode)
		{
			secondaryStructureNavigator.insertNode(parentNode, newNode);
		}

		public void removeNodeFromExplorer(Object parentNode, Object childNode)
		{
			secondaryStructureNavigator.removeNode(parentNode, childNode);
		}

		/*
		 * A click in the 2D view: its selection goes to the 3D view, the navigator and the other
		 * PARADISE tools. The viewer is the source, so it is not told again.
		 */
		@Override
		protected void structuralDomainSelected(StructuralDomain structuralDomain, boolean isShiftDown)
		{
			rna2DViewer.getAssembleMediator().fireStructuralDomainSelected(rna2DViewer, structuralDomain, isShiftDown);
		}

		@Override
		protected void interactionSelected(BaseBaseInteraction interaction, boolean isShiftDown)
		{
			rna2DViewer.getAssembleMediator().fireInteractionSelected(rna2DViewer, interaction, isShiftDown);
		}

		@Override
		protected void residuesSelected(List<Residue> residues, boolean isShiftDown)
		{
			rna2DViewer.getAssembleMediator().fireResiduesSelected(rna2DViewer, residues, isShiftDown);
		}
	}

	/**
	 * Toolbar whose constructor builds every edit, view and selection-mode button, wires them to
	 * the canvas, the Model2D and the Assemble mediator, and sets the initial selection mode. As
	 * an inner class its listeners reach the viewer's fields through Rna2DViewer.this.
	 */
	public class Rna2DViewerToolBar extends JToolBar
	{


		private ActionButton addHelix;
		private ActionButton removeHelix;
		private ActionButton addTertiaryInteraction;
		private ActionButton removeTertiaryInteraction;
		private ActionButton modifyInteractionType;
		private ActionButton reorganizeHelices;

		/**
		 * Indexed slots for the view buttons; the constructor fills slots 0 to 5, 8, 9, 12 and 13,
		 * and the others stay null.
		 */
		private ActionButton [] actions=new ActionButton[15];

		/**
		 * Kept as a field so the viewer's generate3D can click it.
		 */
		private Generate3DButton generate3DButton;

		private Rna2DViewerToolBar()
		{


			super();
			this.setFloatable(false);
			this.setBackground(Color.white);
			// Height of the flip icon, used as the maximum height of every vertical separator so
			// they are as tall as that icon.
			int height =new ImageIcon(RessourcesUtils.getImage("flip.png")).getIconHeight();

			this.actions[0]=new ActionButton(null,new ImageIcon(RessourcesUtils.getImage("flip.png")),new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Rna2DViewer.this.getSecondaryCanvas().flipSelection();
				}});
			this.actions[0].setToolTipText("Flip selection");
			this.actions[1]=new ActionButton(null,new ImageIcon(RessourcesUtils.getImage("lock.png")),new ActionListener() {
				public void actionPerformed(ActionEvent e) {
				}});
			this.actions[1].setToolTipText("Lock interaction display");
			this.actions[2]=new ActionButton(null,new ImageIcon(RessourcesUtils.getImage("unlock.png")),new ActionListener() {
				public void actionPerformed(ActionEvent e) {
				}});
			this.actions[2].setToolTipText("Unlock interaction display");
			this.actions[3]=new ActionButton(null,new ImageIcon(RessourcesUtils.getImage("show-symbol.png")),new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Switches the LW symbol on for every selected interaction, then repaints
					// once.
					Iterator ic = Rna2DViewer.this.getSecondaryCanvas().getCurrentInteractions().iterator();
					while(ic.hasNext()){
						((Interaction2D)ic.next()).drawRealSymbol(true);
					}
					Rna2DViewer.this.getSecondaryCanvas().repaint();
				}});
			this.actions[3].setToolTipText("Display LW symbol");
			this.actions[4]=new ActionButton(null,new ImageIcon(RessourcesUtils.getImage("hide-symbol.png")),new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Same loop as the show button, switching the symbol off.
					Iterator ic = Rna2DViewer.this.getSecondaryCanvas().getCurrentInteractions().iterator();
					while(ic.hasNext()){
						((Interaction2D)ic.next()).drawRealSymbol(false);
					}
					Rna2DViewer.this.getSecondaryCanvas().repaint();
				}});
			this.actions[4].setToolTipText("Hide LW symbol");
			this.actions[5]=new ActionButton(null,new ImageIcon(RessourcesUtils.getImage("center-view.png")),new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Rna2DViewer.this.getSecondaryCanvas().centerViewOnModel();
				}});
			this.actions[5].setToolTipText("Center view on 2D structure");
			this.actions[8]=new ActionButton(null,new ImageIcon(RessourcesUtils.getImage("plus.png")),new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Rna2DViewer.this.getSecondaryCanvas().increaseFontSize();
				}});
			this.actions[8].setToolTipText("Increase font");
			this.actions[9]=new ActionButton(null,new ImageIcon(RessourcesUtils.getImage("minus.png")),new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Rna2DViewer.this.getSecondaryCanvas().decreaseFontSize();
				}});
			this.actions[9].setToolTipText("Decrease font");	
			this.actions[12]=new ActionButton(null,new ImageIcon(RessourcesUtils.getImage("ellipse.png")),new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Only single-strand domains among the selected structures change; helices and
					// other domains are skipped. True puts them in automatic coordinates.
					List strs= Rna2DViewer.this.getSecondaryCanvas().getCurrentStructures();
					StructuralDomain2D str = null;
					Iterator i = strs.iterator();
					while(i.hasNext()){
						str=(StructuralDomain2D)i.next();
						if(str instanceof Sstrand2D){
							((Sstrand2D)str).isAutomaticCoordinates(true);
						}
					}
					Rna2DViewer.this.getSecondaryCanvas().repaint();
				}});
			this.actions[12].setToolTipText("Single-strand automatic drawing mode");
			this.actions[13]=new ActionButton(null,new ImageIcon(RessourcesUtils.getImage("polygon.png")),new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// False returns the selected single strands to user-defined coordinates.
					List strs= Rna2DViewer.this.getSecondaryCanvas().getCurrentStructures();
					StructuralDomain2D str = null;
					Iterator i = strs.iterator();
					while(i.hasNext()){
						str=(StructuralDomain2D)i.next();
						if(str instanceof Sstrand2D){
							((Sstrand2D)str).isAutomaticCoordinates(false);
						}
					}
					Rna2DViewer.this.getSecondaryCanvas().repaint();
				}});
			this.actions[13].setToolTipText("Single-strand user-defined drawing mode");
			this.addHelix=new ActionButton(null,new ImageIcon(RessourcesUtils.getImage("new-secondary.png")),new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					SecondaryCanvas canvas = Rna2DViewer.this.rna2DViewerMediator.getSecondaryCanvas();

					Model2D model2D = canvas.getModel2D();
					// A helix needs a loaded model and exactly four selected residues; any other
					// count shows an error and changes nothing.
					if (model2D != null &&  canvas.getCurrentResidues().size()==4) {
						// Pair the four residues by molecule and sort each pair by position
						Iterator<Residue2D> it = canvas.getCurrentResidues().iterator();
						Residue2D r1 = it.next();
						Residue2D r2 = it.next();
						Residue2D r3 = it.next();
						Residue2D r4 = it.next();

						// Molecule ids are compared by reference. The first pairing that splits
						// the four residues into two same-molecule pairs wins, and each pair is
						// ordered by absolute position. Example: r1=A30, r2=B8, r3=A31, r4=B7
						// fails the first test, matches id1==id3 and id2==id4, and gives A30, A31,
						// B7, B8. Four residues of one molecule always match the first test.
						ParadiseID id1 = r1.getMoleculeId();
						ParadiseID id2 = r2.getMoleculeId();
						ParadiseID id3 = r3.getMoleculeId();
						ParadiseID id4 = r4.getMoleculeId();
						List<Residue2D> sortedResidues = new ArrayList<Residue2D>(4);
						if(id1 == id2 && id3 == id4)
						{
							if(r1.getAbsolutePosition() < r2.getAbsolutePosition())
							{
								sortedResidues.add(r1);
								sortedResidues.add(r2);
							} else {
								sortedResidues.add(r2);
								sortedResidues.add(r1);
							}

							if(r3.getAbsolutePosition() < r4.getAbsolutePosition())
							{
								sortedResidues.add(r3);
								sortedResidues.add(r4);
							} else {
								sortedResidues.add(r4);
								sortedResidues.add(r3);
							}
						} else if(id1 == id3 && id2 == id4)
						{
							if(r1.getAbsolutePosition() < r3.getAbsolutePosition())
							{
								sortedResidues.add(r1);
								sortedResidues.add(r3);
							} else {
								sortedResidues.add(r3);
								sortedResidues.add(r1);
							}

							if(r2.getAbsolutePosition() < r4.getAbsolutePosition())
							{
								sortedResidues.add(r2);
								sortedResidues.add(r4);
							} else {
								sortedResidues.add(r4);
								sortedResidues.add(r2);
							}
						} else if(id1 == id4 && id2 == id3)
						{
							if(r1.getAbsolutePosition() < r4.getAbsolutePosition())
							{
								sortedResidues.add(r1);
								sortedResidues.add(r4);
							} else {
								sortedResidues.add(r4);
								sortedResidues.add(r1);
							}

							if(r2.getAbsolutePosition() < r3.getAbsolutePosition())
							{
								sortedResidues.add(r2);
								sortedResidues.add(r3);
							} else {
								sortedResidues.add(r3);
								sortedResidues.add(r2);
							}
						}
						// When no pairing matches, sortedResidues is empty, the first it.next()
						// throws NoSuchElementException and the catch below shows it as a helix
						// creation error.
						it = sortedResidues.iterator();

						try {
							model2D.createHelix(it.next(),it.next(),it.next(),it.next());
							// Selections are cleared only when createHelix succeeds; the repaint
							// and the residue manager notification after the catch run in both
							// cases.
							Rna2DViewer.this.rna2DViewerMediator.getSecondaryCanvas().clearAllSelections();

						} catch (Exception ex) {
							ex.printStackTrace();
							JOptionPane.showMessageDialog(Rna2DViewer.this, ex.getMessage(),"Cannot create Helix", JOptionPane.ERROR_MESSAGE);
						}
						Rna2DViewer.this.rna2DViewerMediator.getSecondaryCanvas().repaint();
						Rna2DViewer.this.assembleMediator.getResidueManager().modelModified();
					} else {
						JOptionPane.showMessageDialog(Rna2DViewer.this, "Select exactly four residues to use this option", "Cannot create Helix", JOptionPane.ERROR_MESSAGE);

					}
				}});
			this.addHelix.setToolTipText("Create new helix");

			this.removeHelix=new ActionButton(null,new ImageIcon(RessourcesUtils.getImage("delete-interaction.png")),new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// YES keeps the base pairs as tertiary interactions. CANCEL, or closing the
					// dialog (CLOSED_OPTION), aborts. NO removes the helices without keeping
					// them.
					int transformAsTertiaryInteractions = JOptionPane.showConfirmDialog(Rna2DViewer.this, "Do you want to keep the secondary interactions as tertiary ones?");
					if (transformAsTertiaryInteractions == JOptionPane.CANCEL_OPTION
							|| transformAsTertiaryInteractions == JOptionPane.CLOSED_OPTION)
						return;
					Model2D model2D = Rna2DViewer.this.rna2DViewerMediator.getSecondaryCanvas().getModel2D();
					if (model2D != null) {
						// The loop runs over a copy, so removing each helix from the canvas
						// selection inside it cannot change the list being iterated. Non-helix
						// domains in the selection are left selected and untouched.
						List<StructuralDomain2D> domains = new ArrayList<StructuralDomain2D> (Rna2DViewer.this.rna2DViewerMediator.getSecondaryCanvas().getCurrentStructures());

						for(StructuralDomain2D sd : domains)
						{
							if (Helix2D.class.isInstance(sd)) {
								Rna2DViewer.this.rna2DViewerMediator.getSecondaryCanvas().removeCurrentStructure(sd);
								try {
									model2D.removeHelix((Helix2D)sd,transformAsTertiaryInteractions==JOptionPane.YES_OPTION);
								} catch (BiologicalSymbolException e1) {
									// On the first failure the handler returns at once: helices
									// already removed stay removed, and neither the repaint nor
									// the residue manager notification runs.
									JOptionPane.showMessageDialog(Rna2DViewer.this, e1.getMessage(), "Cannot remove Helix", JOptionPane.ERROR_MESSAGE);
									return;
								}
							}
						}

					}
					// Also runs when no model is loaded, repainting and notifying without any
					// change.
					Rna2DViewer.this.rna2DViewerMediator.getSecondaryCanvas().repaint();
					Rna2DViewer.this.assembleMediator.getResidueManager().modelModified();
				}});
			this.removeHelix.setToolTipText("Remove helix");
			this.addTertiaryInteraction=new ActionButton(null,new ImageIcon(RessourcesUtils.getImage("new-tertiary.png")),new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					List<Residue2D> residues=Rna2DViewer.this.rna2DViewerMediator.getSecondaryCanvas().getCurrentResidues();
					// The order of the two residues in the selection list decides which one the
					// dialog treats as residue 1.
					if(residues.size()==2){
						// InteractionSelector is built on a JDialog with no owner and no modality,
						// so setVisible returns at once. The repaint and notification below run
						// before the user confirms. The dialog's OK handler repaints and notifies
						// the residue manager again after creating the interaction.
						new InteractionSelector( residues.get(0), residues.get(1), true);

						Rna2DViewer.this.rna2DViewerMediator.getSecondaryCanvas().repaint();
						Rna2DViewer.this.assembleMediator.getResidueManager().modelModified();
					} else {
						JOptionPane.showMessageDialog(Rna2DViewer.this, "You have to select two residues to create a new tertiary interaction", "No residues selected!!" , JOptionPane.ERROR_MESSAGE);
					}

				}});
			this.addTertiaryInteraction.setToolTipText("Create new tertiary interaction");
			this.removeTertiaryInteraction=new ActionButton(null,new ImageIcon(RessourcesUtils.getImage("delete-interaction.png")),new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					List<Interaction2D> interactions=Rna2DViewer.this.rna2DViewerMediator.getSecondaryCanvas().getCurrentInteractions();
					if(interactions.isEmpty()){
						JOptionPane.showMessageDialog(Rna2DViewer.this, "No interactions selected !!" );

					} else {

						List<BaseBaseInteraction> interactionsRemoved = new ArrayList<BaseBaseInteraction>();
						// The selection is cleared before removing. Only base-base interactions
						// that are not secondary and whose feature involves exactly one molecule
						// are removed; any other selected interaction stays in the model without a
						// message.
						Rna2DViewer.this.rna2DViewerMediator.getSecondaryCanvas().clearAllSelections();
						for(Interaction2D i : interactions){
							if(BaseBaseInteraction2D.class.isInstance(i)){
								if(!((BaseBaseInteraction2D)i).getBaseBaseInteractionFeature().isSecondaryInteraction()){
									if(((BaseBaseInteraction2D)i).getBaseBaseInteractionFeature().getMolecules().size() == 1)
									{

										Rna2DViewer.this.rna2DViewerMediator.getSecondaryCanvas().getModel2D().removeTertiaryInteraction((BaseBaseInteraction2D)i);
										interactionsRemoved.add(((BaseBaseInteraction2D)i).getBaseBaseInteractionFeature());
									}										
								}
							}	
						}
						Rna2DViewer.this.rna2DViewerMediator.getSecondaryCanvas().repaint();
						Rna2DViewer.this.assembleMediator.getResidueManager().modelModified();
					}
				}});
			this.removeTertiaryInteraction.setToolTipText("Remove tertiary interactions");
			this.modifyInteractionType=new ActionButton(null,new ImageIcon(RessourcesUtils.getImage("modify-interaction.png")),new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					List<Interaction2D> interactions=Rna2DViewer.this.rna2DViewerMediator.getSecondaryCanvas().getCurrentInteractions();
					// Editing needs a single selected interaction of type BaseBaseInteraction2D;
					// the dialog it opens changes that interaction when its OK button is pressed.
					if(interactions.size()==1 && BaseBaseInteraction2D.class.isInstance(interactions.get(0))){
						new InteractionSelector((BaseBaseInteraction2D)interactions.get(0));
						Rna2DViewer.this.rna2DViewerMediator.getSecondaryCanvas().repaint();
					} else {
						JOptionPane.showMessageDialog(Rna2DViewer.this, "You have to select a single interaction!!");
					}

				}});
			this.modifyInteractionType.setToolTipText("Modify interaction's type");

			// CREATING SELECTION actions
			Rna2DViewer.this.selectAtoms=new JButton(new ImageIcon(RessourcesUtils.getImage("22/atom.png")));
			// Hover feedback: light gray with a border while the pointer is over the button, white
			// and borderless otherwise. The same pair of handlers is repeated for each selection
			// button.
			Rna2DViewer.this.selectAtoms.addMouseListener(new MouseAdapter()
			{
				public void mouseEntered(MouseEvent e)
				{
					Rna2DViewer.this.selectAtoms.setBackground(Color.lightGray);
					Rna2DViewer.this.selectAtoms.setBorderPainted(true);					
				}
				public void mouseExited(MouseEvent e)
				{
					Rna2DViewer.this.selectAtoms.setBackground(Color.white);
					Rna2DViewer.this.selectAtoms.setBorderPainted(false);					
				}
			});
			Rna2DViewer.this.selectAtoms.setMargin(new Insets(0,0,0,0));
			Rna2DViewer.this.selectAtoms.setBorderPainted(false);
			Rna2DViewer.this.selectAtoms.setBackground(Color.white);

			Rna2DViewer.this.selectAtoms.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					if(lastSelectionButtonClicked != null)
						lastSelectionButtonClicked.setEnabled(true);
					Rna2DViewer.this.selectAtoms.setEnabled(false);
					lastSelectionButtonClicked=Rna2DViewer.this.selectAtoms;
					rna2DViewerMediator.setSelectMode(1);
					assembleMediator.getRenderer().setSelectMode(0);
				}
			});
			Rna2DViewer.this.selectAtoms.setToolTipText("Select Atoms");			

			this.add(Rna2DViewer.this.selectAtoms);

			Rna2DViewer.this.selectResidues=new JButton(new ImageIcon(RessourcesUtils.getImage("22/adenine.png")));
			Rna2DViewer.this.selectResidues.addMouseListener(new MouseAdapter()
			{
				public void mouseEntered(MouseEvent e)
				{
					Rna2DViewer.this.selectResidues.setBackground(Color.lightGray);
					Rna2DViewer.this.selectResidues.setBorderPainted(true);					
				}
				public void mouseExited(MouseEvent e)
				{
					Rna2DViewer.this.selectResidues.setBackground(Color.white);
					Rna2DViewer.this.selectResidues.setBorderPainted(false);					
				}
			});
			Rna2DViewer.this.selectResidues.setMargin(new Insets(0,0,0,0));
			Rna2DViewer.this.selectResidues.setBorderPainted(false);
			Rna2DViewer.this.selectResidues.setBackground(Color.white);

			Rna2DViewer.this.selectResidues.addActionListener(new ActionListener()
			{

				public void actionPerformed(ActionEvent e)
				{
					if(lastSelectionButtonClicked != null)
						lastSelectionButtonClicked.setEnabled(true);
					Rna2DViewer.this.selectResidues.setEnabled(false);
					lastSelectionButtonClicked=Rna2DViewer.this.selectResidues;
					rna2DViewerMediator.setSelectMode(1);
					assembleMediator.getRenderer().setSelectMode(1);
				}
			});
			Rna2DViewer.this.selectResidues.setToolTipText("Select Residues");

			this.add(Rna2DViewer.this.selectResidues);

			Rna2DViewer.this.selectInteractions=new JButton(new ImageIcon(RessourcesUtils.getImage("10.png")));
			Rna2DViewer.this.selectInteractions.addMouseListener(new MouseAdapter()
			{
				public void mouseEntered(MouseEvent e)
				{
					Rna2DViewer.this.selectInteractions.setBackground(Color.lightGray);
					Rna2DViewer.this.selectInteractions.setBorderPainted(true);					
				}
				public void mouseExited(MouseEvent e)
				{
					Rna2DViewer.this.selectInteractions.setBackground(Color.white);
					Rna2DViewer.this.selectInteractions.setBorderPainted(false);					
				}
			});
			Rna2DViewer.this.selectInteractions.setMargin(new Insets(0,0,0,0));
			Rna2DViewer.this.selectInteractions.setBorderPainted(false);
			Rna2DViewer.this.selectInteractions.setBackground(Color.white);

			Rna2DViewer.this.selectInteractions.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					if(lastSelectionButtonClicked != null)
						lastSelectionButtonClicked.setEnabled(true);
					Rna2DViewer.this.selectInteractions.setEnabled(false);
					lastSelectionButtonClicked=Rna2DViewer.this.selectInteractions;
					rna2DViewerMediator.setSelectMode(3);
					assembleMediator.getRenderer().setSelectMode(1);
				}
			});
			Rna2DViewer.this.selectInteractions.setToolTipText("Select Interactions");

			this.add(Rna2DViewer.this.selectInteractions);			

			Rna2DViewer.this.selectChains=new JButton(new ImageIcon(RessourcesUtils.getImage("22/chain.png")));
			Rna2DViewer.this.selectChains.addMouseListener(new MouseAdapter()
			{
				public void mouseEntered(MouseEvent e)
				{
					Rna2DViewer.this.selectChains.setBackground(Color.lightGray);
					Rna2DViewer.this.selectChains.setBorderPainted(true);					
				}
				public void mouseExited(MouseEvent e)
				{
					Rna2DViewer.this.selectChains.setBackground(Color.white);
					Rna2DViewer.this.selectChains.setBorderPainted(false);					
				}
			});
			Rna2DViewer.this.selectChains.setMargin(new Insets(0,0,0,0));
			Rna2DViewer.this.selectChains.setBorderPainted(false);
			Rna2DViewer.this.selectChains.setBackground(Color.white);

			Rna2DViewer.this.selectChains.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					if(lastSelectionButtonClicked != null)
						lastSelectionButtonClicked.setEnabled(true);
					Rna2DViewer.this.selectChains.setEnabled(false);
					lastSelectionButtonClicked=Rna2DViewer.this.selectChains;
					rna2DViewerMediator.setSelectMode(1);
					assembleMediator.getRenderer().setSelectMode(2);
				}
			});
			Rna2DViewer.this.selectChains.setToolTipText("Select Chains");

			this.add(Rna2DViewer.this.selectChains);

			Rna2DViewer.this.selectStructuralDomains=new JButton(new ImageIcon(RessourcesUtils.getImage("22/block.png")));
			Rna2DViewer.this.selectStructuralDomains.addMouseListener(new MouseAdapter()
			{
				public void mouseEntered(MouseEvent e)
				{
					Rna2DViewer.this.selectStructuralDomains.setBackground(Color.lightGray);
					Rna2DViewer.this.selectStructuralDomains.setBorderPainted(true);					
				}
				public void mouseExited(MouseEvent e)
				{
					Rna2DViewer.this.selectStructuralDomains.setBackground(Color.white);
					Rna2DViewer.this.selectStructuralDomains.setBorderPainted(false);					
				}
			});
			Rna2DViewer.this.selectStructuralDomains.setMargin(new Insets(0,0,0,0));
			Rna2DViewer.this.selectStructuralDomains.setBorderPainted(false);
			Rna2DViewer.this.selectStructuralDomains.setBackground(Color.white);

			Rna2DViewer.this.selectStructuralDomains.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					if(lastSelectionButtonClicked != null)
						lastSelectionButtonClicked.setEnabled(true);
					Rna2DViewer.this.selectStructuralDomains.setEnabled(false);
					lastSelectionButtonClicked=Rna2DViewer.this.selectStructuralDomains;
					rna2DViewerMediator.setSelectMode(4);
					assembleMediator.getRenderer().setSelectMode(4);
				}
			});
			Rna2DViewer.this.selectStructuralDomains.setToolTipText("Select Structural Domains");

			this.add(Rna2DViewer.this.selectStructuralDomains);

			// The initial mode is structural domains, set directly instead of with doClick: the
			// button starts disabled and recorded as the active one, and both select modes are set
			// to 4 as its listener would do.
			Rna2DViewer.this.selectStructuralDomains.setEnabled(false);
			Rna2DViewer.this.lastSelectionButtonClicked = Rna2DViewer.this.selectStructuralDomains;
			Rna2DViewer.this.rna2DViewerMediator.setSelectMode(4);
			Rna2DViewer.this.assembleMediator.getRenderer().setSelectMode(4);


			Rna2DViewer.this.clearSelection=new JButton(new ImageIcon(RessourcesUtils.getImage("22/unselect.png")));
			Rna2DViewer.this.clearSelection.addMouseListener(new MouseAdapter()
			{
				public void mouseEntered(MouseEvent e)
				{
					Rna2DViewer.this.clearSelection.setBackground(Color.lightGray);
					Rna2DViewer.this.clearSelection.setBorderPainted(true);					
				}
				public void mouseExited(MouseEvent e)
				{
					Rna2DViewer.this.clearSelection.setBackground(Color.white);
					Rna2DViewer.this.clearSelection.setBorderPainted(false);					
				}
			});
			Rna2DViewer.this.clearSelection.setMargin(new Insets(0,0,0,0));
			Rna2DViewer.this.clearSelection.setBorderPainted(false);
			Rna2DViewer.this.clearSelection.setBackground(Color.white);
			Rna2DViewer.this.clearSelection.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					rna2DViewerMediator.getSecondaryCanvas().clearAllSelections();
					assembleMediator.getGlobalSelection().clear();
					assembleMediator.getAssemble().getSecondaryStructureNavigator().clearSelections();
				}
			});
			Rna2DViewer.this.clearSelection.setToolTipText("Clear Selection");

			this.add(Rna2DViewer.this.clearSelection);

			// CREATING THE SEPARATION
			JSeparator separator= new JSeparator(JSeparator.VERTICAL);
			separator.setBackground(Color.GRAY);
			separator.setMaximumSize(new Dimension(1,height));
			// Separator framed by 5-pixel struts; the same group is repeated between the later
			// button groups.
			this.add(Box.createHorizontalStrut(5));
			this.add(separator);
			this.add(Box.createHorizontalStrut(5));

			this.add(this.actions[5]);
			this.add(this.actions[0]);
			

			// Posts a helix reorganization request as a "2D drawing" event. Every molecule of the
			// shown structure is passed, not only RNA ones, each with this structure as its only
			// selected feature. No model means no request.
			this.reorganizeHelices=new ActionButton(null,new ImageIcon(RessourcesUtils.getImage("22/magic.png")),new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					GuiEvent ev = new GuiEvent(this, Paradise.functionnalities.indexOf(
							"2D drawing"));
					if(Rna2DViewer.this.getSecondaryCanvas().getModel2D()==null)
						return;
					SecondaryStructure ss = Rna2DViewer.this.getSecondaryCanvas().getModel2D().getSecondaryStructure();
					ArrayList<Molecule> molecules = new ArrayList<Molecule>();
					for(Molecule m : ss.getMolecules())
					{
						m.removeAllSelectedFeatures();
						m.addSelectedFeature(ss);
						molecules.add(m);
					}
					ev.addParameter(new HelixReorganizationRequestAnswerBehaviour(molecules,new Parameters()));
					((AssembleAgent)Rna2DViewer.this.assembleMediator.getAssemble().getAgent()).postGuiEvent(ev);

				}
			});
			this.reorganizeHelices.setToolTipText("Reorganize helices");

			this.add(this.reorganizeHelices);
			separator= new JSeparator(JSeparator.VERTICAL);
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
			separator= new JSeparator(JSeparator.VERTICAL);
			separator.setBackground(Color.GRAY);
			separator.setMaximumSize(new Dimension(1,height));
			this.add(Box.createHorizontalStrut(5));
			this.add(separator);
			this.add(Box.createHorizontalStrut(5));

			// Window layout buttons delegate to the Assemble object.
			ActionButton tileVertically = new ActionButton(null,new ImageIcon(RessourcesUtils.getImage("tile_vertical.png")),new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					assembleMediator.getAssemble().tileVertically();
				}});
			tileVertically.setToolTipText("Tile vertically");
			this.add(tileVertically);

			ActionButton tileHorinzontally = new ActionButton(null,new ImageIcon(RessourcesUtils.getImage("tile_horizontal.png")),new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					assembleMediator.getAssemble().tileHorizontally();
				}});
			tileHorinzontally.setToolTipText("Tile horizontally");
			this.add(tileHorinzontally);
			
			CaptureViewButton captureViewButton = new CaptureViewButton();
			this.add(captureViewButton);
			
			generate3DButton = new Generate3DButton();
			this.add(this.generate3DButton);
			// Glue at the end keeps all buttons packed at the left of the toolbar.
			this.add(Box.createHorizontalGlue());
		}

		/**
		 * Exports the canvas as a PNG file. It listens to its own mouse events only for the hover
		 * feedback.
		 */
		private class CaptureViewButton extends JButton implements MouseListener {


			private CaptureViewButton() {

				super(new ImageIcon(RessourcesUtils.getImage("capture.png")));
				this.setToolTipText("Capture the view");
				this.setBackground(Color.white);
				this.setBorderPainted(false);
				this.addMouseListener(this);
				this.addActionListener(new ActionListener(){public void actionPerformed(ActionEvent e){
					// No model: nothing to capture, and no file chooser opens.
					if(rna2DViewerMediator.getModel2D()==null)
					{
						return;
					}
					// The chooser starts in the last working directory, and the filter shows only
					// directories and names ending in .png.
					final JFileChooser fileChooser = new JFileChooser(IOUtils.getLastWorkingDirectory());
					fileChooser.setFileFilter(new FileFilter() {
						public boolean accept(File f) {
							return f.isDirectory()||f.getName().endsWith(".png");
						}
						public String getDescription() {
							return "PNG files";
						}
					});
					if(fileChooser.showSaveDialog(Rna2DViewer.this) == JFileChooser.APPROVE_OPTION)
					{
						// The file is written in a ParadiseTask in the background, with messages
						// and errors going to the Assemble progress monitor.
						new ParadiseTask(assembleMediator.getAssemble(), assembleMediator.getAssemble().getProgressMonitor())
						{
							@Override
							protected Object doInBackground() {
								PrintWriter pw = null;
								try {
									File savingFile = IOUtils.getFileForSaving(fileChooser.getSelectedFile(),false,".png",assembleMediator.getAssemble().getFrame());
									// A null result from getFileForSaving ends the task without
									// writing anything; finished() is still called, as on every
									// path out of the task.
									if(savingFile == null)
									{
										finished();
										return null;
									}
									
									// Writes the canvas image returned by getImage(false) with
									// ImageIO in PNG format; an exception is reported to the
									// monitor in place of the success message.
									ImageIO.write(rna2DViewerMediator.getSecondaryCanvas().getImage(false), "png", savingFile);
									monitor.printMessage("Export successful");
								} catch (Exception e) {
									monitor.printException(e);
								}

								if(pw != null)
									pw.close();
								finished();
								return null;
							}
						}.execute();
					}
				}});
			}

			public void mouseClicked(MouseEvent e) {
			}

			public void mousePressed(MouseEvent e) 
			{}

			public void mouseReleased(MouseEvent e) {}


			public void mouseEntered(MouseEvent e) 
			{
				this.setBackground(Color.lightGray);
				this.setBorderPainted(true);					

			}

			public void mouseExited(MouseEvent e) { 
				this.setBackground(Color.white);
				this.setBorderPainted(false);					

			}

		}


		/**
		 * Icon button with the toolbar's white, borderless look and hover feedback; it registers
		 * the given listener for clicks and itself as mouse listener.
		 */
		private class ActionButton extends JButton implements MouseListener {

			/**
			 * Same as the three-argument form, plus a tooltip.
			 */
			private ActionButton(String name,Icon image,String toolTipText,ActionListener listener){
				this(name,image,listener);
				this.setToolTipText(toolTipText);

			}

			private ActionButton(String name,Icon image,ActionListener listener){
				// A null name gives an icon-only button.
				super(name,image);
				this.addActionListener(listener);
				this.addMouseListener(this);
				this.setMargin(new Insets(0,0,0,0));
				this.setBorderPainted(false);
				this.setBackground(Color.white);

			}

			public void mouseClicked(MouseEvent e) {
			}

			public void mousePressed(MouseEvent e) 
			{}

			public void mouseReleased(MouseEvent e) {}


			public void mouseEntered(MouseEvent e) 
			{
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
	 * Turns the 2D selection into a 3D prediction request posted to the agent as a "3D prediction"
	 * event. It belongs to the viewer, not to the toolbar; the toolbar creates it and generate3D
	 * clicks it.
	 */
	private class Generate3DButton extends JButton implements MouseListener {

		private Generate3DButton() {
			super(new ImageIcon(RessourcesUtils.getImage("22/generate3D.png")));
			setBackground(Color.white);
			setBorderPainted(false);
			addMouseListener(this);
			this.setToolTipText("Generate 3D from 2D");
			addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					// Without a model the click does nothing.
					if(rna2DViewerMediator.getModel2D()==null)
						return;

					// When a 3D model exists, the request is refused if any selected residue
					// already has an Assemble residue for its first underlying Residue. This check
					// uses the selected residues in every mode, domain mode included.
					if(assembleMediator.get3DModel() != null)
					{
						for(Residue2D r : getSecondaryCanvas().getCurrentResidues())
						{
							if(assembleMediator.getAssemble().
									getAssembleResidue(r.getResidue2DFeature().getResidues().iterator().next()) != null)
							{
								JOptionPane.showMessageDialog(null, "One or several residues are already present in the 3D Model.\nDelete them in the 3D Model before to retry");
								return;
							}
						}
					}

					// The branch follows the 2D select mode: 4, set by the structural-domains
					// button, predicts whole domains; 1, set by the atoms, residues and chains
					// buttons, predicts single residues. Any other mode, such as 3 from the
					// interactions button, makes the click do nothing.
					if(rna2DViewerMediator.getSelectMode()==4)
					{
						if(getSecondaryCanvas().getCurrentStructures().isEmpty())
						{
							JOptionPane.showMessageDialog(null, "Select at least one Structural Domain to use this option");
							return;
						}
						GuiEvent ev = new GuiEvent(this, Paradise.functionnalities.indexOf(
								"3D prediction"));

						// The HashSet keeps each molecule once even when several domains share it.
						// Selected features are first cleared on every molecule of the structure,
						// so only the domains added below are selected when the request is posted.
						Set<Molecule> molecules = new HashSet <Molecule>();
						for(Molecule m : getSecondaryCanvas().getModel2D().getSecondaryStructure().getMolecules())
							m.removeAllSelectedFeatures();

						List<Interaction2D> interactions2D = new ArrayList <Interaction2D>(getSecondaryCanvas().getCurrentInteractions());
						for(StructuralDomain2D sd : getSecondaryCanvas().getCurrentStructures())
						{
							if(Helix2D.class.isInstance(sd))
								interactions2D.removeAll(((Helix2D)sd).getSecondaryInteractions());
							// Each domain is attached as a selected feature to the first of its
							// molecules only, while all its molecules join the set sent with the
							// request.
							Collection<Molecule> _molecules = sd.getStructuralDomain().getMolecules();
							molecules.addAll(_molecules);
							Molecule m = _molecules.iterator().next();
							m.addSelectedFeature(sd.getStructuralDomain());
						}


						ev.addParameter(new StructuralDomains3DPredictionRequestAnswerBehaviour(new ArrayList <Molecule>(molecules),new Parameters()));
						// The animator is stopped before the event is posted, in both branches.
						assembleMediator.stopAnimator();
						((AssembleAgent)assembleMediator.getAssemble().getAgent()).postGuiEvent(ev);
					}
					else if(rna2DViewerMediator.getSelectMode()==1)
					{
						if(getSecondaryCanvas().getCurrentResidues().isEmpty())
						{
							JOptionPane.showMessageDialog(null, "Select at least one one Residue to use this option");
							return;
						}
						GuiEvent ev = new GuiEvent(this, Paradise.functionnalities.indexOf(
								"3D prediction"));

						// Every molecule of the structure is sent, with its selected features
						// cleared; the residues themselves travel as parameters.
						Set<Molecule> molecules = new HashSet <Molecule>();
						for(Molecule m : getSecondaryCanvas().getModel2D().getSecondaryStructure().getMolecules())
						{
							m.removeAllSelectedFeatures();
							molecules.add(m);
						}
						Parameters parameters = new Parameters();
						for(Residue2D r : getSecondaryCanvas().getCurrentResidues())
						{
							// One parameter named "residue" per selected 2D residue, carrying the
							// first Residue behind it. Example: three selected residues give three
							// parameters, in the order of the selection list.
							Parameter p = new Parameter("residue");
							p.setResidue(r.getResidue2DFeature().getResidues().iterator().next());
							parameters.addParameter(p);
						}


						ev.addParameter(new SingleResidues3DPredictionRequestAnswerBehaviour(new ArrayList <Molecule>(molecules),parameters));
						assembleMediator.stopAnimator();

						((AssembleAgent)assembleMediator.getAssemble().getAgent()).postGuiEvent(ev);
					}

				}});
		}


		public void mouseClicked(MouseEvent e) {}

		public void mouseEntered(MouseEvent e) {
			setBackground(Color.lightGray);
			setBorderPainted(true);
		}

		public void mouseExited(MouseEvent e) {
			setBackground(Color.white);
			setBorderPainted(false);

		}

		public void mousePressed(MouseEvent e) {}

		public void mouseReleased(MouseEvent e) {}

	}	
	/**
	 * Dialog describing a base-base interaction: an edge per residue, cis or trans, and a dominant
	 * residue. The base constructor builds and shows it; the two public constructors add presets
	 * and an OK handler, one editing an existing interaction and one creating a tertiary
	 * interaction.
	 */
	private class InteractionSelector extends JDialog
	{

		/**
		 * The OK button gets its listener only from the public constructors; cancel closes the
		 * dialog without changing anything.
		 */
		private JButton        ok        = new JButton("Ok");
		private JButton        cancel    = new JButton("Cancel");
		/**
		 * Edge choices for residue 1 (w1, h1, s1) and residue 2 (w2, h2, s2); each trio is made
		 * exclusive by its own ButtonGroup.
		 */
		private JRadioButton   w1        = new JRadioButton("Watson Crick");
		private JRadioButton   h1        = new JRadioButton("Hoogsteen");
		private JRadioButton   s1        = new JRadioButton("Sugar Edge");
		private JRadioButton   w2        = new JRadioButton("Watson Crick");
		private JRadioButton   h2        = new JRadioButton("Hoogsteen");
		private JRadioButton   s2        = new JRadioButton("Sugar Edge");
		private JRadioButton   cis       = new JRadioButton("Cis");
		private JRadioButton   trans     = new JRadioButton("Trans");
		/**
		 * Dominant-residue choices, labelled with the residue symbol at the position, the position
		 * and the molecule name.
		 */
		private JRadioButton   r1;
		private JRadioButton   r2;

		private Residue2D residue1;
		private Residue2D residue2;

		private Molecule m1;
		private Molecule m2;

		/**
		 * Absolute positions of the two residues, used to read each residue symbol from its
		 * molecule and in the labels.
		 */
		private int        pos1;
		private int        pos2;

		private boolean generateTertiaryInteraction;


		private InteractionSelector(Residue2D residue1, Residue2D residue2)
		{
			super();
			this.residue1 = residue1;
			this.residue2 = residue2;


			this.pos1   = residue1.getAbsolutePosition();
			this.pos2   = residue2.getAbsolutePosition();

			// Each residue's molecule is the first molecule of its 2D feature.
			this.m1 =(Molecule.class.cast(residue1.getResidue2DFeature().getMolecules().iterator().next()));
			this.m2 =(Molecule.class.cast(residue2.getResidue2DFeature().getMolecules().iterator().next()));
			this.r1 = new JRadioButton(m1.getResidueAt(pos1)+" "+pos1+" ("+m1.getName()+")");
			this.r2 = new JRadioButton(m2.getResidueAt(pos2)+" "+pos2+" ("+m2.getName()+")");

			// Four groups make each choice exclusive: edges of residue 1, edges of residue 2,
			// orientation and dominant residue.
			ButtonGroup be1=new ButtonGroup();ButtonGroup be2=new ButtonGroup();ButtonGroup bo=new ButtonGroup();ButtonGroup br=new ButtonGroup();
			be1.add(w1);be1.add(h1);be1.add(s1);
			be2.add(w2);be2.add(h2);be2.add(s2);
			bo.add(cis);bo.add(trans);
			br.add(r1);br.add(r2);


			this.getContentPane().setLayout(new BoxLayout(this.getContentPane(),BoxLayout.PAGE_AXIS));
			JPanel ed1=new JPanel();ed1.setLayout(new BoxLayout(ed1,BoxLayout.LINE_AXIS));
			JPanel ed2=new JPanel();ed2.setLayout(new BoxLayout(ed2,BoxLayout.LINE_AXIS));
			JPanel or =new JPanel();or.setLayout(new BoxLayout(or ,BoxLayout.LINE_AXIS));
			JPanel re =new JPanel();re.setLayout(new BoxLayout(re ,BoxLayout.LINE_AXIS));
			JPanel but=new JPanel();but.setLayout(new BoxLayout(but,BoxLayout.LINE_AXIS));


			ed1.add(new JLabel("Edge for " +m1.getResidueAt(pos1) +" "+pos1));ed1.add(w1);ed1.add(h1);ed1.add(s1);
			ed2.add(new JLabel("Edge for " +m2.getResidueAt(pos2) +" "+pos2));ed2.add(w2);ed2.add(h2);ed2.add(s2);
			or .add(new JLabel("Orientation of the Interaction")       );or.add(cis);or.add(trans);
			re .add(new JLabel("Dominant Residue (if applicable)")     );re.add(r1);re.add(r2);
			but.add(ok);but.add(cancel);

			this.setTitle("Describe the Interaction");


			this.getContentPane().add(ed1);
			this.getContentPane().add(ed2);
			this.getContentPane().add(or);
			this.getContentPane().add(re);
			this.getContentPane().add(but);


			cancel.addActionListener(
					new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							dispose();
						}
					}
			);
			// Pack sizes the dialog to its rows before it is centred and shown. Since showing
			// happens here, the presets and the OK listener added by the delegating constructors
			// are applied to a dialog that is already visible.
			this.pack();
			this.setResizable(false);
			GeneralUtils.centerOnScreen(this);
			this.setVisible(true);

		}

		public InteractionSelector(final BaseBaseInteraction2D interaction)
		{

			this(interaction.getResidue(),interaction.getPartnerResidue());

			// Presets from the existing interaction: 'C' or 'T' for orientation, 'W', 'H' or 'S'
			// for each edge; any other character leaves that group with no selection. The dominant
			// residue is not preset.
			switch(interaction.getBaseBaseInteractionFeature().getOrientation()){
			case 'C': cis.setSelected(true);break;
			case 'T': trans.setSelected(true);break;
			default: break;
			}

			switch(interaction.getBaseBaseInteractionFeature().getEdge1()){
			case 'W': w1.setSelected(true);break;
			case 'H': h1.setSelected(true);break;
			case 'S': s1.setSelected(true);break;
			default: break;
			}

			switch(interaction.getBaseBaseInteractionFeature().getEdge2()){
			case 'W': w2.setSelected(true);break;
			case 'H': h2.setSelected(true);break;
			case 'S': s2.setSelected(true);break;
			default: break;
			}

			ok.addActionListener(
					new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							// Values start at W, W, cis and residue 1 and are overridden by the
							// selected buttons, so a group left empty falls back to its default.
							// Example: H chosen for residue 1, nothing for residue 2 and trans
							// chosen give H, W, T and RESIDUE_1.
							int dominant;
							char edge1, edge2, orientation;
							dominant = BaseBaseInteraction.RESIDUE_1;
							edge1       = 'W';
							edge2       = 'W';
							orientation = 'C';

							if(h1.isSelected()) edge1 = 'H';
							if(s1.isSelected()) edge1 = 'S';
							if(h2.isSelected()) edge2 = 'H';
							if(s2.isSelected()) edge2 = 'S';
							if(trans.isSelected()) orientation = 'T';
							if(r2.isSelected()) dominant = BaseBaseInteraction.RESIDUE_2;

							// Then set the interaction !

							try {
								// On failure the message is shown and the dialog stays open for
								// another attempt; on success it repaints, closes and clears the
								// canvas selection, in that order.
								rna2DViewerMediator.getModel2D().modifyInteractionType(interaction, residue1, edge1, residue2, edge2, orientation, dominant);
							} catch (BiologicalSymbolException ex) {
								JOptionPane.showMessageDialog(assembleMediator.getAssemble().getFrame(), ex.getMessage());
								return;
							}
							rna2DViewerMediator.getSecondaryCanvas().repaint();
							dispose();
							rna2DViewerMediator.getSecondaryCanvas().clearAllSelections();
						}
					}
			);

		}








		public InteractionSelector(Residue2D residue1, Residue2D residue2, boolean generateTertiaryInteraction)
		{

			this(residue1,residue2);

			// A new interaction starts as Watson Crick on both edges, cis, with residue 1
			// dominant.
			w1.setSelected(true);
			w2.setSelected(true);
			cis.setSelected(true);
			r1.setSelected(true);
			this.generateTertiaryInteraction = generateTertiaryInteraction;
			ok.addActionListener(
					new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							if(e.getSource() == ok)
							{
								char dominant, orientation;
								char edge1, edge2;
								// Same default-then-override rule as the editing dialog.
								dominant = BaseBaseInteraction.RESIDUE_1;
								edge1       = 'W';
								edge2       = 'W';
								orientation = 'C';

								if(h1.isSelected()) edge1 = 'H';
								if(s1.isSelected()) edge1 = 'S';
								if(h2.isSelected()) edge2 = 'H';
								if(s2.isSelected()) edge2 = 'S';
								if(trans.isSelected()) orientation = 'T';
								if(r2.isSelected()) dominant = BaseBaseInteraction.RESIDUE_2;

								try {
									// A creation failure keeps the dialog open; success repaints,
									// tells the residue manager the model changed, closes the
									// dialog and clears the selection.
									rna2DViewerMediator.getModel2D().createTertiaryInteraction(residue1, edge1, residue2, edge2, orientation, dominant);
								} catch (BiologicalSymbolException ex) {
									JOptionPane.showMessageDialog(assembleMediator.getAssemble().getFrame(), ex.getMessage());
									return;
								}
								rna2DViewerMediator.getSecondaryCanvas().repaint();
								assembleMediator.getResidueManager().modelModified();
								dispose();
								rna2DViewerMediator.getSecondaryCanvas().clearAllSelections();
							}
						}
					}
			);
		}

	}


}
