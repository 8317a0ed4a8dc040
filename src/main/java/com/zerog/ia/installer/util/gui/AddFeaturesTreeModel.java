/*
 * Adapts the installer's feature hierarchy to a checkbox tree for adding features to an existing
 * product. The Installer acts as root, and each InstallBundle gets one node, created on first
 * request and kept in two hashtables mapping node to piece and piece to node. The root's children
 * are the installer's rule-filtered features; below that they are each piece's visual children
 * whose rules are true. Any other piece maps to one shared placeholder node, whose name the tree
 * walkers skip. Checked states can be read back as a list of selected pieces or reset from an
 * InstallSet.
 */
package com.zerog.ia.installer.util.gui;

import com.zerog.ia.installer.InstallBundle;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.InstallSet;
import com.zerog.ia.installer.Installer;
import com.zerog.registry.UUID;

import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Vector;

import unnamed.Assert;
import unnamed.CheckBoxTreeModelAdapter;
import unnamed.ProductDescriptor;
import unnamed.RegistryFacade;
import unnamed.CheckboxState;
import unnamed.TreeNode;

/**
 * Tree model underlying the add features tree.
 */
public class AddFeaturesTreeModel extends CheckBoxTreeModelAdapter
{
    private final Installer installer;

    private final ProductDescriptor product;

    private final RegistryFacade productLookup;

    private final Dictionary nodeToPiece = new Hashtable();

    private final Dictionary pieceToNode = new Hashtable();

    /**
     * This single placeholder is returned for every piece that is neither a bundle nor the
     * installer. It has no nodeToPiece entry, so walkers recognise it by name and skip it.
     */
    private final TreeNode invalidNode =
        new CheckBoxTreeModelAdapter.DefaultTreeNode("!INVALID!NODE!", "", CheckboxState.UNSELECTED);

    public AddFeaturesTreeModel(
        Installer installer,
        RegistryFacade productLookup,
        UUID id,
        String version)
    {
        this.installer = installer;
        this.productLookup = productLookup;
        // Construction fails immediately when the registry holds no product for this ID and
        // version.
        this.product = productLookup.findProduct(id, version);
        if (this.product == null) {
            throw new IllegalArgumentException("No product for ID=" + id);
        }
    }
    

    /**
     * Bundles pass directly; anything else, including a null lookup result, must pass the
     * bundle-or-installer check.
     */
    private void checkPiece(Object piece)
    {
        isBundleOrInstaller(piece);
        if (!(piece instanceof InstallBundle))
            Assert.check("invalid piece: " + piece, isBundleOrInstaller(piece));
    }

    private boolean isBundleOrInstaller(Object piece)
    {
        return (piece instanceof com.zerog.ia.installer.InstallBundle || piece instanceof Installer);
    }

    private void mapNodeToPiece(TreeNode node, InstallPiece piece)
    {
        // Only bundles and the installer are registered, so only their nodes can be mapped back to
        // pieces.
        if (isBundleOrInstaller(piece))
        {
            this.pieceToNode.put(piece, node);
            
            this.nodeToPiece.put(node, piece);
        }
    }

    /**
     * Returns the cached node, or creates and registers one on first request. Repeated calls for a
     * piece therefore yield the same node object, and its checkbox state persists.
     */
    private TreeNode getNodeForPiece(InstallPiece piece)
    {
        if (isBundleOrInstaller(piece))
        {
            Object node = this.pieceToNode.get(piece);
            if (node != null)
            {
                Assert.check("invalid node", node instanceof CheckBoxTreeModelAdapter.DefaultTreeNode);
                
                return (CheckBoxTreeModelAdapter.DefaultTreeNode) node;
            }
            else
                node = createNode(piece);
            
            return (TreeNode) node;
            
        }
        return this.invalidNode;
    }

    private TreeNode createNode(InstallPiece piece)
    {
        TreeNode node =
                new CheckBoxTreeModelAdapter.DefaultTreeNode(
                    piece.getVisualName(),
                    piece.getDescription(),
                    CheckboxState.UNSELECTED);
                    
        mapNodeToPiece(node, piece);
        
        return node;
    }

    /**
     * Lookup is by node key, so it only resolves nodes that this model created.
     */
    public InstallPiece getPieceForNode(TreeNode node)
    {
        Object piece = this.nodeToPiece.get(node);
        checkPiece(piece);
        return (InstallPiece) piece;
    }

    @Override
    public int getChildNodeCount(TreeNode node)
    {
        return getChildPieces(getPieceForNode(node)).size();
    }

    @Override
    public TreeNode getChildNode(TreeNode node, int index)
    {
        Object piece = getChildPieces(getPieceForNode(node)).elementAt(index);
        checkPiece(piece);
        return getNodeForPiece((InstallPiece) piece);
    }

    private Vector getChildPieces(InstallPiece piece)
    {
        // The installer root uses its rule-filtered feature list; every other piece uses its
        // visual children whose rules are true.
        if (piece == this.installer)
        {
            return this.installer.getRuleFilteredFeatures();
        }
        
        return ((InstallPiece) piece).getVisualChildrenWithTrueRulesVector();
    }

    private InstallPiece getParentPiece(InstallPiece piece)
    {    
        InstallPiece parent = ((InstallPiece) piece).getVisualParent();
        return parent;
    }

    /**
     * Walks up visual parents recursively, refreshing each ancestor's node until a piece has no
     * parent, so parent checkboxes reflect a change below them.
     */
    @Override
    public void updateAncestors(TreeNode node)
    {
        InstallPiece piece = getPieceForNode(node);
        piece = getParentPiece(piece);
        if (piece != null)
        {
            node = getNodeForPiece(piece);
            refreshNode(node);
            updateAncestors(node);
        }
    }

    public TreeNode getRootNode()
    {
        TreeNode node = getNodeForPiece(this.installer);
        return node;
    }
    
    public Vector getSelectedBundles()
    {
        Vector selectedBundles = new Vector();
        collectSelected(selectedBundles, getRootNode());
        return selectedBundles;
    }

    /**
     * Depth-first: a checked child is added before its descendants, and children of unchecked
     * nodes are still visited.
     */
    private void collectSelected(Vector selected, TreeNode node)
    {
        for (int i = 0; i < this.getChildNodeCount(node); i++)
        {
            TreeNode childNode = getChildNode(node, i);
            String nodeName = childNode.getName();
            if (nodeName.equals("!INVALID!NODE!"))
                continue;
            InstallPiece piece = getPieceForNode(childNode);
            if (childNode.getIcon().isChecked())
            {
                selected.addElement(piece);
            }
            
            collectSelected(selected, childNode);
        }
    }

    public void updateFromInstallSet(InstallSet set)
    {
        TreeNode root = getRootNode();
        
        // The root is cleared here because applyInstallSet only sets the states of children.
        setIcon(root, CheckboxState.UNSELECTED);
        
        applyInstallSet(root, set);
    }

    private void applyInstallSet(TreeNode node, InstallSet set)
    {
        for (int i = 0; i < getChildNodeCount(node); i++)
        {
            TreeNode n = getChildNode(node, i);
            InstallPiece piece = getPieceForNode(n);
            
            // A node is checked only when the set contains its piece and the piece's own rules
            // pass with a null argument. Otherwise it is explicitly unchecked, so no earlier state
            // lingers.
            setIcon(n,
                ((set.isInstallChildPresent(piece)) && piece.checkRulesSelf(null)) ? 
                    CheckboxState.SELECTED : CheckboxState.UNSELECTED);

            applyInstallSet(n, set);
        }
    }
}
