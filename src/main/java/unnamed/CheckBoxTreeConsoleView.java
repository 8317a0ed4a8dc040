package unnamed;

import com.zerog.ia.installer.InstallBundle;
import com.zerog.ia.installer.InstallComponent;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.util.gui.AddFeaturesTreeModel;
import com.zerog.util.ZGUtil;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Presents a checkbox tree as numbered text lines for a console, flattening the model's tree into
 * a list that the index-based methods share.
 */
public class CheckBoxTreeConsoleView {

// Fields
    private CheckBoxTreeModelAdapter model;

    public CheckBoxTreeConsoleView(CheckBoxTreeModelAdapter model)
    {
        this.model = model;
    }

    /**
     * Builds a fresh depth-first, parent-before-children list of every listed node below the root
     * on each call, so indexes are positions in that list.
     */
    private Vector collectNodes(boolean selectUnchecked)
    {
        Vector nodes = new Vector();
        collectVisibleNodes(model.getRootNode(), nodes, selectUnchecked);
        return nodes;
    }

    /**
     * Passes true, so in install mode 1 every listing made through this method also switches
     * unselected, not-yet-installed pieces to selected.
     */
    private Vector getAllNodes() { return collectNodes(true); }

    /**
     * The index must be below the size of the list built with the same flag, or elementAt throws
     * ArrayIndexOutOfBoundsException.
     */
    private TreeNode getNodeAt(int index, boolean selectUnchecked)
    {
        Vector nodes = collectNodes(selectUnchecked);
        return (TreeNode)nodes.elementAt(index);
    }

    public TreeNode getNode(int index) { return getNodeAt(index, true); }

    /**
     * Toggles the node at the given list position with CheckboxState.negate, then lets the model
     * recompute the ancestors' states from the new value.
     */
    public void selectNode(int index, boolean selectUnchecked)
    {
        TreeNode node = getNodeAt(index, selectUnchecked);
        model.setIcon(node, CheckboxState.negate(node.getIcon()));
        model.updateAncestors(node);
    }

    /**
     * Walks the tree recursively, appending nodes to the caller's vector. The root itself is never
     * appended, and nodes named "!INVALID!NODE!" are neither appended nor descended into.
     */
    public void collectVisibleNodes(TreeNode node, Vector nodes, boolean selectUnchecked)
    {
        if(node != model.getRootNode()) {
            // in feature mode only pieces that are not installed yet are listed
            InstallPiece ip = null;
            if(!node.getName().equals("!INVALID!NODE!")) {
                // In mode 1 the model is cast to AddFeaturesTreeModel, and a node is listed only
                // when it maps to a piece that is not already installed. Its children are still
                // visited either way.
                if (InstallerModeController.getInstallMode() == 1) {
                    ip = ((AddFeaturesTreeModel) model).getPieceForNode(node);

                    if (ip != null && !ZGUtil.checkIfAlreadyInstalled((InstallBundle) ip)) {
                        if (node.getIcon() == CheckboxState.UNSELECTED && selectUnchecked)
                            ((CheckBoxTreeModelAdapter.DefaultTreeNode) node).setIcon(CheckboxState.SELECTED);
                        nodes.addElement(node);
                    }
                } else {
                    nodes.addElement(node);
                }
            }
        }
        // Children are visited even when their parent was filtered out above, so the list can hold
        // a node without its parent.
        if(!node.getName().equals("!INVALID!NODE!")) {
            Vector children = getChildNodes(node);
            Enumeration childEnum = children.elements();
            while (childEnum.hasMoreElements()) {
                TreeNode child = (TreeNode) childEnum.nextElement();
                collectVisibleNodes(child, nodes, selectUnchecked);
            }
        }
    }

    /**
     * Returns the node's direct children in model order, and an empty vector for the invalid
     * placeholder node.
     */
    private Vector getChildNodes(TreeNode node)
    {
        Vector children = new Vector();

        // for the invalid leaf node, return 0 child count
        // so no need to get the child node
        if (node.getName().equals("!INVALID!NODE!"))
            return children;

        int childCount = model.getChildNodeCount(node);
        for(int i = 0; i < childCount; i++)
            children.addElement(model.getChildNode(node, i));

        return children;
    }

    /**
     * Nodes in any state other than the three known ones get no marker.
     */
    private String getStateMarker(TreeNode node)
    {
        CheckboxState state = node.getIcon();
        if(state == CheckboxState.SELECTED)
            return "[X] ";
        if(state == CheckboxState.UNSELECTED)
            return "[ ] ";
        if(state == CheckboxState.THIRD_STATE)
            return "[-] ";
        else
            return "";
    }

    public Vector getDisplayLines()
    {
        Vector lines = new Vector();
        Vector allNodes = getAllNodes();
        Enumeration nodeEnum = allNodes.elements();
        boolean hasActiveChildren;
        InstallComponent component;
        while(nodeEnum.hasMoreElements())
        {
            TreeNode node = (TreeNode)nodeEnum.nextElement();
            // In modes 1 and 3 with a feature model, a line is kept for a piece of the default
            // project, or for a bundle of another project that has at least one component whose
            // install children have rules that evaluate true.
            if((InstallerModeController.getInstallMode() == 1 || InstallerModeController.getInstallMode() == 3) && model instanceof AddFeaturesTreeModel) {
                InstallPiece ip = ((AddFeaturesTreeModel) model).getPieceForNode(node);
                // pieces of another project are only shown when one of their components has children with true rules
                hasActiveChildren = false;
                if (ip instanceof InstallBundle && ip.getProject() != ip.getInstaller().getDefaultProject()) {
                    Vector installChildren = ip.getAllInstallChildren();
                    for (int i = 0; i < installChildren.size(); i++) {
                        if (installChildren.get(i) instanceof InstallComponent) {
                            component = (InstallComponent) installChildren.get(i);
                            if (component.hasInstallChildrenWithTrueRules()) {
                                hasActiveChildren = true;
                                break;
                            }
                        }
                    }
                }
                if (hasActiveChildren || ip.getProject() == ip.getInstaller().getDefaultProject()) {
                    lines.addElement(getIndentPrefix(node) + getStateMarker(node) + node.getName());
                }
            }else // no need to check the rules here
                lines.addElement(getIndentPrefix(node) + getStateMarker(node) + node.getName());
        }
        return lines;
    }

    public Vector getNodeNames()
    {
        Vector names = new Vector();
        Vector allNodes = getAllNodes();
        Enumeration nodeEnum = allNodes.elements();
        while(nodeEnum.hasMoreElements())
        {
            TreeNode node = (TreeNode)nodeEnum.nextElement();
            names.addElement(node.getDescription());
        }

        return names;
    }

    /**
     * Searches only the listed nodes, which never include the root, so a top-level node and any
     * node whose parent was filtered out both get null.
     */
    public TreeNode getParentNode(TreeNode node)
    {
        Vector allNodes = getAllNodes();
        Enumeration nodeEnum = allNodes.elements();
        while(nodeEnum.hasMoreElements())
        {
            TreeNode candidate = (TreeNode)nodeEnum.nextElement();
            Vector children = getChildNodes(candidate);
            if(children.contains(node))
                return candidate;
        }

        return null;
    }

    /**
     * Counts levels by repeated parent lookups. A top-level node stops at depth 1 with a null
     * parent. A grandchild of the root goes 1, then its parent's lookup gives null, ending at 2.
     */
    private int getDepth(TreeNode node)
    {
        TreeNode root = model.getRootNode();
        if(node == root)
            return 0;
        TreeNode parent = getParentNode(node);
        int depth;
        for(depth = 1; parent != null && parent != root; depth++)
            parent = getParentNode(parent);

        return depth;
    }

    /**
     * Depths 0 and 1 get no prefix. Depth 2 gives one space plus "|-", and depth 3 gives four
     * spaces plus "|-", since each level adds three spaces.
     */
    private String getIndentPrefix(TreeNode node)
    {
        int depth = getDepth(node);
        if(depth <= 1)
        {
            return "";
        } else
        {
            String prefix = makeSpaces(3 * (depth - 2) + 1);
            prefix = prefix + "|-";
            return prefix;
        }
    }

    /**
     * Builds the string by repeated concatenation, and a count of zero or less returns the empty
     * string.
     */
    private String makeSpaces(int count)
    {
        String spaces = "";
        for(int i = 0; i < count; i++)
            spaces = spaces + " ";

        return spaces;
    }

    public CheckBoxTreeModelAdapter getModel()
    {
        return model;
    }

}
