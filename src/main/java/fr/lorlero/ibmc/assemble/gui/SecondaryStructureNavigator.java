/*
 * Builds and drives a Swing tree that lists the secondary structure of the model shown in the 2D
 * canvas, and keeps tree selection and canvas selection in step. reconstructTree builds the tree:
 * a root holding a "User Selections" label node and the secondary-structure node, with molecules,
 * helices, single strands and interactions below it. A click in the tree clears the canvas and
 * global selection, then sends every selected node's content to the registered selection
 * listeners. Selections made elsewhere come back through the SelectionListener methods and select
 * the matching node, found by reference. A popup offers renaming or deleting a single selected
 * user selection. reconstructTree must run before any node or selection method, since those all
 * use the explorer it creates.
 */
package fr.lorlero.ibmc.assemble.gui;

import fr.lorlero.ibmc.assemble.gui.event.SelectionListener;
import fr.lorlero.ibmc.assemble.ssviewer.graphics.Rna2DViewer.Mediator;
import fr.lorlero.ibmc.assemble.structures.Atom;
import fr.lorlero.ibmc.paradise.core.utils.Residue;
import fr.lorlero.ibmc.assemble.utils.RessourcesUtils;
import fr.lorlero.ibmc.paradise.core.Molecule;
import fr.lorlero.ibmc.paradise.core.ParadiseFeature;
import fr.lorlero.ibmc.paradise.core.features.BaseBaseInteraction;
import fr.lorlero.ibmc.paradise.core.features.Helix;
import fr.lorlero.ibmc.paradise.core.features.SecondaryStructure;
import fr.lorlero.ibmc.paradise.core.features.SingleStrand;
import fr.lorlero.ibmc.paradise.core.features.StructuralDomain;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.jdesktop.swingx.JXPanel;

/**
 * Works both ways: as a SelectionListener it highlights tree nodes for outside selections, and it
 * forwards tree clicks to its own selectionListeners.
 */
public class SecondaryStructureNavigator extends JXPanel implements SelectionListener {
    private Mediator rna2DViewerMediator;
    private fr.lorlero.ibmc.assemble.Mediator assembleMediator;
    private Explorer explorer;
    /**
     * One popup instance is reused; its items are rebuilt on every qualifying mouse press.
     */
    private JPopupMenu popupMenu;
    /**
     * Stays null until addSelectionListener is first called; mouseClicked loops over it whenever a
     * selected node's content matches one of its branches.
     */
    private List<SelectionListener> selectionListeners;

    public SecondaryStructureNavigator(Mediator rna2DViewerMediator, fr.lorlero.ibmc.assemble.Mediator assembleMediator) {
        setBackground(Color.WHITE);
        this.rna2DViewerMediator = rna2DViewerMediator;
        this.assembleMediator = assembleMediator;

        // Both mediators are given this panel so they can call back into it, for example to add
        // user selections or reflect canvas picks.
        this.assembleMediator.setSecondaryStructureNavigator(this);
        this.rna2DViewerMediator.setSecondaryStructureNavigator(this);

        this.popupMenu = new JPopupMenu();
    }

    /**
     * Swing raises the popup trigger on press on some platforms and on release on others, so both
     * mousePressed and mouseReleased call this.
     */
    private void maybeShowPopup(MouseEvent e) {
        if (e.isPopupTrigger()) {
            popupMenu.show(e.getComponent(),
                    e.getX(), e.getY());
        }
    }

    /**
     * Rebuilds the tree from scratch, which drops every expansion state, the current selection and
     * any user-selection nodes added earlier.
     */
    public void reconstructTree() {
        removeAll();
        // With no 2D model the panel is left empty and the explorer field keeps its earlier value,
        // or null on the first call.
        if (this.rna2DViewerMediator.getSecondaryCanvas().getModel2D() != null) {
            explorer = new Explorer(new ExplorerModel(this.rna2DViewerMediator.getSecondaryCanvas().getModel2D().getSecondaryStructure()));
            this.add(explorer);
            // The listener belongs to the new explorer only, so repeated rebuilds do not stack
            // listeners on one tree.
            explorer.addMouseListener(new MouseListener() {
                @Override
                public void mouseClicked(MouseEvent event) {
                    // reset view
                    rna2DViewerMediator.getSecondaryCanvas().clearAllSelections();
                    assembleMediator.getGlobalSelection().clear();
                    // selectedNodes is null when nothing is selected. Molecule nodes and plain
                    // label nodes match no branch below and send nothing.
                    if (explorer.selectedNodes != null) {
                        for (TreePath path : explorer.selectedNodes) {
                            ExplorerNode nodeSelected = (ExplorerNode) path.getLastPathComponent();
                            // secondary structure
                            if (nodeSelected.wrappedObject instanceof SecondaryStructure) {
                                // all helices
                                for (Helix h : ((SecondaryStructure) nodeSelected.wrappedObject).getHelices()) {
                                    // Since the view was already cleared, true is passed so each
                                    // domain adds to the selection instead of replacing it. A
                                    // structure with 3 helices and 2 strands sends 5 calls to
                                    // every listener.
                                    for (SelectionListener l : selectionListeners)
                                        l.structuralDomainSelected(h, true);
                                }
                                // all single strands
                                for (SingleStrand ss : ((SecondaryStructure) nodeSelected.wrappedObject).getSingleStrands()) {
                                    for (SelectionListener l : selectionListeners)
                                        l.structuralDomainSelected(ss, true);
                                }
                            }
                            // helix or single strand
                            else if (nodeSelected.wrappedObject instanceof StructuralDomain) {
                                // A lone helix or single-strand node goes out as one domain, again
                                // added to the selection.
                                for (SelectionListener l : selectionListeners)
                                    l.structuralDomainSelected((StructuralDomain) nodeSelected.wrappedObject, true);
                            }
                            // interaction
                            else if (nodeSelected.wrappedObject instanceof BaseBaseInteraction) {
                                // An interaction node, whether under a helix, a molecule or the
                                // structure node, is sent as an interaction selection.
                                for (SelectionListener l : selectionListeners)
                                    l.interactionSelected((BaseBaseInteraction) nodeSelected.wrappedObject, true);
                            }
                            // user selection
                            else if (nodeSelected.wrappedObject instanceof UserSelection) {
                                // Residues and atoms are copied into new lists before dispatch.
                                // The global selection is told to re-render once, after both the
                                // residue and the atom calls.
                                UserSelection us = (UserSelection) nodeSelected.wrappedObject;
                                for (SelectionListener l : selectionListeners)
                                    l.residuesSelected(new ArrayList<Residue>(us.getSelectedResidues()), true);
                                for (SelectionListener l : selectionListeners)
                                    l.atomsSelected(new ArrayList<Atom>(new ArrayList(us.getSelectedAtoms())), true);
                                assembleMediator.getGlobalSelection().fireRenderingModified();
                            }
                        }
                    }
                }

                @Override
                public void mousePressed(MouseEvent event) {
                    // The popup is offered only when exactly one node is selected and it wraps a
                    // UserSelection. Every other press leaves the menu untouched and shows
                    // nothing.
                    if (explorer.selectedNodes != null && explorer.selectedNodes.length == 1 &&
                            UserSelection.class.isInstance((((ExplorerNode) explorer.selectedNodes[0].getLastPathComponent()).wrappedObject))) {
                        // Clears the previous Rename and Delete items so they do not pile up on
                        // repeated presses.
                        popupMenu.removeAll();

                        JMenuItem item = new JMenuItem("Rename");
                        popupMenu.add(item);
                        item.addActionListener(new ActionListener() {
                            @Override
                            public void actionPerformed(ActionEvent actionEvent) {
                                // Cancelling returns null and an empty string is ignored, so the
                                // name stays as it was in both cases.
                                String name = JOptionPane.showInputDialog(null, "New name");
                                if (name != null && name.length() != 0) {
                                    ((UserSelection) (((ExplorerNode) explorer.selectedNodes[0].getLastPathComponent()).wrappedObject)).setName(name);
                                    // The parent is the "User Selections" label. The change event
                                    // makes the tree re-read the node's toString, which returns
                                    // the new name.
                                    updateNode(((ExplorerNode) explorer.selectedNodes[0].getParentPath().getLastPathComponent()).wrappedObject, ((ExplorerNode) explorer.selectedNodes[0].getLastPathComponent()).wrappedObject);
                                }
                            }
                        });

                        item = new JMenuItem("Delete");
                        item.addActionListener(new ActionListener() {
                            @Override
                            public void actionPerformed(ActionEvent actionEvent) {
                                // Only YES deletes. NO, CANCEL or closing the dialog leaves the
                                // selection and its node in place.
                                if (JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(null, "Are you sure to delete this selection?")) {
                                    // The selection is dropped from the assemble mediator first,
                                    // then its node is removed from the tree. Both use
                                    // selectedNodes as it is when the item is chosen.
                                    assembleMediator.removeUserSelection((UserSelection) ((ExplorerNode) explorer.selectedNodes[0].getLastPathComponent()).wrappedObject);
                                    removeNode(((ExplorerNode) explorer.selectedNodes[0].getParentPath().getLastPathComponent()).wrappedObject, ((ExplorerNode) explorer.selectedNodes[0].getLastPathComponent()).wrappedObject);
                                }
                            }
                        });
                        popupMenu.add(item);

                        maybeShowPopup(event);

                    }
                }

                @Override
                public void mouseReleased(MouseEvent event) {
                    // Shows the menu built during mousePressed, for platforms whose popup trigger
                    // is the release.
                    if (explorer.selectedNodes != null && explorer.selectedNodes.length == 1 &&
                            UserSelection.class.isInstance((((ExplorerNode) explorer.selectedNodes[0].getLastPathComponent()).wrappedObject)))
                        maybeShowPopup(event);
                }

                @Override
                public void mouseEntered(MouseEvent mouseEvent) {
                }

                @Override
                public void mouseExited(MouseEvent mouseEvent) {
                }
            });
        }
    }

    /**
     * The literal "User Selections" is the same interned String instance as the model's label
     * node, so the reference search finds that node. The new node ends up selected.
     */
    public void addUserSelection(UserSelection selection) {
        insertNode("User Selections", selection);
    }

    /**
     * Delegates to the explorer, so it needs reconstructTree to have built one first.
     */
    public void insertNode(Object parentContent, Object newContent) {
        explorer.insertNode(parentContent, newContent);
    }

    public void removeNode(Object parentContent, Object newContent) {
        explorer.removeNode(parentContent, newContent);
    }

    public void updateNode(Object parentContent, Object newContent) {
        explorer.updateNode(parentContent, newContent);
    }

    /**
     * Replaces the current selection with the node wrapping exactly this object.
     * setExpandsSelectedPaths opens its ancestors, and nothing happens when no node holds the
     * object.
     */
    public void selectNode(Object content) {
        // search in main tree
        ExplorerNode hit = explorer.search(content, (ExplorerNode) explorer.getModel().getRoot());
        if (hit != null) {
            explorer.setSelectionPath(hit.getTreePath());
        }
    }

    /**
     * Like selectNode, but adds the found node to the existing selection instead of replacing it.
     */
    public void addNode(Object content) {
        // search
        ExplorerNode hit = explorer.search(content, (ExplorerNode) explorer.getModel().getRoot());
        if (hit != null) {
            explorer.addSelectionPath(hit.getTreePath());
        }
    }

    public void clearSelections() {
        explorer.clearSelection();
    }

    /**
     * The list is created on the first registration; listeners are kept in registration order and
     * duplicates are not filtered.
     */
    public void addSelectionListener(SelectionListener l) {
        if (this.selectionListeners == null)
            selectionListeners = new ArrayList<SelectionListener>();
        selectionListeners.add(l);
    }

    /**
     * The tree has no residue nodes, so residue selections from elsewhere are ignored.
     */
    @Override
    public void residuesSelected(Collection<Residue> residues, boolean isShiftDown) {
    }

    /**
     * Changing the selection from code fires only the tree's valueChanged, not mouseClicked. An
     * outside selection therefore is not sent back to selectionListeners.
     */
    @Override
    public void interactionSelected(BaseBaseInteraction interaction, boolean isShiftDown) {
        if (!isShiftDown) {
            clearSelections();
            selectNode(interaction);
        } else {
            addNode(interaction);
        }
    }

    /**
     * Same policy as interactionSelected: without shift the node becomes the only selection, with
     * shift it is added.
     */
    public void structuralDomainSelected(StructuralDomain structuralDomain, boolean isShiftDown) {
        if (!isShiftDown) {
            clearSelections();
            selectNode(structuralDomain);
        } else {
            addNode(structuralDomain);
        }
    }

    /**
     * Atom selections have no tree node and are ignored.
     */
    @Override
    public void atomsSelected(Collection<Atom> atoms, boolean isShiftDown) {
    }

    /**
     * Only detaches the tree from the panel. The explorer field still refers to it, so later node
     * calls act on the detached tree.
     */
    public void clear() {
        removeAll();
    }

    /**
     * JTree that caches its selected paths for the mouse handlers and performs node lookups by
     * reference against its ExplorerModel.
     */
    private class Explorer extends JTree implements TreeSelectionListener {
        /**
         * Refreshed on every selection change, so the mouse handlers read the selection without
         * asking the selection model.
         */
        private TreePath[] selectedNodes;

        Explorer(ExplorerModel treeModel) {
            super(treeModel);
            // Client property read by the Metal look and feel to draw angled connector lines.
            this.putClientProperty("JTree.lineStyle", "Angled");
            this.setEditable(false);
            this.getSelectionModel().setSelectionMode(
                    TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
            addTreeSelectionListener(this);
            this.setCellRenderer(new ExplorerRenderer());
            // Makes programmatic selections, as in selectNode, open the collapsed ancestors of the
            // selected node.
            this.setExpandsSelectedPaths(true);
        }

        @Override
        public void valueChanged(TreeSelectionEvent e) {
            // getSelectionPaths returns null when the selection is empty, which is why callers
            // test for null.
            selectedNodes = getSelectionPaths();
        }

        /**
         * The parent is located by reference from the root. If it is not found, nothing is
         * inserted; otherwise the node is added in sorted position, listeners are notified and the
         * new node is selected.
         */
        private void insertNode(Object parentContent, Object newContent) {
            ExplorerNode parentNode = search(parentContent, ((ExplorerModel) this.treeModel).root);
            if (parentNode != null) {
                ExplorerNode _newNode = new ExplorerNode(newContent);
                ((ExplorerModel) this.treeModel).addNode(parentNode, _newNode);
                setSelectionPath(_newNode.getTreePath());
            }
        }

        /**
         * Both nodes are searched from the root, so the child is the first match anywhere in the
         * tree, not only under the given parent. Nothing happens if either is missing.
         */
        private void removeNode(Object parentContent, Object content) {
            ExplorerNode _parentNode = search(parentContent, ((ExplorerModel) this.treeModel).root);
            ExplorerNode _childNode = search(content, ((ExplorerModel) this.treeModel).root);
            if (_parentNode != null && _childNode != null) {
                ((ExplorerModel) this.treeModel).removeNode(_parentNode, _childNode);
            }
        }

        /**
         * Fires only a change event so the tree repaints the child's label; the tree structure
         * itself is untouched.
         */
        private void updateNode(Object parentContent, Object content) {
            ExplorerNode _parentNode = search(parentContent, ((ExplorerModel) this.treeModel).root);
            ExplorerNode _childNode = search(content, ((ExplorerModel) this.treeModel).root);
            if (_parentNode != null && _childNode != null) {
                ((ExplorerModel) this.treeModel).updateNode(_parentNode, _childNode);
            }
        }


        /**
         * Depth-first, pre-order search comparing wrapped objects with == rather than equals. It
         * returns the first match, or null when no node in this subtree holds the object.
         */
        private ExplorerNode search(Object content, ExplorerNode node) {
            ExplorerNode hit = null;
            if (node.wrappedObject == content)
                hit = node;

            else {
                // Stops scanning siblings as soon as a deeper call has found a match.
                for (int i = 0; i < node.children.size() && hit == null; i++)
                    hit = search(content, node.getChild(i));
            }
            return hit;
        }
    }

    /**
     * Custom TreeModel over ExplorerNode objects. It builds the whole hierarchy once in its
     * constructor and tells listeners about later insertions, removals and renames.
     */
    private class ExplorerModel implements TreeModel {
        private ExplorerNode root;
        /**
         * Label node that parents user selections; addUserSelection finds it by its wrapped
         * string.
         */
        private ExplorerNode userSelections;
        private ExplorerNode secondaryStructure;
        /**
         * Holds the tree's own listener, registered when the JTree is created from this model,
         * plus any others added later.
         */
        private List<TreeModelListener> listeners;

        private ExplorerModel(SecondaryStructure secondaryStructure) {
            this.root = new ExplorerNode("3D Model");

            // user selection
            this.userSelections = new ExplorerNode("User Selections");
            // The label and structure nodes compare as equal, and Collections.sort is stable, so
            // "User Selections" stays above the structure node.
            this.root.addChild(this.userSelections);

            // secondary structure
            this.secondaryStructure = new ExplorerNode(secondaryStructure);
            this.root.addChild(this.secondaryStructure);

            listeners = new ArrayList<TreeModelListener>();

            // molecules
            for (Molecule m : secondaryStructure.getMolecules()) {
                // One node per molecule, directly under the secondary-structure node.
                ExplorerNode moleculeNode = new ExplorerNode(m);
                this.secondaryStructure.addChild(moleculeNode);

                // helices
                for (Helix h : secondaryStructure.getHelices()) {
                    // Only helices lying in exactly one molecule go under that molecule, each with
                    // its base-base interactions as children.
                    if (h.getMolecules().size() == 1 && h.annotates(m)) {
                        ExplorerNode helixNode = new ExplorerNode(h);
                        moleculeNode.addChild(helixNode);
                        // interactions for each helix
                        for (BaseBaseInteraction interaction : h.getBaseBaseInteractions())
                            helixNode.addChild(new ExplorerNode(interaction));
                    }
                }

                // single strands
                for (SingleStrand ss : secondaryStructure.getSingleStrands()) {
                    // Single strands have no molecule-count check, so a strand that annotates two
                    // molecules appears under both.
                    if (ss.annotates(m)) {
                        ExplorerNode ssNode = new ExplorerNode(ss);
                        moleculeNode.addChild(ssNode);
                    }
                }

                // interactions
                for (BaseBaseInteraction interaction : secondaryStructure.getTertiaryInteractions()) {
                    // Single-molecule tertiary interactions hang directly under their molecule,
                    // after its helices and strands in sort order.
                    if (interaction.getMolecules().size() == 1 && interaction.annotates(m))
                        moleculeNode.addChild(new ExplorerNode(interaction));
                }
            }

            // helices
            for (Helix h : secondaryStructure.getHelices()) {
                // Helices spanning exactly two molecules go under the structure node itself.
                // Helices with any other molecule count are not shown anywhere.
                if (h.getMolecules().size() == 2) {
                    ExplorerNode n = new ExplorerNode(h);
                    this.secondaryStructure.addChild(n);

                    // interactions for each helix
                    for (BaseBaseInteraction interaction : h.getBaseBaseInteractions())
                        n.addChild(new ExplorerNode(interaction));
                }
            }

            // interactions
            for (BaseBaseInteraction interaction : secondaryStructure.getTertiaryInteractions()) {
                // Two-molecule tertiary interactions likewise sit under the structure node; other
                // counts are not shown.
                if (interaction.getMolecules().size() == 2)
                    this.secondaryStructure.addChild(new ExplorerNode(interaction));
            }
        }

        @Override
        public Object getRoot() {
            return this.root;
        }

        @Override
        public Object getChild(Object parent, int index) {
            return ((ExplorerNode) parent).getChild(index);
        }

        @Override
        public int getChildCount(Object parent) {
            return ((ExplorerNode) parent).getChildrenCount();
        }

        @Override
        public boolean isLeaf(Object node) {
            return ((ExplorerNode) node).isLeaf();
        }

        /**
         * The explorer is not editable, so the tree never hands back an edited value.
         */
        @Override
        public void valueForPathChanged(TreePath path, Object newValue) {
        }

        @Override
        public int getIndexOfChild(Object parent, Object child) {
            // ExplorerNode does not override equals, so indexOf matches the very same node
            // instance.
            return ((ExplorerNode) parent).getIndexOfChild(child);
        }

        @Override
        public void addTreeModelListener(TreeModelListener treeModelListener) {
            this.listeners.add(treeModelListener);
        }

        @Override
        public void removeTreeModelListener(TreeModelListener treeModelListener) {
            this.listeners.remove(treeModelListener);
        }

        /**
         * The index sent to listeners is read after addChild has sorted the list, so it is the
         * node's real final position.
         */
        private void addNode(ExplorerNode parent, ExplorerNode child) {
            parent.addChild(child);
            for (TreeModelListener l : listeners) {
                l.treeNodesInserted(
                        new TreeModelEvent(this, parent.getTreePath(), new int[]{parent.children.indexOf(child)}, new Object[]{child}));
            }
        }

        private void removeNode(ExplorerNode parent, ExplorerNode child) {
            // The index is captured before removal, because indexOf returns -1 once the child is
            // gone.
            int index = parent.children.indexOf(child);
            parent.removeChild(child);
            for (TreeModelListener l : listeners) {
                l.treeNodesRemoved(
                        new TreeModelEvent(this, parent.getTreePath(), new int[]{index}, new Object[]{child}));
            }
        }

        /**
         * Nothing is changed here; listeners are only told to re-read the child, for example after
         * a rename changes its label.
         */
        private void updateNode(ExplorerNode parent, ExplorerNode child) {
            for (TreeModelListener l : listeners) {
                l.treeNodesChanged(
                        new TreeModelEvent(this, parent.getTreePath(), new int[]{parent.children.indexOf(child)}, new Object[]{child}));
            }
        }
    }

    /**
     * One renderer instance draws every cell, with a monospaced font and an icon chosen by the
     * wrapped object's type.
     */
    private class ExplorerRenderer extends DefaultTreeCellRenderer {
        private ExplorerRenderer() {
            this.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 14));
            this.setForeground(Color.black);
            this.setVisible(true);
        }

        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            // Because the same component paints every row, opacity is reset on each call;
            // otherwise an unselected row would keep the last selected row's orange background.
            if (selected) {
                this.setOpaque(true);
                this.setBackground(Color.ORANGE);
            } else
                this.setOpaque(false);

            // Text comes from ExplorerNode.toString, so a rename shows up as soon as the row is
            // repainted.
            this.setText(value.toString());

            // custom icon
            if (((ExplorerNode) value).wrappedObject instanceof SingleStrand)
                this.setIcon(new ImageIcon(RessourcesUtils.getImage("sstrand-node.png")));
            else if (((ExplorerNode) value).wrappedObject instanceof Helix)
                this.setIcon(new ImageIcon(RessourcesUtils.getImage("helix-node.png")));
            else if (((ExplorerNode) value).wrappedObject instanceof BaseBaseInteraction)
                this.setIcon(new ImageIcon(RessourcesUtils.getImage("interaction-node.png")));
            else if (((ExplorerNode) value).wrappedObject instanceof Molecule)
                this.setIcon(new ImageIcon(RessourcesUtils.getImage("molecule-node.png")));
            else if (((ExplorerNode) value).wrappedObject instanceof SecondaryStructure)
                this.setIcon(new ImageIcon(RessourcesUtils.getImage("secondary-structure-node.png")));
            else if (((ExplorerNode) value).wrappedObject instanceof String && ((ExplorerNode) value).wrappedObject.equals("User Selections"))
                this.setIcon(new ImageIcon(RessourcesUtils.getImage("16/workspace.gif")));
            else if (((ExplorerNode) value).wrappedObject instanceof UserSelection)
                this.setIcon(new ImageIcon(RessourcesUtils.getImage("16/user.gif")));
            else
                this.setIcon(new ImageIcon(RessourcesUtils.getImage("node.png")));

            // Returns this same reused instance with its state just updated.
            return this;
        }
    }


    /**
     * Tree node that wraps either a domain object or a plain label string. It keeps its children
     * sorted, and its parent link is used to build tree paths.
     */
    private class ExplorerNode implements Comparable {
        /**
         * Null for the root and for a node after removeChild.
         */
        private ExplorerNode parent;
        private List<ExplorerNode> children;
        private Object wrappedObject;

        private ExplorerNode(Object o) {
            children = new ArrayList<ExplorerNode>();
            this.wrappedObject = o;
        }

        private int getIndexOfChild(Object child) {
            return children.indexOf(child);
        }

        private boolean isLeaf() {
            return children.size() == 0;
        }

        private int getChildrenCount() {
            return children.size();
        }

        private ExplorerNode getChild(int index) {
            return children.get(index);
        }

        /**
         * Sorting after every add keeps siblings in compareTo order: helices, then single strands,
         * then interactions.
         */
        private void addChild(ExplorerNode explorerNode) {
            children.add(explorerNode);
            explorerNode.parent = this;
            Collections.sort(children);
        }

        /**
         * Detaching clears the parent link, so getTreePath on the removed node yields only the
         * node itself.
         */
        private void removeChild(ExplorerNode explorerNode) {
            children.remove(explorerNode);
            explorerNode.parent = null;
            Collections.sort(children);
        }

        @Override
        public String toString() {
            // Builds the label. A feature on one molecule shows just its location. A feature on
            // two molecules A and B shows "A:locA B:locB " with a trailing space.
            StringBuffer location = new StringBuffer();
            // feature
            if (ParadiseFeature.class.isInstance(wrappedObject)) {
                Collection<Molecule> molecules = ((ParadiseFeature) wrappedObject).getMolecules();
                for (Molecule m : molecules) {
                    if (molecules.size() != 1)
                        location.append(m.getName()).append(":").append(((ParadiseFeature) wrappedObject).getFullLocation(m)).append(" ");
                    else
                        location.append(((ParadiseFeature) wrappedObject).getFullLocation(m));
                }

                // Structural domains also show their name, giving a label such as "Helix H1 "
                // followed by the location text.
                if (StructuralDomain.class.isInstance(wrappedObject))
                    return wrappedObject.getClass().getSimpleName() + " " + ((StructuralDomain) wrappedObject).getName() + " " + location.toString();
                else
                    return wrappedObject.getClass().getSimpleName() + " " + location.toString();
            }

            // molecule
            else if (Molecule.class.isInstance(wrappedObject)) {
                return "Molecule " + ((Molecule) wrappedObject).getName();
            } else if (SecondaryStructure.class.isInstance(wrappedObject)) {
                return "SecondaryStructure";
            } else if (UserSelection.class.isInstance(wrappedObject)) {
                return ((UserSelection) wrappedObject).getName();
            } else if (String.class.isInstance(wrappedObject)) {
                return (String) wrappedObject;
            } else
                return "";

        }

        /**
         * Orders helices before single strands before interactions. Within one kind,
         * single-molecule items are ordered by start position, and every other pairing, such as
         * molecules or user selections, compares as 0 and keeps insertion order under the stable
         * sort.
         */
        @Override
        public int compareTo(Object o) {
            // first helices then single strands
            if (Helix.class.isInstance(this.wrappedObject) && SingleStrand.class.isInstance(((ExplorerNode) o).wrappedObject))
                return -1;
            else if (SingleStrand.class.isInstance(this.wrappedObject) && Helix.class.isInstance(((ExplorerNode) o).wrappedObject))
                return 1;

                // first helices then interactions
            else if (Helix.class.isInstance(this.wrappedObject) && BaseBaseInteraction.class.isInstance(((ExplorerNode) o).wrappedObject))
                return -1;
            else if (BaseBaseInteraction.class.isInstance(this.wrappedObject) && Helix.class.isInstance(((ExplorerNode) o).wrappedObject))
                return 1;
                // first single strands then interactions
            else if (BaseBaseInteraction.class.isInstance(this.wrappedObject) && SingleStrand.class.isInstance(((ExplorerNode) o).wrappedObject))
                return 1;
            else if (SingleStrand.class.isInstance(this.wrappedObject) && BaseBaseInteraction.class.isInstance(((ExplorerNode) o).wrappedObject))
                return -1;
                // between helices
            else if (Helix.class.isInstance(this.wrappedObject) && Helix.class.isInstance(((ExplorerNode) o).wrappedObject)) {
                Helix h1 = (Helix) this.wrappedObject;
                Helix h2 = (Helix) ((ExplorerNode) o).wrappedObject;
                if (h1.getMolecules().size() == 1 && h2.getMolecules().size() == 1) {
                    // Compares start positions in each helix's only molecule. For starts 12 and 40
                    // the diff is -28, so this returns -1 and the first helix comes first.
                    int diff = h1.getFullLocation(h1.getMolecules().iterator().next()).getStart() -
                            h2.getFullLocation(h2.getMolecules().iterator().next()).getStart();
                    if (diff < 0)
                        return -1;
                    else
                        return diff > 0 ? 1 : 0;
                } else
                    return 0;
            }
            // between interactions
            else if (BaseBaseInteraction.class.isInstance(this.wrappedObject) && BaseBaseInteraction.class.isInstance(((ExplorerNode) o).wrappedObject)) {
                BaseBaseInteraction bb1 = (BaseBaseInteraction) this.wrappedObject;
                BaseBaseInteraction bb2 = (BaseBaseInteraction) ((ExplorerNode) o).wrappedObject;
                if (bb1.getMolecules().size() == 1 && bb2.getMolecules().size() == 1) {
                    // Interactions are ordered by the absolute position of the residue that
                    // getResidue returns; equal positions compare as 0.
                    int diff = bb1.getResidue().getAbsolutePosition() - bb2.getResidue().getAbsolutePosition();
                    if (diff < 0)
                        return -1;
                    else
                        return diff > 0 ? 1 : 0;
                } else
                    return 0;
            }
            // between single strands
            else if (SingleStrand.class.isInstance(this.wrappedObject) && SingleStrand.class.isInstance(((ExplorerNode) o).wrappedObject)) {
                SingleStrand ss1 = (SingleStrand) this.wrappedObject;
                SingleStrand ss2 = (SingleStrand) ((ExplorerNode) o).wrappedObject;
                if (ss1.getMolecules().size() == 1 && ss2.getMolecules().size() == 1) {
                    // Single strands are ordered by the start of their location in their only
                    // molecule; a lower start gives -1.
                    int diff = ss1.getFullLocation(ss1.getMolecules().iterator().next()).getStart() -
                            ss2.getFullLocation(ss2.getMolecules().iterator().next()).getStart();
                    if (diff < 0)
                        return -1;
                    else
                        return 1;
                } else
                    return 0;
            } else
                return 0;
        }

        /**
         * Climbs the parent links and prepends each ancestor, producing a root-first path such as
         * 3D Model, SecondaryStructure, Molecule, Helix, interaction.
         */
        private TreePath getTreePath() {
            List<ExplorerNode> parents = new ArrayList<ExplorerNode>();
            parents.add(this);
            ExplorerNode _parent = parent;
            while (_parent != null) {
                parents.add(0, _parent);
                _parent = _parent.parent;
            }
            return new TreePath(parents.toArray(new ExplorerNode[0]));
        }
    }
}
