/*
 * Coordinates one session's 2D secondary-structure viewer, 3D model and renderer, selection panels
 * and docked tool windows. A selection made in any view goes through a fire method, which forwards
 * it to every registered listener except the sender. For domain, interaction and residue
 * selections with a non-null source, the fire method also posts a GUI event to the agent. The
 * constructor builds the renderer, global selection and residue manager; the 2D viewer, navigator,
 * animator and tool window manager come later through setters, and methods such as clearSession,
 * get2DModel, loadEDMap and stopAnimator need them set first. The 3D model exists only from
 * createModel until clearSession.
 */
package fr.lorlero.ibmc.assemble;

import com.jogamp.opengl.util.Animator;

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

import javax.swing.SwingUtilities;

import com.jogamp.opengl.GLCapabilities;
import com.jogamp.opengl.GLProfile;

import org.noos.xing.mydoggy.DockedTypeDescriptor;
import org.noos.xing.mydoggy.ToolWindow;
import org.noos.xing.mydoggy.ToolWindowAnchor;
import org.noos.xing.mydoggy.ToolWindowType;
import org.noos.xing.mydoggy.plaf.MyDoggyToolWindowManager;

/**
 * 
 * Relay between all 2D and 3D classes.
 * 
 */

public class Mediator {

	/**
	 * Main window, which supplies the progress monitor, the agent, the navigator used by
	 * addUserSelection and the scene and manager titles.
	 */
	private Assemble assemble;

	private Renderer renderer;

	private Animator animator;

	private GlobalSelection globalSelection;

	/**
	 * Named selections, kept in insertion order; addUserSelection also passes each one to the
	 * navigator held by the main window.
	 */
	private List<UserSelection> userSelections;

	private SecondaryStructureNavigator secondaryStructureNavigator;

	private Model3D model3D;

	/**
	 * Set by createModel and also by loadRNASecondaryStructure, which takes it from the first
	 * tertiary-structure parent of the loaded 2D structure.
	 */
	private TertiaryStructure ts;
	
	private ResidueManager residueManager;
	
	private Rna2DViewer rna2DViewer;

	private MyDoggyToolWindowManager  myDoggyToolWindowManager;
	
	/**
	 * Name of the last undo step stored or restored; null until addUndoStep or restoreState runs
	 * with a model present.
	 */
	private String current3DModelState;
	

	/**
	 * center view on selection automatically is set to true as default
	 */
	private boolean centerViewOnSelectionAutomatically = true;

	/**
	 * Listener order follows construction: the global selection is registered first, then the
	 * residue manager through its setter, so they are told of a selection before the 2D viewer and
	 * navigator added later.
	 */
	public Mediator(Assemble assemble) {
		this.assemble = assemble;
		// Without a display there is no GL profile: the model is built all the same, with no canvas.
		GLCapabilities caps=null;
		if(!java.awt.GraphicsEnvironment.isHeadless()){
			caps=new GLCapabilities(GLProfile.get(GLProfile.GL2));
			caps.setHardwareAccelerated(true);
			caps.setDoubleBuffered(true);
		}
		// When headless, caps stays null and the renderer receives null capabilities.
		renderer = new Renderer(caps,this);
		
		globalSelection = new GlobalSelection(this);
		addSelectionListener(globalSelection);
		
		setResidueManager(new ResidueManager(this));
		
		userSelections = new ArrayList<UserSelection>();
	}

	// gestion of multiple SelectionListener
	private List<SelectionListener> selectionListeners;

	/**
	 * The list is created on first use; duplicates are not checked, and listeners are called in
	 * the order they were added.
	 */
	public void addSelectionListener(SelectionListener l) {
		if (selectionListeners == null) {
			selectionListeners = new ArrayList<SelectionListener>();
		}
		selectionListeners.add(l);
	}

	/**
	 * Skipping the source stops the sending view from receiving its own selection back; with a
	 * null source every listener is called and no GUI event is posted.
	 */
	public void fireStructuralDomainSelected(SelectionTransmitter source,
			StructuralDomain structuralDomain, boolean isShiftDown) {
		for (SelectionListener l : selectionListeners) {
			if (source != l) {
				l.structuralDomainSelected(structuralDomain, isShiftDown);
			}
		}
		if(source!=null){
			((AbstractParadiseToolAgent)assemble.getAgent()).postGuiEvent(new GuiEvent(this, Paradise.functionnalities.indexOf("send selected residues to paradise tools"))); 	
		}
	}

	public void fireInteractionSelected(SelectionTransmitter source,
			BaseBaseInteraction interaction, boolean isShiftDown) {
		for (SelectionListener l : selectionListeners) {
			if (source != l) {
				l.interactionSelected(interaction, isShiftDown);
			}
		}
		if(source!=null){
			((AbstractParadiseToolAgent)assemble.getAgent()).postGuiEvent(new GuiEvent(this, Paradise.functionnalities.indexOf("send selected residues to paradise tools"))); 	
		}
	}

	public void fireResiduesSelected(SelectionTransmitter source,
			Collection<Residue> residues, boolean isShiftDown) {
		for (SelectionListener l : selectionListeners) {
			if (source != l) {
				l.residuesSelected(residues, isShiftDown);
			}
		}
		if(source!=null){
			((AbstractParadiseToolAgent)assemble.getAgent()).postGuiEvent(new GuiEvent(this, Paradise.functionnalities.indexOf("send selected residues to paradise tools"))); 	
		}
	}

	/**
	 * Unlike the other fire methods, an atom selection never posts a GUI event to the agent.
	 */
	public void fireAtomsSelected(SelectionTransmitter source,
			Collection<Atom> atoms, boolean isShiftDown) {
		for (SelectionListener l : selectionListeners) {
			if (source != l) {
				l.atomsSelected(atoms, isShiftDown);
			}
		}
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

	
	
	
	/**
	 * @param residueManager the residueManager to set
	 */
	public void setResidueManager(ResidueManager residueManager) {
		this.residueManager = residueManager;
		// Each call registers the given manager again as a listener, so calling this twice leaves
		// both managers, or the same one twice, receiving events.
		addSelectionListener(this.residueManager);
	}

	/**
	 * @param rna2DViewer the rna2DViewer to set
	 */
	public void setRna2DViewer(Rna2DViewer rna2DViewer) {
		this.rna2DViewer = rna2DViewer;
		addSelectionListener(this.rna2DViewer);
	}

	public String getCurrent3DModelState() {
		return current3DModelState;
	}

	public Model2D get2DModel() {
		// Reads through the 2D viewer, so setRna2DViewer must have been called first.
		return rna2DViewer.getSecondaryCanvas().getModel2D();
	}

	public void setSecondaryStructureNavigator(
			SecondaryStructureNavigator secondaryStructureNavigator) {
		this.secondaryStructureNavigator = secondaryStructureNavigator;
		addSelectionListener(this.secondaryStructureNavigator);
	}

	public Rna2DViewer getRna2DViewer() {
		return rna2DViewer;
	}

	public void addUserSelection(UserSelection selection) {
		userSelections.add(selection);
		// Uses the navigator held by the main window, not the navigator field of this class.
		assemble.getSecondaryStructureNavigator().addUserSelection(selection);
	}

	public void removeUserSelection(UserSelection selection) {
		// Removes only from this list; the navigator that received the selection in
		// addUserSelection is not updated here.
		userSelections.remove(selection);
	}

	public List<UserSelection> getUserSelections() {
		return userSelections;
	}

	public void clearSession() {
		model3D = null;
		ts = null;
		// Needs the tool window manager set; the Map and ResidueManager windows are unregistered
		// only if registered, so repeated calls do not fail on that step.
		ToolWindow toolWindow=myDoggyToolWindowManager.getToolWindow("Map");
		if(toolWindow!=null)myDoggyToolWindowManager.unregisterToolWindow("Map");
		globalSelection.clear();
		userSelections.clear();
		residueManager.clear();
		toolWindow=myDoggyToolWindowManager.getToolWindow("ResidueManager");
		if(toolWindow!=null)myDoggyToolWindowManager.unregisterToolWindow("ResidueManager");
		renderer.reinit();
		rna2DViewer.getSecondaryCanvas().clearDisplay();
		secondaryStructureNavigator.clear();
		// Only a hint to the JVM after the model, structure and views have been dropped.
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
	
	/**
	 * Stores the current model state in order to go back to it later
	 * 
	 * @param name
	 *            a name for the undo state
	 */
	public void addUndoStep(String name) {
		// With no model nothing is recorded and current3DModelState keeps its previous value.
		if (model3D != null) {
			get3DModel().addUndoStep(name);
			current3DModelState = name;
		}
	}
	/**
	 * Restores a previous model state
	 * 
	 * @param stateName
	 *            the name of the state to restore
	 */
	public void restoreState(String stateName) {
		if (model3D != null) {
			get3DModel().restoreState(stateName);
			current3DModelState = stateName;
			// Model listeners, such as the renderer and residue manager added in createModel, are
			// notified only after the state has been restored and the name updated.
			get3DModel().fireModelRejected();
		}
	}
	
	/**
	 * 
	 * Builds the 3D model for the given structures and prepares it for
	 * rendering.
	 * 
	 */
	public void createModel(SecondaryStructure ss,TertiaryStructure ts) {
		// The renderer draws the model on the Swing thread: the model is made there too, so that
		// it is never drawn while its chains are being built.
		if(!SwingUtilities.isEventDispatchThread()){
			// invokeAndWait blocks the calling thread until the model is built; the nested call
			// then runs on the event thread, where the check passes, and any exception is rethrown
			// wrapped in a RuntimeException.
			try {
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						createModel(ss, ts);
					}
				});
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			return;
		}
		assemble.getProgressMonitor().printMessage("Create 3D Model...");
		assemble.getProgressMonitor().startAnimation();
		this.ts=ts;
		model3D = new Model3D(this, ss,ts);
		// Renderer and residue manager are attached as model listeners before initialize is
		// called.
		model3D.addModelListener(renderer);
		model3D.addModelListener(residueManager);
		model3D.initialize();
		// Flags the renderer to recompute its display data for the new model.
		renderer.reComputeNeeded();
		
		assemble.set3DSceneTitle(ts.getName());
	}
	

	public void loadRNASecondaryStructure(SecondaryStructure ss) {
		assemble.getProgressMonitor().printMessage("Load 2D Model...");
		assemble.getProgressMonitor().startAnimation();
		// When the 2D structure has no tertiary parent, the previous ts is kept.
		if(!ss.getParentFeatures(TertiaryStructure.class).isEmpty())ts=ss.getParentFeatures(TertiaryStructure.class).get(0);
		rna2DViewer.loadRNASecondaryStructure(ss);	
		assemble.setModelManagerTitle(ss.getName());
	}

	public Model3D get3DModel() {
		return model3D;
	}

	public TertiaryStructure getTertiaryStructure(){
	  return ts;
	}

	public Renderer getRenderer() {
		return renderer;
	}

	// Animator

	public void setAnimator(Animator animator) {
		this.animator = animator;
	}

	// translation/rotation of the map
	/**
	 * Add a translation vector to the map
	 * 
	 * @param vector
	 *            the vector to translate the map
	 */
	public void translateMap(float[] vector) {
		// Each getDensityMap call looks up the Map tool window again; with no map loaded the
		// translation is ignored.
		if (getDensityMap() != null) {
			getDensityMap().translate(vector);
		}
	}

	/**
	 * Rotates the map around an axis
	 * 
	 * @param axis
	 *            the rotation axis
	 * @param angle
	 *            the rotation angle
	 */
	public void rotateMap(float[] axis, float angle) {
		// With no map loaded the rotation is ignored.
		if (getDensityMap() != null) {
			getDensityMap().rotate(axis, angle);

		}
	}
	public SecondaryStructure getSecondaryStructureDisplayed(){
		// Like get2DModel, this needs the 2D viewer set.
		return rna2DViewer.getSecondaryCanvas().getModel2D().getSecondaryStructure();
	}
	
	/**
	 * Stops the animator if it is running
	 */
	public void stopAnimator() {
		// Needs setAnimator to have been called; the isAnimating check makes a second stop call do
		// nothing.
		if (animator.isAnimating()) {
			animator.stop();
		}
	}

	/**
	 * Starts the animator if it is not running
	 */
	public void startAnimator() {
		// The isAnimating check makes a second start call do nothing.
		if (!animator.isAnimating()) {
			animator.start();
		}
	}
	
	
	
	public void setToolWindowManager(MyDoggyToolWindowManager myDoggyToolWindowManager){
		this.myDoggyToolWindowManager = myDoggyToolWindowManager;
	}
	
	public MyDoggyToolWindowManager getToolWindowManager(){
		return myDoggyToolWindowManager;
	}
	
	/**
	 * Load an EDMap and display it
	 * 
	 * @param edmap
	 *            the map to display
	 */
	public void loadEDMap(EDMap edmap){
		// Any previous Map window is unregistered first, so each load leaves exactly one Map
		// window holding the new EDMapPanel.
		ToolWindow toolWindow=myDoggyToolWindowManager.getToolWindow("Map");
		if(toolWindow!=null)myDoggyToolWindowManager.unregisterToolWindow("Map");	
		ToolWindow mapToolWindow=myDoggyToolWindowManager.registerToolWindow("Map", "Map", null, new EDMapPanel(this,edmap), ToolWindowAnchor.RIGHT);
		mapToolWindow.setActive(true);
		DockedTypeDescriptor descriptor=mapToolWindow.getTypeDescriptor(ToolWindowType.DOCKED);
		// Docked on the right with a length of 300 and preview turned off.
		descriptor.setDockLength(300);
		descriptor.setPreviewEnabled(false);
	}
	
	
	public Map getDensityMap() {
		ToolWindow toolWindow=myDoggyToolWindowManager.getToolWindow("Map");
		if(toolWindow!=null){
			// A Map window whose component is not an EDMapPanel yields null, the same as having no
			// Map window.
			if(EDMapPanel.class.isInstance(toolWindow.getComponent())){
				return ((EDMapPanel)toolWindow.getComponent()).getEDMap();
			}
			return null;
		}
		return null;		
	}

}
