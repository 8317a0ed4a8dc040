package unnamed;

import java.util.Vector;

/**
 * The console view of a check box feature tree: one numbered line per feature (the root is not
 * shown), indented by depth, with its check mark; choosing a line toggles that feature.
 */
public class ConsoleFeatureSelector {
    private final CheckBoxTreeModelAdapter model;
    private final Vector nodes = new Vector();
    private final Vector depths = new Vector();
    private final Vector parentNodes = new Vector();

    public ConsoleFeatureSelector(CheckBoxTreeModelAdapter model) {
        this.model = model;
        this.addChildren(model.getRootNode(), null, 0);
    }

    private void addChildren(TreeNode node, TreeNode parent, int depth) {
        for (int i = 0; i < this.model.getChildNodeCount(node); i++) {
            TreeNode child = this.model.getChildNode(node, i);
            this.nodes.addElement(child);
            this.depths.addElement(new Integer(depth));
            this.parentNodes.addElement(parent == null ? (Object) "" : parent);
            this.addChildren(child, child, depth + 1);
        }
    }

    public CheckBoxTreeModelAdapter getModel() {
        return this.model;
    }

    public Vector getDisplayLines() {
        Vector lines = new Vector();
        for (int i = 0; i < this.nodes.size(); i++) {
            TreeNode node = (TreeNode) this.nodes.elementAt(i);
            StringBuffer line = new StringBuffer();
            for (int d = ((Integer) this.depths.elementAt(i)).intValue(); d > 0; d--) {
                line.append("    ");
            }
            CheckboxState icon = node.getIcon();
            line.append(icon == CheckboxState.SELECTED ? "[X] " : (icon == CheckboxState.UNSELECTED ? "[ ] " : "[~] "));
            line.append(node.getName());
            lines.addElement(line.toString());
        }
        return lines;
    }

    // per line, the text shown for '?<number>': the feature's description, or its name
    public Vector getNodeNames() {
        Vector texts = new Vector();
        for (int i = 0; i < this.nodes.size(); i++) {
            TreeNode node = (TreeNode) this.nodes.elementAt(i);
            String description = node.getDescription();
            texts.addElement(description == null || description.trim().length() == 0 ? node.getName() : description);
        }
        return texts;
    }

    public TreeNode getNode(int index) {
        return (TreeNode) this.nodes.elementAt(index);
    }

    // the feature above the node, or null for a top feature (or no node)
    public TreeNode getParentNode(TreeNode node) {
        int index = this.nodes.indexOf(node);
        if (index < 0) {
            return null;
        }
        Object parent = this.parentNodes.elementAt(index);
        return parent instanceof TreeNode ? (TreeNode) parent : null;
    }

    /**
     * Toggles the feature on the line. Unless alone, its sub features follow it and the marks of
     * the features above it are brought up to date.
     */
    public void selectNode(int index, boolean alone) {
        TreeNode node = this.getNode(index);
        CheckboxState icon = CheckboxState.negate(node.getIcon());
        if (alone) {
            ((CheckBoxTreeModelAdapter.DefaultTreeNode) node).setIcon(icon);
            this.model.nodeChanged(node);
        } else {
            this.model.setIcon(node, icon);
            this.model.updateAncestors(node);
        }
    }
}
