/*
 * Builds a taxonomy tree from Swing DefaultMutableTreeNode objects and answers queries by organism
 * name. Nodes are linked by integer tax id, and tax id 0 is the preset SuperRoot. A parent that
 * has not been added yet becomes an unnamed placeholder until its own addNode call arrives, so
 * rows can be added in any order. Two maps index the same nodes by tax id and by name.
 */
package fr.lorlero.ibmc.paradise.goloka.core;

import fr.lorlero.ibmc.paradise.goloka.BiologicalSymbolException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;

public class PhylogeneticTree {
	private DefaultMutableTreeNode root;
	private Map<Integer, DefaultMutableTreeNode> nodes_by_tax_id = new HashMap<Integer, DefaultMutableTreeNode>();
	private Map<String, DefaultMutableTreeNode> nodes_by_name = new HashMap<String, DefaultMutableTreeNode>();

	public PhylogeneticTree() {
		root = new DefaultMutableTreeNode("SuperRoot");
		nodes_by_tax_id.put(0, root);
		nodes_by_name.put("SuperRoot", root);
	}

	/**
	 * A tax id seen before, even as a placeholder, keeps its node and only takes the new name.
	 * Swing's add detaches the node from any previous parent, so calling again with another parent
	 * moves the subtree. A tax_id equal to parent_tax_id makes add throw IllegalArgumentException.
	 */
	public void addNode(String organismName, String rank, int tax_id, int parent_tax_id) {
		DefaultMutableTreeNode n = nodes_by_tax_id.get(tax_id);
		if (n == null) {
			n = new DefaultMutableTreeNode(organismName);
			nodes_by_tax_id.put(tax_id, n);
		}
		n.setUserObject(organismName);
		nodes_by_name.put(organismName, n);
		// parent may not be known yet: create a placeholder named when its own node is added
		DefaultMutableTreeNode parent = nodes_by_tax_id.get(parent_tax_id);
		if (parent == null) {
			parent = new DefaultMutableTreeNode();
			nodes_by_tax_id.put(parent_tax_id, parent);
		}
		parent.add(n);
	}

	public DefaultMutableTreeNode getRoot() {
		return root;
	}

	public int getSharedAncestorToRootDistance(String referenceOrganismName, String organismName1)
			throws BiologicalSymbolException {
		DefaultMutableTreeNode n1 = (DefaultMutableTreeNode) nodes_by_name.get(referenceOrganismName);
		DefaultMutableTreeNode n2 = (DefaultMutableTreeNode) nodes_by_name.get(organismName1);
		if (n1 == null)
			throw new BiologicalSymbolException("Unknown organism", referenceOrganismName, null);
		if (n2 == null)
			throw new BiologicalSymbolException("Unknown organism", organismName1, null);
		// getPath runs from the topmost ancestor down to the node, so the result counts the levels
		// from the reference up to the shared ancestor. With the path SuperRoot, A, B, C, ref
		// (length 5) and the other organism under B (shared path length 3), the result is 2; the
		// same organism gives 0.
		return n1.getPath().length - ((DefaultMutableTreeNode) n1.getSharedAncestor(n2)).getPath().length;
	}

	@Override
	public String toString() {
		StringBuffer b = new StringBuffer();
		printNode(0, b, root);
		return b.toString();
	}

	public String[] getPhylogeny(String organismName) throws BiologicalSymbolException {
		DefaultMutableTreeNode n = (DefaultMutableTreeNode) nodes_by_name.get(organismName);
		if (n == null)
			throw new BiologicalSymbolException("Unknown organism", organismName, null);
		// Names run from the topmost ancestor down to this organism; a placeholder ancestor
		// contributes null.
		return Arrays.asList(n.getUserObjectPath()).toArray(new String[0]);
	}

	private void printNode(int leadingSpaces, StringBuffer b, DefaultMutableTreeNode n) {
		for (int i = 0; i < leadingSpaces; i++)
			b.append("-");
		// Prints depth+1 dashes, the name and a newline, then depth+1 bars that prefix the next
		// line: SuperRoot with one child X gives "-SuperRoot\n|--X\n||".
		b.append("-").append(n.getUserObject()).append("\n");
		for (int i = 0; i < leadingSpaces; i++)
			b.append("|");
		b.append("|");
		for (int i = 0; i < n.getChildCount(); i++) {
			printNode(leadingSpaces + 1, b, (DefaultMutableTreeNode) n.getChildAt(i));
		}
	}
}
