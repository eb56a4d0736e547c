/*
 * Builds a Swing tree from the secondary structure reached through the mediator and keeps the
 * chosen nodes in step with selections made elsewhere, in both directions. updateNavigator
 * rebuilds the whole model, with stored user selections first and then the structure, split by
 * molecule. Choosing nodes runs tellSelection, which fires selection events on the mediator. The
 * mediator's callbacks reach follow or clearSelection. All changes the code makes to the selection
 * raise the shared following flag, so that they are not sent back as new selections. Nodes are
 * found by identity through a depth-first walk of the current model, so the node-editing methods
 * rely on the model built in the constructor.
 */
package fr.lorlero.ibmc.s2s;

import fr.lorlero.ibmc.paradise.core.Molecule;
import fr.lorlero.ibmc.paradise.core.ParadiseFeature;
import fr.lorlero.ibmc.paradise.core.features.BaseBaseInteraction;
import fr.lorlero.ibmc.paradise.core.features.Helix;
import fr.lorlero.ibmc.paradise.core.features.SecondaryStructure;
import fr.lorlero.ibmc.paradise.core.features.SingleStrand;
import fr.lorlero.ibmc.paradise.core.features.StructuralDomain;
import fr.lorlero.ibmc.paradise.core.utils.Residue;
import fr.lorlero.ibmc.paradise.core.utils.SelectionListener;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The tree of the secondary structure S2S shows (the 2D model's, or else the main alignment's):
 * its helices with their base pairs, its single strands and tertiary interactions, and the
 * selections the user has stored. Choosing nodes selects them in the other parts of S2S, and what
 * is selected there is chosen here.
 */
public class SecondaryStructureNavigator extends JTree implements SelectionListener, SelectionTransmitter
{
	/** The parent node of the stored selections */
	public static final String USER_SELECTIONS = "User Selections";

	private Mediator mediator;
	/**
	 * Replaced on each rebuild; search and the node edits always work on the latest one.
	 */
	private DefaultTreeModel model;
	/**
	 * Outlives rebuilds; its order is the order of the nodes under USER_SELECTIONS.
	 */
	private List<UserSelection> userSelections;
	/** Set while the tree follows a selection made elsewhere, which is not told again */
	private boolean following;

	public SecondaryStructureNavigator(Mediator mediator)
	{
		this.mediator = mediator;
		this.userSelections = new ArrayList<UserSelection>();
		// Registration happens before updateNavigator, which reads the mediator's canvases; model
		// stays null until that last call.
		mediator.setSecondaryStructureNavigator(this);
		mediator.addSelectionListener(this);
		// Several unrelated nodes can be chosen at once; tellSelection turns them into one
		// replacing selection plus added ones.
		getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		setExpandsSelectedPaths(true);
		setCellRenderer(new DefaultTreeCellRenderer()
		{
			@Override
			public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
			{
				// The label text is passed in place of the user object, so the objects' own
				// toString is not what the tree shows.
				return super.getTreeCellRendererComponent(tree, label(((DefaultMutableTreeNode) value).getUserObject()), selected, expanded, leaf, row, hasFocus);
			}
		});
		addTreeSelectionListener(new TreeSelectionListener()
		{
			public void valueChanged(TreeSelectionEvent e)
			{
				// Changes made while following mirror a selection the mediator already knows.
				if (!following)
				{
					tellSelection();
				}
			}
		});
		updateNavigator();
	}

	/**
	 * Rebuilds the tree from the structure shown. The stored selections stay while an alignment
	 * is loaded and go with it.
	 */
	public void updateNavigator()
	{
		SecondaryStructure ss = null;
		// A 2D model wins over the main alignment when both exist.
		if (mediator.getSecondaryCanvas() != null && mediator.getSecondaryCanvas().getModel2D() != null)
		{
			ss = mediator.getSecondaryCanvas().getModel2D().getSecondaryStructure();
		}
		else if (mediator.getAlignmentCanvas() != null && mediator.getAlignmentCanvas().getMainAlignment() != null)
		{
			ss = mediator.getAlignmentCanvas().getMainAlignment().getSecondaryStructure();
		}
		// Selections are cleared only when no main alignment is loaded, even if a 2D model is
		// still shown.
		if (mediator.getAlignmentCanvas() == null || mediator.getAlignmentCanvas().getMainAlignment() == null)
		{
			userSelections.clear();
		}

		DefaultMutableTreeNode root = new DefaultMutableTreeNode("S2S");
		DefaultMutableTreeNode selectionsNode = new DefaultMutableTreeNode(USER_SELECTIONS);
		root.add(selectionsNode);
		for (UserSelection us : userSelections)
		{
			selectionsNode.add(new DefaultMutableTreeNode(us));
		}
		if (ss != null)
		{
			// as the 2D model's changes name their parents: a node per molecule for what lies in
			// it, and what joins molecules under the structure's node
			DefaultMutableTreeNode ssNode = new DefaultMutableTreeNode(ss);
			root.add(ssNode);
			for (Molecule m : ss.getMolecules())
			{
				DefaultMutableTreeNode moleculeNode = new DefaultMutableTreeNode(m);
				ssNode.add(moleculeNode);
				for (Helix h : ss.getHelices())
				{
					// Helices in exactly one molecule go under that molecule; those spanning
					// several go under the structure node below. A helix with no molecules appears
					// nowhere.
					if (h.getMolecules().size() == 1 && h.annotates(m))
					{
						moleculeNode.add(helixNode(h));
					}
				}
				for (SingleStrand strand : ss.getSingleStrands())
				{
					if (strand.annotates(m))
					{
						moleculeNode.add(new DefaultMutableTreeNode(strand));
					}
				}
				for (BaseBaseInteraction interaction : ss.getTertiaryInteractions())
				{
					if (interaction.getMolecules().size() == 1 && interaction.annotates(m))
					{
						moleculeNode.add(new DefaultMutableTreeNode(interaction));
					}
				}
			}
			for (Helix h : ss.getHelices())
			{
				if (h.getMolecules().size() > 1)
				{
					ssNode.add(helixNode(h));
				}
			}
			for (BaseBaseInteraction interaction : ss.getTertiaryInteractions())
			{
				if (interaction.getMolecules().size() > 1)
				{
					ssNode.add(new DefaultMutableTreeNode(interaction));
				}
			}
		}
		model = new DefaultTreeModel(root);
		// Setting a new model can change the selection; the flag keeps that change from reaching
		// the mediator.
		following = true;
		setModel(model);
		// Row 0 is the root; expanding it shows its children.
		expandRow(0);
		following = false;
	}

	private static DefaultMutableTreeNode helixNode(Helix h)
	{
		DefaultMutableTreeNode helixNode = new DefaultMutableTreeNode(h);
		for (BaseBaseInteraction interaction : h.getBaseBaseInteractions())
		{
			helixNode.add(new DefaultMutableTreeNode(interaction));
		}
		return helixNode;
	}

	private static String label(Object o)
	{
		if (o instanceof StructuralDomain)
		{
			StructuralDomain sd = (StructuralDomain) o;
			// Any domain that is not a Helix is labelled as a single strand, followed by its
			// location in each of its molecules.
			StringBuffer label = new StringBuffer(o instanceof Helix ? "Helix " : "Single strand ").append(sd.getName());
			for (Molecule m : sd.getMolecules())
			{
				label.append(" ").append(sd.getFullLocation(m));
			}
			return label.toString();
		}
		else if (o instanceof BaseBaseInteraction)
		{
			BaseBaseInteraction b = (BaseBaseInteraction) o;
			// The empty string forces string concatenation from the start, even if the symbol is a
			// char. For example, G at 12 paired with C at 40 reads "G12-C40" followed by the
			// family.
			return b.getResidue().getSymbol() + "" + b.getResidue().getAbsolutePosition() + "-" + b.getPartnerResidue().getSymbol() + b.getPartnerResidue().getAbsolutePosition() + " " + b.getFamily();
		}
		else if (o instanceof SecondaryStructure)
		{
			return "Secondary structure " + ((SecondaryStructure) o).getName();
		}
		else if (o instanceof Molecule)
		{
			return "Molecule " + ((Molecule) o).getName();
		}
		return String.valueOf(o);
	}

	/**
	 * Tells the mediator what the chosen nodes hold: the first replaces the selection, the others
	 * are added to it.
	 */
	private void tellSelection()
	{
		TreePath[] paths = getSelectionPaths();
		if (paths == null)
		{
			return;
		}
		// Only the first selection sent replaces; each later one is added. For example, choosing a
		// helix and a strand sends the helix as a replacement and the strand as an addition.
		boolean add = false;
		for (TreePath path : paths)
		{
			Object o = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
			List<ParadiseFeature> features = new ArrayList<ParadiseFeature>();
			// A structure node stands for all its helices and single strands, each sent on its
			// own.
			if (o instanceof SecondaryStructure)
			{
				features.addAll(((SecondaryStructure) o).getHelices());
				features.addAll(((SecondaryStructure) o).getSingleStrands());
			}
			else if (o instanceof ParadiseFeature)
			{
				features.add((ParadiseFeature) o);
			}
			else if (o instanceof UserSelection)
			{
				mediator.fireResiduesSelected(this, ((UserSelection) o).getResidues(), add);
				add = true;
			}
			// A feature that is neither a domain nor an interaction is not sent, yet still makes
			// later ones additions.
			for (ParadiseFeature f : features)
			{
				if (f instanceof StructuralDomain)
				{
					mediator.fireStructuralDomainSelected(this, (StructuralDomain) f, add);
				}
				else if (f instanceof BaseBaseInteraction)
				{
					mediator.fireInteractionSelected(this, (BaseBaseInteraction) f, add);
				}
				add = true;
			}
		}
	}

	private DefaultMutableTreeNode search(Object content)
	{
		Enumeration<?> nodes = ((DefaultMutableTreeNode) model.getRoot()).depthFirstEnumeration();
		while (nodes.hasMoreElements())
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
			// Matching is by identity, not equals. Depth-first order visits children before their
			// parent, and the first match is returned.
			if (node.getUserObject() == content)
			{
				return node;
			}
		}
		return null;
	}

	public void addUserSelection(UserSelection selection)
	{
		userSelections.add(selection);
		insertNode(USER_SELECTIONS, selection);
	}

	/**
	 * Adds a node under the node of the parent, which becomes the only one chosen.
	 */
	public void insertNode(Object parentContent, Object newContent)
	{
		DefaultMutableTreeNode parent = search(parentContent);
		if (parent != null)
		{
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(newContent);
			// The model fires insertion events, so the view updates without a rebuild.
			model.insertNodeInto(node, parent, parent.getChildCount());
			following = true;
			setSelectionPath(new TreePath(node.getPath()));
			following = false;
		}
	}

	public void removeNode(Object parentContent, Object content)
	{
		DefaultMutableTreeNode node = search(content);
		// Removal takes place only when the node is a child of the node of parentContent. If no
		// node holds parentContent, the search gives null and nothing is removed, except when the
		// node found is the root.
		if (node != null && node.getParent() == search(parentContent))
		{
			model.removeNodeFromParent(node);
			// Uses equals, and has no effect when content is not a stored selection.
			userSelections.remove(content);
		}
	}

	public void updateNode(Object parentContent, Object content)
	{
		DefaultMutableTreeNode node = search(content);
		if (node != null && node.getParent() == search(parentContent))
		{
			model.nodeChanged(node);
		}
	}

	public void selectNode(Object content)
	{
		DefaultMutableTreeNode node = search(content);
		if (node != null)
		{
			following = true;
			setSelectionPath(new TreePath(node.getPath()));
			following = false;
		}
	}

	/**
	 * Chooses the node of this content, added to the nodes chosen or in their place.
	 */
	private void follow(Object content, boolean isShiftDown)
	{
		following = true;
		// Clearing under the flag keeps an empty selection from being told.
		if (!isShiftDown)
		{
			clearSelection();
		}
		DefaultMutableTreeNode node = search(content);
		if (node != null)
		{
			// Content with no node leaves the selection cleared, or unchanged when shift is down.
			addSelectionPath(new TreePath(node.getPath()));
		}
		following = false;
	}

	/**
	 * Residues have no node: a selection of residues only takes the chosen nodes off.
	 */
	public void residuesSelected(Collection<Residue> selectedResidues, boolean isShiftDown)
	{
		// With shift down the chosen nodes are kept.
		if (!isShiftDown)
		{
			following = true;
			clearSelection();
			following = false;
		}
	}

	public void structuralDomainSelected(StructuralDomain sd, boolean isShiftDown)
	{
		follow(sd, isShiftDown);
	}

	public void interactionSelected(BaseBaseInteraction b, boolean isShiftDown)
	{
		follow(b, isShiftDown);
	}
}
