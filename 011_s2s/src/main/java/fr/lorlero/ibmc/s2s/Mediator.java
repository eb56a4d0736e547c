/*
 * Holds the S2S tool's Swing components (alignment canvas, sequence list, 2D viewer, structure
 * navigator, undo/redo buttons) and routes calls between them, so each component only needs this
 * object. Components are injected through setters after construction, and each method that reaches
 * a component assumes its setter has already run. It also keeps shared state: the user selection
 * list mirrored into the navigator, a linked flag, a horizontal step, a selection mode and a
 * pending molecule/position pair marking the alignment position to link with the structure
 * explorer. A new alignment is built in a background task, and clearSession resets all registered
 * views together.
 */
package fr.lorlero.ibmc.s2s;

import fr.lorlero.ibmc.paradise.goloka.core.Molecule;
import fr.lorlero.ibmc.paradise.goloka.core.features.SecondaryStructure;
import fr.lorlero.ibmc.paradise.goloka.core.features.SecondaryStructureDisplay;
import fr.lorlero.ibmc.paradise.goloka.core.features.StructuralAlignment;
import fr.lorlero.ibmc.paradise.goloka.tools.component.ParadiseTask;
import fr.lorlero.ibmc.s2s.rnalign.features.Alignment;
import fr.lorlero.ibmc.s2s.rnalign.graphics.AlignmentCanvas;
import fr.lorlero.ibmc.s2s.rnalign.graphics.AlignmentView;
import fr.lorlero.ibmc.s2s.rnalign.graphics.SequencesList;
import fr.lorlero.ibmc.s2s.ssviewer.features.Model2D;
import fr.lorlero.ibmc.s2s.ssviewer.graphics.Rna2DViewer;
import fr.lorlero.ibmc.s2s.ssviewer.graphics.SecondaryCanvas;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;

public class Mediator
{

    /**
     * Owning tool window, used for the progress monitor, preference forwarding and activating
     * panels.
     */
    private S2S s2s;

    /**
     * Filled by addUserSelection and emptied only by clearSession.
     */
    private List<UserSelection> userSelections;

    private JButton alignmentViewOptionsButton;
    private Rna2DViewer rna2dViewer;
    private AlignmentCanvas acanvas;
    private SequencesList sequencesList;

    private SecondaryStructureNavigator secondaryStructureNavigator;

    private JButton undoButton;
    private JButton redoButton;

    private int horizontalStep = 25;

    /**
     * Starts true and is read and written through the two isLinked overloads.
     */
    private boolean linked = true;

    private byte selectionMode = 0;

    public Mediator(S2S s2s)
    {
        this.s2s = s2s;
        userSelections = new ArrayList<>();
    }

    /**
     * Records the selection both here and in the navigator, so setSecondaryStructureNavigator must
     * be called first or the second call throws NullPointerException.
     */
    public void addUserSelection(UserSelection op)
    {
        userSelections.add(op);
        secondaryStructureNavigator.addUserSelection(op);
    }

    public void setPreferencesPanel(boolean rep_stackings,
                                    boolean rep_stacking_colors,
                                    boolean rep_alignment_links,
                                    int rep_aln_select)
    {
        s2s.setPreferencesPanel(rep_stackings, rep_stacking_colors,
                rep_alignment_links, rep_aln_select);

    }

    public SecondaryStructureNavigator getSecondaryStructureNavigator()
    {
        return secondaryStructureNavigator;
    }

    public SecondaryCanvas getSecondaryCanvas()
    {
        return rna2dViewer.getSecondaryCanvas();
    }

    public void insertNodeIntoExplorer(Object parent_node, Object child_node)
    {
        secondaryStructureNavigator.insertNode
                (
                parent_node,
                child_node
                );
    }

    public void removeNodeFromExplorer(Object parent_node, Object child_node)
    {
        secondaryStructureNavigator.removeNode
                (
                parent_node,
                child_node
                );
    }

    public void updateNodeInExplorer(Object parent, Object structureSequence)
    {
        secondaryStructureNavigator.updateNode
                (
                parent,
                structureSequence
                );
    }

    public void selectNodeInSecondaryStructureExplorer
            (
            Object node)
    {
        secondaryStructureNavigator.selectNode
                (
                node);
    }

    /**
     * Empties the alignment canvas, selections, sequence list and 2D viewer, then refreshes the
     * navigator last so it reflects the emptied state; System.gc only requests a collection of the
     * released data.
     */
    public void clearSession()
    {
        acanvas.clearDisplay();
        userSelections.clear();
        sequencesList.clearList();
        rna2dViewer.clearDisplay();
        secondaryStructureNavigator.updateNavigator();
        System.gc();
    }

    public void setSecondaryStructureNavigator
            (
            SecondaryStructureNavigator tnavigator)
    {
        secondaryStructureNavigator = tnavigator;
    }

    public Rna2DViewer getRna2dViewer()
    {

        return rna2dViewer;
    }

    public void setRna2dViewer(Rna2DViewer rna2D)
    {
        rna2dViewer = rna2D;
    }

    public void setAlignmentViewOptionsButton(JButton alignmentViewOptionsButton)
    {
        this.alignmentViewOptionsButton = alignmentViewOptionsButton;
    }

    public JButton getAlignmentViewOptionsButton()
    {
        return alignmentViewOptionsButton;
    }

    public void setRedoButton(JButton redoButton)
    {
        this.redoButton = redoButton;
    }

    public void setUndoButton(JButton undoButton)
    {
        this.undoButton = undoButton;
    }

    /**
     * Enables each button exactly when the main alignment reports a pending redo or undo; the
     * canvas, its main alignment and both buttons must already be set.
     */
    public void setRedoUndoButtonsState()
    {
        if (acanvas.getMainAlignment().hasMoreRedo())
            redoButton.setEnabled(true);
        else
            redoButton.setEnabled(false);
        if (acanvas.getMainAlignment().hasMoreUndo())
            undoButton.setEnabled(true);
        else
            undoButton.setEnabled(false);
    }

    /**
     * Builds the display Alignment from the structural alignment, reference molecule and reference
     * structure in the doInBackground of a ParadiseTask started by execute, with the progress
     * monitor animating while it works.
     */
    void setMainAlignment
            (
            final StructuralAlignment rnaAlignment,
            final Molecule referenceMolecule,
            final SecondaryStructure referenceSS)

    {
        new ParadiseTask(s2s, s2s.getProgressMonitor())
        {
            @Override
            protected Void doInBackground() throws InterruptedException
            {
                setMessage("Construction of the alignment view");
                s2s.getProgressMonitor().startAnimation();
                Alignment rnaAlignmentFromFactory = new Alignment
                        (
                        s2s, rnaAlignment, referenceMolecule, referenceSS
                        );
                // The canvas receives the alignment only after the constructor returns, and before
                // the animation stops and finished() is signalled.
                acanvas.setMainAlignment(rnaAlignmentFromFactory);
                s2s.getProgressMonitor().stopAnimation();
                finished();
                return null;
            }
        }.execute();
    }

    public void setSequencesList(SequencesList seq_list)
    {
        sequencesList = seq_list;
    }

    public SequencesList getSequencesList()
    {
        return sequencesList;
    }

    public void setAlignmentCanvas(AlignmentCanvas canvas)
    {
        acanvas = canvas;
    }

    public AlignmentCanvas getAlignmentCanvas()
    {
        return acanvas;
    }

    /**
     * Setter form of isLinked: stores the flag that the no-argument overload returns.
     */
    public void isLinked(boolean status)
    {
        linked = status;
    }

    public boolean isLinked()
    {
        return linked;
    }

    public AlignmentView getSelectedAlignmentView()
    {
        return getAlignmentCanvas().getSelectedView();
    }

    /**
     * Fetches the biological sequence at index tsel from the canvas's main alignment and returns
     * its molecule; tsel must be a valid index in that alignment.
     */
    public Molecule getMoleculeAt(int tsel)
    {
        return getAlignmentCanvas().getMainAlignment().getBiologicalSequenceAt
                (
                tsel).getMolecule();
    }

    public S2S getS2s()
    {
        return s2s;
    }

    public void setHorizontalStep(int ival)
    {
        this.horizontalStep = ival;
    }

    public int getHorizontalStep()
    {
        return horizontalStep;
    }

    /**
     * Assigns the same field as setRna2dViewer, so either setter has the same effect.
     */
    public void setRna2DViewer(Rna2DViewer rna2DViewer)
    {
        this.rna2dViewer = rna2DViewer;
    }

    public Model2D getCurrentModel2D()
    {
        return getSecondaryCanvas().getModel2D();
    }

    /**
     * Installs the structure and its display on the secondary canvas, refreshes the navigator,
     * then has s2s activate the navigator and the 2D viewer; the returned value is always null.
     */
    public SecondaryCanvas setModel
            (
            SecondaryStructure ssseq_ref,
            SecondaryStructureDisplay rsssPainter2D)
    {
        getSecondaryCanvas().setModel2D(ssseq_ref, rsssPainter2D);
        secondaryStructureNavigator.updateNavigator();
        s2s.activeSecondaryStructureNavigator();
        s2s.activeRna2DViewer();
        return null;
    }

    public byte getSelectionMode()
    {
        return selectionMode;
    }

    public void setSelectionMode(byte selectionMode)
    {
        this.selectionMode = selectionMode;
    }

    // ---------------- VARIABLES TO MAKE LINK BETWEEN ALN AND SS EXPLORER

    private Molecule linkMolecule = null;
    /**
     * Pending link target; a null molecule with position -1 means nothing is pending.
     */
    private int linkPosition = -1;

    void setToBeLinked
            (
            Molecule linkMolecule,
            int linkPosition)
    {
        this.linkMolecule = linkMolecule;
        this.linkPosition = linkPosition;
    }

    void clearToBeLinked()
    {
        this.linkMolecule = null;
        this.linkPosition = -1;
    }

    /**
     * Compares the molecule by reference, not equals, and the position exactly: after
     * setToBeLinked(m, 12) only (m, 12) matches, and after clearToBeLinked only (null, -1) does.
     */
    public boolean isToBeLinked
            (
            Molecule curMolecule,
            int curPosition)
    {
        return linkMolecule == curMolecule && linkPosition == curPosition;
    }
}
