package fr.lorlero.ibmc.paradise.core;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * This class allows to represent a phylogenetic tree and easily manipulates it.
 */
public class PhylogeneticTree {

    /**
     * The tree root.
     */
    private DefaultMutableTreeNode root;

    /**
     * Nodes indexed by their taxonomy ID.
     */
    private Map<Integer, DefaultMutableTreeNode> nodes_by_tax_id;

    /**
     * Nodes indexed by the names of the related organism.
     */
    private Map<String, DefaultMutableTreeNode> nodes_by_name;

    /**
     * Constructs an empty phylogenetic tree.
     */
    public PhylogeneticTree() {
        nodes_by_tax_id = new HashMap<Integer, DefaultMutableTreeNode>();
        nodes_by_name = new HashMap<String, DefaultMutableTreeNode>();
        root = new DefaultMutableTreeNode("SuperRoot");
        // The root is registered under tax id 0 and the name "SuperRoot", so a node added with
        // parent_tax_id 0 hangs directly under the root.
        nodes_by_tax_id.put(0, root);
        nodes_by_name.put("SuperRoot", root);
    }

    /**
     * Adds an evolutionary position.
     *
     * @param organismName The node's value.
     * @param rank         The rank's value.
     * @param tax_id       The taxonomy ID of this node.
     * @param parent_tax_id The taxonomy ID of the parent of this node.
     */
    public void addNode(String organismName, String rank, int tax_id, int parent_tax_id) {
        // A node may already exist as a nameless placeholder created when it was first seen as a
        // parent. It is reused here and given its name, so nodes can be added in any order.
        DefaultMutableTreeNode n = nodes_by_tax_id.get(tax_id);
        if (n == null) {
            n = new DefaultMutableTreeNode(organismName);
            nodes_by_tax_id.put(tax_id, n);
        }
        n.setUserObject(organismName);
        // Names are not unique keys. If two tax ids carry the same name, the later call wins the
        // name lookup.
        nodes_by_name.put(organismName, n);

        // An unseen parent gets a placeholder with a null user object. It stays detached from the
        // root until its own addNode call arrives.
        DefaultMutableTreeNode parent = nodes_by_tax_id.get(parent_tax_id);
        if (parent == null) {
            parent = new DefaultMutableTreeNode();
            nodes_by_tax_id.put(parent_tax_id, parent);
        }
        // DefaultMutableTreeNode.add first removes n from any previous parent, so adding the same
        // tax id again moves the node.
        parent.add(n);
    }

    /**
     * Returns the tree root.
     *
     * @return The root.
     */
    public DefaultMutableTreeNode getRoot() {
        return this.root;
    }

    /**
     * Returns the number of nodes between a specified node and the first shared ancestor with
     * another node.
     *
     * @param referenceOrganismName The node's from which we want to compute the distance.
     * @param organismName1         The other node.
     * @return The score.
     * @throws BiologicalSymbolException Thrown if one of the specified organism names is not found
     *                                   in the tree.
     */
    public int getSharedAncestorToRootDistance(String referenceOrganismName, String organismName1)
            throws BiologicalSymbolException {
        DefaultMutableTreeNode n1 = nodes_by_name.get(referenceOrganismName);
        DefaultMutableTreeNode n2 = nodes_by_name.get(organismName1);
        if (n1 == null) {
            throw new BiologicalSymbolException("Unknown organism", referenceOrganismName, null);
        }
        if (n2 == null) {
            throw new BiologicalSymbolException("Unknown organism", organismName1, null);
        }
        // Both paths count the root and the end node. For example, n1 at path length 5 with a
        // shared ancestor at length 3 gives 2, and the same organism passed twice gives 0.
        return
                n1.getPath().length - ((DefaultMutableTreeNode) n1.getSharedAncestor(n2)).getPath().length;
    }

    /**
     * Returns a string representation of this tree.
     * This string is built recursively.
     *
     * @see Object#toString()
     */
    public String toString() {
        StringBuffer b = new StringBuffer();
        this.printNode(0, b, root);
        return b.toString();
    }

    /**
     * Returns a representative phylogeny for the given organism.
     * This phylogeny is constructed from the tree root to the node
     * representing this organism.
     *
     * @param organismName The organism's name.
     * @return The phylogeny in an array.
     * @throws BiologicalSymbolException Thrown if the specified organism is not found in the tree.
     */
    public String[] getPhylogeny(String organismName) throws BiologicalSymbolException {
        DefaultMutableTreeNode n = nodes_by_name.get(organismName);
        if (n == null) {
            throw new BiologicalSymbolException("Unknown organism", organismName, null);
        }
        // This turns the Object[] path into a String[], which works because this class only ever
        // stores String or null user objects. The first entry is "SuperRoot" once the chain
        // reaches the root.
        return Arrays.asList(n.getUserObjectPath()).toArray(new String[0]);
    }

    /**
     * Recursive method called by toString to print the tree.
     *
     * @param leadingSpaces The indentation depth of the current node.
     * @param b             The string buffer.
     * @param n             The current node.
     */
    private void printNode(int leadingSpaces, StringBuffer b, DefaultMutableTreeNode n) {
        // A node at depth d gets d+1 dashes before its name. Then d+1 pipes are written with no
        // newline, so they prefix the next line. A root with one child prints
        // "-SuperRoot\n|--child\n||".
        for (int i = 0; i < leadingSpaces; i++) {
            b.append("-");
        }
        b.append("-").append(n.getUserObject()).append("\n");
        for (int i = 0; i < leadingSpaces; i++) {
            b.append("|");
        }
        b.append("|");
        for (int i = 0; i < n.getChildCount(); i++) {
            printNode(leadingSpaces + 1, b, (DefaultMutableTreeNode) n.getChildAt(i));
        }
    }
}
