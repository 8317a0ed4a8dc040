/*
 * Presents the installer and its bundles as a lazily built checkbox tree. Each node is created on
 * first request and linked both ways to its install piece, so later lookups return the same node
 * object. Children are re-read on every query. Selection comes in from an InstallSet through
 * applyInstallSet and goes out as checked pieces through getCheckedPieces.
 */
package unnamed;

import com.zerog.ia.installer.InstallBundle;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.InstallSet;
import com.zerog.ia.installer.Installer;

import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Installer-based implementation of <code>CheckBoxTreeModelAdapter</code>.
 */
public class InstallPieceTreeModel extends CheckBoxTreeModelAdapter
{

    private final Installer installer;
    /**
     * Both maps are filled together by associate, and getPiece needs the node to be present here,
     * so nodes must come from getNode.
     */
    private final Dictionary nodeToPiece = new Hashtable();
    private final Dictionary pieceToNode = new Hashtable();

    public InstallPieceTreeModel(Installer installer)
    {
        this.installer = installer;
    }


    private void assertValidPiece(Object object)
    {
        Assert.isTrue ("invalid piece: " + object, isBundleOrInstaller(object));
    }


    private boolean isBundleOrInstaller(Object object)
    {
        return object instanceof InstallBundle || object instanceof Installer;
    }


    private void associate(TreeNode node, InstallPiece piece)
    {
        assertValidPiece(piece);
        pieceToNode.put(piece, node);
        nodeToPiece.put(node, piece);
    }


    /**
     * Returns the cached node for a piece, or creates and records one, so a piece keeps the same
     * node across calls. A piece that is neither a bundle nor the installer fails the assertion
     * first.
     */
    private TreeNode getNode(InstallPiece piece)
    {
        assertValidPiece(piece);
        Object result = pieceToNode.get(piece);
        if (result != null)
        {
            Assert.isTrue ("invalid node", result instanceof CheckBoxTreeModelAdapter.DefaultTreeNode);
            return (CheckBoxTreeModelAdapter.DefaultTreeNode) result;
        }
        return createNode(piece);
    }


    private TreeNode createNode(InstallPiece piece)
    {
        CheckBoxTreeModelAdapter.DefaultTreeNode node = new CheckBoxTreeModelAdapter.DefaultTreeNode(piece.getVisualName(),
                piece.getDescription(), CheckboxState.UNSELECTED);
        associate(node, piece);
        return node;
    }


    public InstallPiece getPiece(TreeNode node)
    {
        Object result = nodeToPiece.get(node);
        assertValidPiece(result);
        return (InstallPiece) result;
    }


    public TreeNode getRootNode()
    {
        return getNode(installer);
    }


    @Override
    public int getChildNodeCount(TreeNode parentNode)
    {
        // The check looks only at the first child. If it is a bundle or the installer, the full
        // vector size is the count; otherwise the node counts as a leaf with 0.
        Vector children = getChildren(getPiece(parentNode));
        // only children that are bundles or the installer count as tree nodes
        return hasPieceChildren(children) ? children.size() : 0;
    }


    @Override
    public TreeNode getChildNode(TreeNode parentNode, int i)
    {
        Object piece = getChildren(getPiece(parentNode)).elementAt(i);
        assertValidPiece(piece);
        return getNode((InstallPiece) piece);
    }


    private boolean hasPieceChildren(Vector children)
    {
        return children != null && !children.isEmpty() && isBundleOrInstaller(children.elementAt(0));
    }


    /**
     * The installer's children are its rule-filtered features; any other piece supplies its
     * visible children whose rules are true.
     */
    private Vector getChildren(InstallPiece parent)
    {
        if (parent == installer)
        {
            return installer.getRuleFilteredFeatures();
        }
        return parent.getVisualChildrenWithTrueRulesVector();
    }


    private InstallPiece getParentPiece(InstallPiece piece)
    {
        return piece.getVisualParent();
    }


    @Override
    public void updateAncestors(TreeNode startNode)
    {
        // Refreshes each visual parent so its checkbox reflects changed children, and stops at a
        // piece with no visual parent.
        InstallPiece parentPiece = getParentPiece(getPiece(startNode));
        if (parentPiece != null)
        {
            TreeNode parentNode = getNode(parentPiece);
            refreshNode(parentNode);
            updateAncestors(parentNode);
        }
    }


    /**
     * The root is cleared first and only descendants are then set, so the root's own box is never
     * selected here.
     */
    public void applyInstallSet(InstallSet installSet)
    {
        setIcon(getRootNode(), CheckboxState.UNSELECTED);
        applyInstallSetRecursive(getRootNode(), installSet);
    }


    private void applyInstallSetRecursive(TreeNode parentNode, InstallSet installSet)
    {
        for (int i = 0; i < getChildNodeCount(parentNode); i++)
        {
            TreeNode childNode = getChildNode(parentNode, i);
            InstallPiece childPiece = getPiece(childNode);
            // A child is selected only if the install set contains it and its own rules pass with
            // a null argument. Its subtree is then processed the same way.
            setIcon(childNode, installSet.isInstallChildPresent(childPiece)
                    && childPiece.checkRulesSelf(null) ? CheckboxState.SELECTED : CheckboxState.UNSELECTED);
            applyInstallSetRecursive(childNode, installSet);
        }
    }


    public Vector getCheckedPieces()
    {
        Vector result = new Vector();
        collectCheckedPieces(result, getRootNode());
        return result;
    }


    /**
     * This is a pre-order walk that adds each checked descendant; the starting node is never
     * added, so the installer root never appears.
     */
    private void collectCheckedPieces(Vector checkedPieces, TreeNode parentNode)
    {
        for (int i = 0; i < getChildNodeCount(parentNode); i++)
        {
            TreeNode childNode = getChildNode(parentNode, i);
            InstallPiece childPiece = getPiece(childNode);
            if (childNode.getIcon().isChecked())
            {
                checkedPieces.addElement(childPiece);
            }
            collectCheckedPieces(checkedPieces, childNode);
        }
    }
}
