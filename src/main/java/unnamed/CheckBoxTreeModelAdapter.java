package unnamed;

import java.util.Vector;

/**
 * The base of the check box tree models (features to install, features to uninstall). The
 * subclass gives the nodes and their children; this keeps the listeners and the check states:
 * checking or unchecking a node does the same to everything under it, and a node whose children
 * differ shows as partially checked.
 */
public abstract class CheckBoxTreeModelAdapter implements TreeModel {

    /**
     * Listeners in the order they were added, each once.
     */
    private Vector listeners = new Vector();

    public abstract TreeNode getRootNode();

    public abstract int getChildNodeCount(TreeNode node);

    public abstract TreeNode getChildNode(TreeNode node, int index);

    // brings the check states of the node's ancestors up to date with the node
    public abstract void updateAncestors(TreeNode node);

    /**
     * A leaf is a node the subclass gives no children.
     */
    public boolean isLeaf(TreeNode node) {
        return this.getChildNodeCount(node) == 0;
    }

    public void addTreeListener(TreeListener listener) {
        if (!this.listeners.contains(listener)) {
            this.listeners.addElement(listener);
        }
    }

    public void removeTreeListener(TreeListener listener) {
        this.listeners.removeElement(listener);
    }

    public void nodeChanged(TreeNode node) {
        TreeNodeEvent event = new TreeNodeEvent(this, node);
        // Copied first, so a listener may add or remove listeners while it is being told.
        Vector copy = (Vector) this.listeners.clone();
        for (int i = 0; i < copy.size(); i++) {
            ((TreeListener) copy.elementAt(i)).nodeChanged(event);
        }
    }

    // the node and everything under it take the icon
    public void setIcon(TreeNode node, CheckboxState icon) {
        ((DefaultTreeNode) node).setIcon(icon);
        // THIRD_STATE goes to the node only. Checked and unchecked spread to every descendant, and
        // each descendant is announced before the node itself.
        if (icon != CheckboxState.THIRD_STATE) {
            for (int i = 0; i < this.getChildNodeCount(node); i++) {
                this.setIcon(this.getChildNode(node, i), icon);
            }
        }
        this.nodeChanged(node);
    }

    // the node's icon from its children's: checked when all are, unchecked when none is,
    // partially checked otherwise (a node without children keeps its icon)
    public void refreshNode(TreeNode node) {
        int count = this.getChildNodeCount(node);
        // A node without children keeps its icon and is not announced.
        if (count == 0) {
            return;
        }
        int selected = 0;
        int unselected = 0;
        // Partially checked children count as neither, so any one of them makes the parent
        // partial.
        for (int i = 0; i < count; i++) {
            CheckboxState icon = this.getChildNode(node, i).getIcon();
            if (icon == CheckboxState.SELECTED) {
                selected++;
            } else if (icon == CheckboxState.UNSELECTED) {
                unselected++;
            }
        }
        // For example, 2 of 3 children checked gives THIRD_STATE and 3 of 3 gives SELECTED. Only
        // this node changes, not its ancestors.
        CheckboxState icon = selected == count ? CheckboxState.SELECTED : (unselected == count ? CheckboxState.UNSELECTED : CheckboxState.THIRD_STATE);
        ((DefaultTreeNode) node).setIcon(icon);
        this.nodeChanged(node);
    }

    /**
     * setIcon and refreshNode cast to this class, so any other kind of TreeNode makes them fail.
     */
    public static class DefaultTreeNode implements TreeNode {

        private String name;
        private String description;
        private CheckboxState icon;

        public DefaultTreeNode(String name, CheckboxState icon) {
            // The description defaults to empty.
            this(name, "", icon);
        }

        public DefaultTreeNode(String name, String description, CheckboxState icon) {
            this.name = name;
            this.description = description;
            this.icon = icon;
        }

        public String getName() {
            return this.name;
        }

        public String getDescription() {
            return this.description;
        }

        public CheckboxState getIcon() {
            return this.icon;
        }

        public void setIcon(CheckboxState icon) {
            this.icon = icon;
        }

        public String toString() {
            return this.name;
        }
    }
}
