/*
 * Acts as the hub of the Assemble views. It holds the renderer, animator, current 3D model and
 * tertiary structure, the selections, and the 2D viewer, navigator, residue manager and tool
 * window manager. Views join through setters that also register them as SelectionListeners. Each
 * fire method forwards an event to every listener except its source. Residue, interaction and
 * domain selections that do not come from an Assemble instance also post the GUI event that makes
 * the agent send selected residues to Alignment Viewers. The 2D viewer, navigator, animator and
 * tool window manager must be set before clearSession, loadRNASecondaryStructure, the animator
 * methods or the map methods are called, since these use them without null checks.
 */
package fr.lorlero.ibmc.assemble;

import com.sun.opengl.util.Animator;

import fr.lorlero.ibmc.assemble.gui.Assemble;
import fr.lorlero.ibmc.assemble.gui.EDMapPanel;
import fr.lorlero.ibmc.assemble.gui.GlobalSelection;
import fr.lorlero.ibmc.assemble.gui.ResidueManager;
import fr.lorlero.ibmc.assemble.gui.SecondaryStructureNavigator;
import fr.lorlero.ibmc.assemble.gui.UserSelection;
import fr.lorlero.ibmc.assemble.gui.event.SelectionListener;
import fr.lorlero.ibmc.assemble.gui.event.SelectionTransmitter;
import fr.lorlero.ibmc.assemble.gui.rendering.Renderer;
import fr.lorlero.ibmc.assemble.maps.EDMap;
import fr.lorlero.ibmc.assemble.maps.Map;
import fr.lorlero.ibmc.assemble.ssviewer.features.Model2D;
import fr.lorlero.ibmc.assemble.ssviewer.graphics.Rna2DViewer;
import fr.lorlero.ibmc.assemble.structures.Atom;
import fr.lorlero.ibmc.assemble.structures.Model3D;
import fr.lorlero.ibmc.paradise.core.features.BaseBaseInteraction;
import fr.lorlero.ibmc.paradise.core.features.SecondaryStructure;
import fr.lorlero.ibmc.paradise.core.features.StructuralDomain;
import fr.lorlero.ibmc.paradise.core.features.TertiaryStructure;
import fr.lorlero.ibmc.paradise.core.utils.Residue;
import fr.lorlero.ibmc.paradise.tools.AbstractParadiseToolAgent;
import fr.lorlero.ibmc.paradise.tools.Paradise;

import jade.gui.GuiEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.media.opengl.GLCapabilities;

import org.noos.xing.mydoggy.DockedTypeDescriptor;
import org.noos.xing.mydoggy.ToolWindow;
import org.noos.xing.mydoggy.ToolWindowAnchor;
import org.noos.xing.mydoggy.ToolWindowType;
import org.noos.xing.mydoggy.plaf.MyDoggyToolWindowManager;

public class Mediator 
{
	
	/**
	 * The window this mediator serves. It supplies the progress monitor, titles, navigator and
	 * agent.
	 */
	private Assemble assemble;	
	private Renderer renderer;
	private Animator animator;

	private GlobalSelection globalSelection;
	private List<UserSelection> userSelections;

	/**
	 * Set by createModel and cleared by clearSession. While it is null, undo and restore do
	 * nothing.
	 */
	private Model3D model3D;
	/**
	 * Set by createModel, or by loadRNASecondaryStructure when the 2D structure has a parent
	 * tertiary structure.
	 */
	private TertiaryStructure ts;

	private ResidueManager residueManager;
	private Rna2DViewer rna2DViewer;
	private SecondaryStructureNavigator secondaryStructureNavigator;

	private MyDoggyToolWindowManager myDoggyToolWindowManager;

	/**
	 * Name of the last undo step added or restored. It stays null until one is.
	 */
	private String current3DModelState;
	private boolean centerViewOnSelectionAutomatically = true;

	/**
	 * Created lazily by addSelectionListener. The constructor registers globalSelection and then
	 * the residue manager, so those two come first in dispatch order.
	 */
	private List<SelectionListener> selectionListeners;
	
	public Mediator(Assemble assemble) 
	{
		this.assemble = assemble;

		// Hardware acceleration and double buffering are requested for the OpenGL canvas the
		// Renderer is built with.
		GLCapabilities caps = new GLCapabilities();
		caps.setHardwareAccelerated( true );
		caps.setDoubleBuffered( true );
		renderer = new Renderer(caps,this);

		globalSelection = new GlobalSelection(this);
		addSelectionListener(globalSelection);

		setResidueManager(new ResidueManager(this));
		userSelections = new ArrayList<UserSelection>();
	}
	
	public void addSelectionListener(SelectionListener l)
	{
		// Duplicates are not checked, so a listener added twice receives each event twice.
		if (selectionListeners == null)
			selectionListeners = new ArrayList<SelectionListener>();
		selectionListeners.add(l);
	}
	
	public void fireStructuralDomainSelected(SelectionTransmitter source, 
											 StructuralDomain structuralDomain, 
											 boolean isShiftDown)
	{
		// The source is skipped by identity, so the view that raised a selection is not told about
		// it again.
		for (SelectionListener l : selectionListeners)
			if (source != l)
				l.structuralDomainSelected(structuralDomain, isShiftDown);
		
		// The test uses the source's class. Selections raised by Assemble itself do not post the
		// event, while those from other transmitters trigger the agent's residue-sending
		// behaviour.
		if (!Assemble.class.isInstance(source))
			((AbstractParadiseToolAgent)assemble.getAgent()).postGuiEvent
			(new GuiEvent(this, Paradise.functionnalities.indexOf("send selected residues to paradise tools")));
	}
	
	public void fireInteractionSelected(SelectionTransmitter source, 
									    BaseBaseInteraction interaction, 
									    boolean isShiftDown)
	{
		for (SelectionListener l : selectionListeners)
			if (source != l)
				l.interactionSelected(interaction, isShiftDown);
		
		if (!Assemble.class.isInstance(source))
			((AbstractParadiseToolAgent)assemble.getAgent()).postGuiEvent
			(new GuiEvent(this, Paradise.functionnalities.indexOf("send selected residues to paradise tools")));
	}
	
	public void fireResiduesSelected(SelectionTransmitter source, 
									 Collection<Residue> residues, 
									 boolean isShiftDown)
	{
		for (SelectionListener l : selectionListeners)
			if (source != l)
				l.residuesSelected(residues, isShiftDown);
		
		if (!Assemble.class.isInstance(source))
			((AbstractParadiseToolAgent)assemble.getAgent()).postGuiEvent
			(new GuiEvent(this, Paradise.functionnalities.indexOf("send selected residues to paradise tools")));
	}
	
	public void fireAtomsSelected(SelectionTransmitter source, 
								  Collection<Atom> atoms, 
								  boolean isShiftDown)
	{
		// Atom selections are only dispatched to the local listeners; no GUI event is posted.
		for (SelectionListener l : selectionListeners)
			if (source != l)
				l.atomsSelected(atoms, isShiftDown);
	}

	public SecondaryStructureNavigator getSecondaryStructureNavigator() {
		return secondaryStructureNavigator;
	}	

	public boolean isCenterViewOnSelectionAutomatically() {
		return centerViewOnSelectionAutomatically;
	}

	public void setCenterViewOnSelectionAutomatically(
			boolean centerViewOnSelectionAutomatically) {
		this.centerViewOnSelectionAutomatically = centerViewOnSelectionAutomatically;
	}

	public void setResidueManager(ResidueManager residueManager) 
	{
		this.residueManager = residueManager;
		// Each call registers the given manager as a listener without removing the previous one.
		addSelectionListener(this.residueManager);
	}

	public void setRna2DViewer(Rna2DViewer rna2DViewer)
	{
		this.rna2DViewer = rna2DViewer;
		addSelectionListener(this.rna2DViewer);
	}

	public String getCurrent3DModelState() 
	{
		return current3DModelState;
	}

	public Model2D get2DModel()
	{
		return rna2DViewer.getSecondaryCanvas().getModel2D();
	}

	public void setSecondaryStructureNavigator(SecondaryStructureNavigator secondaryStructureNavigator)
	{
		this.secondaryStructureNavigator = secondaryStructureNavigator;
		addSelectionListener(this.secondaryStructureNavigator);
	}

	public Rna2DViewer getRna2DViewer() 
	{
		return rna2DViewer;
	}

	public void addUserSelection(UserSelection selection)
	{
		userSelections.add(selection);
		// The selection is also pushed to the navigator held by assemble, not the one stored in
		// this mediator.
		assemble.getSecondaryStructureNavigator().addUserSelection(selection);
	}

	public void removeUserSelection(UserSelection selection)
	{
		userSelections.remove(selection);
	}

	public List<UserSelection> getUserSelections() 
	{
		return userSelections;
	}

	/**
	 * Drops the model and tertiary structure, empties the selections, and unregisters the "Map"
	 * and "ResidueManager" tool windows only if they are registered. It then resets the renderer,
	 * 2D display and navigator and requests a garbage collection.
	 */
	public void clearSession()
	{
		model3D = null;
		ts = null;
		ToolWindow toolWindow = myDoggyToolWindowManager.getToolWindow("Map");
		if (toolWindow != null)
			myDoggyToolWindowManager.unregisterToolWindow("Map");

		globalSelection.clear();
		userSelections.clear();
		residueManager.clear();
		toolWindow = myDoggyToolWindowManager.getToolWindow("ResidueManager");
		if (toolWindow != null)
			myDoggyToolWindowManager.unregisterToolWindow("ResidueManager");

		renderer.reinit();
		rna2DViewer.getSecondaryCanvas().clearDisplay();
		secondaryStructureNavigator.clear();

		System.gc();
	}

	public Assemble getAssemble() {
		return assemble;
	}

	public ResidueManager getResidueManager() {
		return residueManager;
	}

	public GlobalSelection getGlobalSelection() {
		return globalSelection;
	}

	public void addUndoStep(String name) 
	{
		// Without a loaded 3D model the call is ignored and current3DModelState keeps its old
		// value.
		if (model3D != null) 
		{
			get3DModel().addUndoStep(name);
			current3DModelState = name;
		}
	}

	public void restoreState(String stateName) 
	{
		if (model3D != null) 
		{
			get3DModel().restoreState( stateName );
			current3DModelState = stateName;
			// After restoring, fireModelRejected is called on the same model so its listeners
			// react to the restored state.
			get3DModel().fireModelRejected();
		}
	}

	public void createModel(SecondaryStructure ss, TertiaryStructure ts) 
	{
		// Progress text and animation are started here. Stopping them is left to other code.
		assemble.getProgressMonitor().printMessage("Create 3D Model...");
		assemble.getProgressMonitor().startAnimation();
		
		this.ts = ts;
		model3D = new Model3D( this, ss, ts );
		// The renderer and residue manager are attached before initialize(), so events raised
		// during initialisation reach them.
		model3D.addModelListener( renderer );
		model3D.addModelListener ( residueManager );
		model3D.initialize();
		renderer.reComputeNeeded();
		assemble.set3DSceneTitle(ts.getName());
	}

	public void loadRNASecondaryStructure(SecondaryStructure ss) 
	{
		assemble.getProgressMonitor().printMessage("Load 2D Model...");
		assemble.getProgressMonitor().startAnimation();
		// The first parent TertiaryStructure, if any, becomes the current one. Otherwise the
		// previous value is kept.
		if (!ss.getParentFeatures(TertiaryStructure.class).isEmpty())
			ts = (TertiaryStructure)ss.getParentFeatures(TertiaryStructure.class).get(0);
		rna2DViewer.loadRNASecondaryStructure(ss);
		assemble.setModelManagerTitle(ss.getName());
	}

	public Model3D get3DModel() 
	{
		return model3D;
	}

	public TertiaryStructure getTertiaryStructure() 
	{
		return ts;
	}

	public Renderer getRenderer() {
		return renderer;
	}

	public void setAnimator(Animator animator) 
	{
		this.animator = animator;
	}

	public void translateMap(float[] vector)
	{
		getDensityMap().translate(vector);
	}
	
	public void rotateMap(float[] axis, float angle)
	{
		getDensityMap().rotate(axis, angle);
	}
		
	public SecondaryStructure getSecondaryStructureDisplayed()
	{
		return rna2DViewer.getSecondaryCanvas().getModel2D().getSecondaryStructure();
	}
		
	public void stopAnimator()
	{	
		// The isAnimating guards make stop and start no-ops when the animator is already in that
		// state.
		if(animator.isAnimating()) animator.stop();
	}

	public void startAnimator()
	{	
		if(!animator.isAnimating()) animator.start();
	}

	public void setToolWindowManager(MyDoggyToolWindowManager myDoggyToolWindowManager)
	{
		this.myDoggyToolWindowManager = myDoggyToolWindowManager;
	}

	public MyDoggyToolWindowManager getToolWindowManager()
	{
		return myDoggyToolWindowManager;
	}

	public void loadEDMap(EDMap edmap)
	{
		// Any existing "Map" window is removed first, so at most one is registered. The new one is
		// docked on the right, 300 wide, with preview disabled.
		ToolWindow toolWindow = myDoggyToolWindowManager.getToolWindow("Map");
		if (toolWindow != null)
			myDoggyToolWindowManager.unregisterToolWindow("Map");

		ToolWindow mapToolWindow = myDoggyToolWindowManager.registerToolWindow("Map", "Map", null, new EDMapPanel(this, edmap), ToolWindowAnchor.RIGHT);
		mapToolWindow.setActive(true);
		DockedTypeDescriptor descriptor = (DockedTypeDescriptor)mapToolWindow.getTypeDescriptor(ToolWindowType.DOCKED);
		descriptor.setDockLength(300);
		descriptor.setPreviewEnabled(false);
	}

	public Map getDensityMap()
	{
		// Returns null when no "Map" window exists or its component is not an EDMapPanel.
		// translateMap and rotateMap call straight through on this result.
		ToolWindow toolWindow = myDoggyToolWindowManager.getToolWindow("Map");
		if (toolWindow != null)
			if (EDMapPanel.class.isInstance(toolWindow.getComponent()))
				return ((EDMapPanel)toolWindow.getComponent()).getEDMap();
			else return null;
		else
			return null;
	}
}
