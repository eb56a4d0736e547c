package fr.lorlero.ibmc.s2s;

import fr.lorlero.ibmc.paradise.core.Molecule;
import fr.lorlero.ibmc.paradise.core.features.BaseBaseInteraction;
import fr.lorlero.ibmc.paradise.core.features.SecondaryStructure;
import fr.lorlero.ibmc.paradise.core.features.SecondaryStructureDisplay;
import fr.lorlero.ibmc.paradise.core.features.StructuralAlignment;
import fr.lorlero.ibmc.paradise.core.features.StructuralDomain;
import fr.lorlero.ibmc.paradise.core.utils.Residue;
import fr.lorlero.ibmc.paradise.core.utils.SelectionListener;
import fr.lorlero.ibmc.paradise.tools.AbstractParadiseToolAgent;
import fr.lorlero.ibmc.paradise.tools.AnswerBehaviour;
import fr.lorlero.ibmc.paradise.tools.Paradise;
import fr.lorlero.ibmc.paradise.tools.component.ParadiseTask;
import fr.lorlero.ibmc.s2s.rnalign.features.Alignment;
import fr.lorlero.ibmc.s2s.rnalign.graphics.AlignmentCanvas;
import fr.lorlero.ibmc.s2s.rnalign.graphics.AlignmentView;
import fr.lorlero.ibmc.s2s.rnalign.graphics.SequencesList;
import fr.lorlero.ibmc.assemble.ssviewer.features.Model2D;
import fr.lorlero.ibmc.s2s.ssviewer.graphics.Rna2DViewer;
import fr.lorlero.ibmc.assemble.ssviewer.graphics.SecondaryCanvas;

import jade.gui.GuiEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JButton;

import org.jdesktop.application.Application;

/**
 * Le mediator est la pour centraliser toutes les opérations et echanges d'informations entre les différents components de la S2SApplication
 * qui, selon leur état, redéfini le comportement des partie de l'interface graphique dans un état cohérent
 *
 */
public class Mediator extends fr.lorlero.ibmc.assemble.ssviewer.graphics.Mediator
{
	/**
	 * Central hub between the application's panels. Most methods dereference the navigator,
	 * viewer, canvas, sequence list or buttons without a null check, so their setters must be
	 * called before those methods are used.
	 */
	private S2SApplication s2sApplication;
	//l'alignment et le 2D
	private SecondaryStructureNavigator secondaryStructureNavigator;
	private Rna2DViewer rna2dViewer;
	//l'AlignmentCanvas ainsi que le SequenceList
	private AlignmentCanvas canvas;
	private SequencesList sequencesList;	
	//un objet pour stocker les dernieres selection de residues
	private List<UserSelection> userSelections;

	//liste des listener
	private List<SelectionListener> selectionListeners;

	//---- Stuff pour la nav
	private int horizontalStep = 25;
	
	
	private boolean linked = true;
	
	public Mediator(S2SApplication s2sApplication)
	{
		this.s2sApplication = s2sApplication;
		userSelections = new ArrayList<UserSelection>();
		selectionListeners = new ArrayList<SelectionListener>();
	}
	
	// -- gestion des listener
	public void addSelectionListener(SelectionListener l)
	{
		selectionListeners.add(l);
	}
	
	/**
	 * Permet de diriger un évenement au différents listener enregistré s'ils sont differents de la source 
	 * 
	 * @param structuralDomain permet d'identifier l'objet selectionné
	 * @param source la source de l'évenement 
	 * @param isShiftDown permet de connaitre la configuration desiré lors de l'event (le type de selection qui permet d'ajouter ou non à la selection à un sélection) 
	 */
	public void fireStructuralDomainSelected(SelectionTransmitter source, StructuralDomain structuralDomain, boolean isShiftDown)
	{
		// The source is skipped by reference, so the panel that raised the selection is not told
		// about it again. A null source matches no listener and reaches all of them.
		for(SelectionListener l : selectionListeners)
		{
			if(source != l)
			{
				l.structuralDomainSelected(structuralDomain, isShiftDown);
			}
		}
		
		// Only calls with a non-null source post the event that sends selected residues to the
		// other tools, and only when S2S has an agent (none without a platform). A null source
		// updates local listeners only. The event type is the index of
		// this exact string in Paradise.functionnalities, and S2SAgent compares against the same
		// index, so the text must match there.
		if (source!=null && s2sApplication.getAgent()!=null){
			((AbstractParadiseToolAgent)s2sApplication.getAgent()).postGuiEvent(new GuiEvent(this, Paradise.functionnalities.indexOf("send selected residues to paradise tools")));
		}
	}
	
	/**
	 * Permet de diriger un évenement au différents listener enregistré s'ils sont differents de la source 
	 * 
	 * @param interaction permet d'identifier l'objet selectionné
	 * @param source la source de l'évenement 
	 * @param isShiftDown permet de connaitre la configuration desiré lors de l'event (le type de selection qui permet d'ajouter ou non à la selection à un sélection) 
	 */
	public void fireInteractionSelected(SelectionTransmitter source, BaseBaseInteraction interaction, boolean isShiftDown)
	{
		// Same dispatch rules as fireStructuralDomainSelected: skip the source, and post to other
		// tools only when the source is non-null and there is an agent.
		for(SelectionListener l : selectionListeners)
		{
			if(source != l)
			{
				l.interactionSelected(interaction, isShiftDown);
			}
		}
		if (source!=null && s2sApplication.getAgent()!=null){
			((AbstractParadiseToolAgent)s2sApplication.getAgent()).postGuiEvent(new GuiEvent(this, Paradise.functionnalities.indexOf("send selected residues to paradise tools")));
		}
	}
	
	/**
	 * Permet de diriger un évenement au différents listener enregistré s'ils sont differents de la source 
	 * 
	 * @param residues permet d'identifier l'objet selectionné
	 * @param source la source de l'évenement 
	 * @param isShiftDown permet de connaitre la configuration desiré lors de l'event (le type de selection qui permet d'ajouter ou non à la selection à un sélection) 
	 */
	public void fireResiduesSelected(SelectionTransmitter source, Collection<Residue> residues, boolean isShiftDown)
	{
		// Same dispatch rules as fireStructuralDomainSelected: skip the source, and post to other
		// tools only when the source is non-null and there is an agent.
		for(SelectionListener l : selectionListeners)
		{
			if(source != l)
			{
				l.residuesSelected(residues, isShiftDown);
			}
		}
		if (source!=null && s2sApplication.getAgent()!=null){
			((AbstractParadiseToolAgent)s2sApplication.getAgent()).postGuiEvent(new GuiEvent(this, Paradise.functionnalities.indexOf("send selected residues to paradise tools")));
		}
	}
	
	
	/*
	 * A click in the 2D view: its selection goes to the other parts, and through them to the
	 * other PARADISE tools.
	 */
	@Override
	protected void structuralDomainSelected(StructuralDomain structuralDomain, boolean isShiftDown)
	{
		fireStructuralDomainSelected(rna2dViewer, structuralDomain, isShiftDown);
	}

	@Override
	protected void interactionSelected(BaseBaseInteraction interaction, boolean isShiftDown)
	{
		fireInteractionSelected(rna2dViewer, interaction, isShiftDown);
	}

	@Override
	protected void residuesSelected(List<Residue> residues, boolean isShiftDown)
	{
		fireResiduesSelected(rna2dViewer, residues, isShiftDown);
	}

	/**
	 * Posts a request to the agent, as S2SAgent reads it: the event type indexes
	 * Paradise.functionnalities, the answer behaviour is its parameter. Without platform there is
	 * no agent: the status bar says so.
	 *
	 * @return whether the request is posted
	 */
	public boolean postRequest(String functionality, AnswerBehaviour answer)
	{
		if (s2sApplication.getAgent() == null)
		{
			s2sApplication.getProgressMonitor().printMessage("Not connected to a PARADISE platform");
			return false;
		}
		GuiEvent ev = new GuiEvent(this, Paradise.functionnalities.indexOf(functionality));
		ev.addParameter(answer);
		((AbstractParadiseToolAgent) s2sApplication.getAgent()).postGuiEvent(ev);
		return true;
	}

	/**
	 * Permet de mettre à jour la liste des sélections de l'utilisateur stocké dans la session
	 */
	public void addUserSelection(UserSelection userSelection)
	{
		userSelections.add(userSelection);
		// Requires setSecondaryStructureNavigator to have been called first.
		secondaryStructureNavigator.addUserSelection(userSelection);
	}


	/**
	 * S'occupe de mettre à jour le preferencePanel
	 * 
	 * @param areSecondaryInteractionsDisplayed
	 * @param areTertiaryInteractionsDisplayed
	 * @param isLinkedToNextView
	 * @param sequencesDisplayed
	 */
	public void setPreferencesPanel(boolean areSecondaryInteractionsDisplayed, boolean areTertiaryInteractionsDisplayed, boolean isLinkedToNextView, int sequencesDisplayed)
	{
		s2sApplication.setPreferencesPanel(areSecondaryInteractionsDisplayed, areTertiaryInteractionsDisplayed, isLinkedToNextView, sequencesDisplayed);
	}

	/**
	 * 
	 * @return l'instance du SecondaryStructureNavigator
	 */
	public SecondaryStructureNavigator getSecondaryStructureNavigator()
	{
		return secondaryStructureNavigator;
	}


	/**
	 * 
	 * @return l'instance de la SecondaryCanvas de Rna2DViewer
	 */
	public SecondaryCanvas getSecondaryCanvas() 
	{
		// Returns null until a viewer is set. getCurrentModel2D and setModel dereference the
		// result directly, so they need the viewer too.
		if(rna2dViewer != null)
		{
			return rna2dViewer.getSecondaryCanvas();
		}
		return null;
	}

	
	/**
	 * 	  
	 * Insert a new node in the tree of the secondaryStructureNavigator
	 * 
	 * @param parentNode :  the parent node
	 * @param newNode : the internal node to be inserted
	 */
	public void insertNodeIntoExplorer(Object parentNode, Object newNode){
		secondaryStructureNavigator.insertNode(parentNode, newNode);
	}
	
	/**	 
	 * Remove a node to the tree of the secondaryStructureNavigator
	 * 
	 * @param parentNode :  the name of the parent node
	 * @param childNode : the name of the internal node to be removed
	 */
	public void removeNodeFromExplorer(Object parentNode, Object childNode){
		secondaryStructureNavigator.removeNode(parentNode,childNode);
	}
	
	/**	 
	 * Update a node to the tree of the secondaryStructureNavigator 
	 * 
	 * @param parentNode :  the parent node
	 * @param childNode : the internal node
	 */
	public void updateNodeInExplorer(Object parentNode, Object childNode){
		secondaryStructureNavigator.updateNode(parentNode,childNode);
	}
	
	public void selectNodeInSecondaryStructureExplorer(Object selectedNode){
		secondaryStructureNavigator.selectNode(selectedNode);
	}

	/**
	 * s'occupe de remettre la S2S Application dans son etat orignial
	 */
	public void clearSession()
	{
		// Requires canvas and sequence list to be set; the viewer and navigator are cleared when
		// there are some (S2SLight has neither). The navigator is
		// refreshed last so it reflects the cleared views.
		canvas.clearDisplay();
		userSelections.clear();
		sequencesList.clearList();
		if (rna2dViewer != null)
			rna2dViewer.clearDisplay();
		if (secondaryStructureNavigator != null)
			secondaryStructureNavigator.updateNavigator();
		// Only a hint to the JVM; no collection is guaranteed.
		System.gc();
	}


	/**
	 * Définit la référence en local du SecondaryStructureNavigator (obligatoire pour les opérations lancés par le mediator tel que par example clean)
	 * 
	 * @param secondaryStructureNavigator
	 */
	public void setSecondaryStructureNavigator(SecondaryStructureNavigator secondaryStructureNavigator) {
		this.secondaryStructureNavigator = secondaryStructureNavigator;
	}


	public Rna2DViewer getRna2dViewer() {
		return rna2dViewer;
	}


	/**
	 * Définit la référence en local du Rna2DViewer (obligatoire pour les opérations lancés par le mediator tel que par example clean)
	 * 
	 * @param rna2dViewer
	 */
	public void setRna2dViewer(Rna2DViewer rna2dViewer) {
		this.rna2dViewer = rna2dViewer;
	}


	private JButton alignmentViewOptionsButton;

	public void setAlignmentViewOptionsButton(JButton alignmentViewOptionsButton) {
		this.alignmentViewOptionsButton = alignmentViewOptionsButton;
	}
	
	public JButton getAlignmentViewOptionsButton() {
		return alignmentViewOptionsButton;
	}
	
	private JButton redoButton;

	public void setRedoButton(JButton redoButton) {
		this.redoButton = redoButton;
	}

	private JButton undoButton;

	public void setUndoButton(JButton undoButton) {
		this.undoButton = undoButton;
	}
	
	public void setRedoUndoButtonsState(){
		// Reads undo/redo availability from the canvas's main alignment. A canvas, a main
		// alignment and both buttons must be set before this call.
		if (canvas.getMainAlignment().hasMoreRedo() ){
			redoButton.setEnabled(true);
		}else{
			redoButton.setEnabled(false);
		}
		if (canvas.getMainAlignment().hasMoreUndo()){
			undoButton.setEnabled(true);
		}else{
			undoButton.setEnabled(false);
		}
	}


	
	/**
	 * Définit l'alignement principale de la S2SApplication (ce qui redéfini les autres affichages)
	 * 
	 * @param alignment
	 */
	void setMainAlignment(final StructuralAlignment alignment, final Molecule referenceMolecule, final SecondaryStructure referenceStructure) {
		// The alignment is built off the event thread, so this method returns before the canvas
		// holds the new alignment. The canvas is updated from the background thread.
		ParadiseTask task = new ParadiseTask((Application) s2sApplication, s2sApplication.getProgressMonitor()){
			@Override
			protected Void doInBackground() throws InterruptedException {
				setMessage("Construction of the alignment view");
				
				s2sApplication.getProgressMonitor().startAnimation();
				Alignment a = new Alignment(s2sApplication, alignment, referenceMolecule, referenceStructure);
				canvas.setMainAlignment(a);
				//fin de l'activité
				s2sApplication.getProgressMonitor().stopAnimation();
				// Called before returning so the task's completion handling runs. The return is
				// null because the task's type is Void.
				finished();
				return null;
			}
			
		};
		
		task.execute();	

	}

	// -- Getter and Setters
	public void setSequencesList(SequencesList sequencesList)
	{
		this.sequencesList = sequencesList;
	}
	
	public SequencesList getSequencesList()
	{
		return sequencesList;
	}
	
	public void setAlignmentCanvas(AlignmentCanvas canvas)
	{
		this.canvas = canvas;
	}
	
	public AlignmentCanvas getAlignmentCanvas()
	{
		return canvas;
	}

	


	
	/**
	 * Despite its name, this overload is the setter for the linked flag, which defaults to true.
	 */
	public void isLinked(boolean linked)
	{
		this.linked = linked;
	}
	
	public boolean isLinked()
	{
		return linked;
	}
	
	/*
	 * Retrieve the selected AlignmentView
	 */
	public AlignmentView getSelectedAlignmentView() {
		return getAlignmentCanvas().getSelectedView();
	}
	public Molecule getMoleculeAt(int index){
		return getAlignmentCanvas().getMainAlignment().getBiologicalSequenceAt(index).getMolecule();
	}
	
	public S2SApplication getS2sApplication()
	{
		return s2sApplication;
	}
	public void setHorizontalStep(int step) {
		horizontalStep = step;
	}
	public int getHorizontalStep() {
		return horizontalStep;
	}
	/**
	 * Writes the same field as setRna2dViewer.
	 */
	public void setRna2DViewer(Rna2DViewer rna2DViewer) {
		this.rna2dViewer = rna2DViewer;
		
	}
	public Model2D getCurrentModel2D() {
		return getSecondaryCanvas().getModel2D();
	}
	public SecondaryCanvas setModel(SecondaryStructure secondaryStructure,
			SecondaryStructureDisplay secondaryStructureDisplay) {

		// The model is set before the navigator is refreshed, and both panels are activated
		// afterwards.
		getSecondaryCanvas().setModel2D(secondaryStructure, secondaryStructureDisplay);
		this.secondaryStructureNavigator.updateNavigator();
		this.s2sApplication.activeSecondaryStructureNavigator(); 
		this.s2sApplication.activeRna2DViewer(); 
		return null;
	}
	
	public int getSelectionMode(){
		// Requires a viewer; unlike getSecondaryCanvas, there is no null check here.
		return rna2dViewer.getSecondaryCanvas().getSelectMode();
	}
	
	private Molecule linkMolecule = null;
	/**
	 * A position of -1 together with a null molecule means nothing is marked. After
	 * clearToBeLinked, isToBeLinked(null, -1) therefore returns true.
	 */
	private int linkPosition = -1;
	void setToBeLinked(Molecule molecule, int position) {
		linkMolecule = molecule;
		linkPosition = position; 
	}
	void clearToBeLinked() {
		linkMolecule = null;
		linkPosition = -1;
		
	}
	public boolean isToBeLinked(Molecule molecule, int position) {
		// The molecule is matched by reference, not by equals, so only the same instance that was
		// marked matches.
		return ((linkMolecule == molecule) && (linkPosition == position));
	}
}
