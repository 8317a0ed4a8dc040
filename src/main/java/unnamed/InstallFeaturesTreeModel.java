package unnamed;

import com.zerog.ia.installer.InstallBundle;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.InstallSet;
import com.zerog.ia.installer.Installer;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Tree model of the features to install: the installer is the root, its features whose rules
 * pass are the top nodes, and each feature's sub features (with passing rules) are its children.
 */
public class InstallFeaturesTreeModel extends CheckBoxTreeModelAdapter {
    private final Installer installer;
    private final Hashtable nodeToPiece = new Hashtable();
    private final Hashtable pieceToNode = new Hashtable();

    public InstallFeaturesTreeModel(Installer installer) {
        this.installer = installer;
    }

    public TreeNode getRootNode() {
        return this.getNodeForPiece(this.installer);
    }

    public int getChildNodeCount(TreeNode node) {
        return this.getChildPieces(this.getPiece(node)).size();
    }

    public TreeNode getChildNode(TreeNode node, int index) {
        return this.getNodeForPiece((InstallPiece) this.getChildPieces(this.getPiece(node)).elementAt(index));
    }

    public void updateAncestors(TreeNode node) {
        InstallPiece piece = this.getPiece(node);
        if (piece == null || piece == this.installer) {
            return;
        }
        InstallPiece parent = piece.getVisualParent();
        if (!(parent instanceof InstallBundle)) {
            parent = this.installer;
        }
        TreeNode parentNode = this.getNodeForPiece(parent);
        this.refreshNode(parentNode);
        this.updateAncestors(parentNode);
    }

    public InstallPiece getPiece(TreeNode node) {
        return (InstallPiece) this.nodeToPiece.get(node);
    }

    // checks the features of the set (whose rules pass), unchecks the others
    public void applyInstallSet(InstallSet set) {
        TreeNode root = this.getRootNode();
        this.setIcon(root, CheckboxState.UNSELECTED);
        if (set != null) {
            this.applyInstallSet(root, set);
        }
    }

    private void applyInstallSet(TreeNode node, InstallSet set) {
        for (int i = 0; i < this.getChildNodeCount(node); i++) {
            TreeNode child = this.getChildNode(node, i);
            InstallPiece piece = this.getPiece(child);
            boolean selected = set.isInstallChildPresent(piece) && piece.checkRulesSelf(null);
            ((CheckBoxTreeModelAdapter.DefaultTreeNode) child).setIcon(CheckboxState.fromBoolean(selected));
            this.nodeChanged(child);
            this.applyInstallSet(child, set);
        }
    }

    // the features whose node is checked (or partly checked), parents before children
    public Vector getCheckedPieces() {
        Vector checked = new Vector();
        this.collectChecked(this.getRootNode(), checked);
        return checked;
    }

    private void collectChecked(TreeNode node, Vector checked) {
        for (int i = 0; i < this.getChildNodeCount(node); i++) {
            TreeNode child = this.getChildNode(node, i);
            if (child.getIcon().isChecked()) {
                checked.addElement(this.getPiece(child));
            }
            this.collectChecked(child, checked);
        }
    }

    private Vector getChildPieces(InstallPiece piece) {
        if (piece == this.installer) {
            return this.installer.getRuleFilteredFeatures();
        }
        Vector features = new Vector();
        if (piece != null) {
            for (Enumeration e = piece.getVisualChildrenWithTrueRulesVector().elements(); e.hasMoreElements();) {
                Object child = e.nextElement();
                if (child instanceof InstallBundle) {
                    features.addElement(child);
                }
            }
        }
        return features;
    }

    private TreeNode getNodeForPiece(InstallPiece piece) {
        TreeNode node = (TreeNode) this.pieceToNode.get(piece);
        if (node == null) {
            String name = piece.getVisualName();
            String description = piece.getDescription();
            node = new CheckBoxTreeModelAdapter.DefaultTreeNode(name, description == null ? "" : description, CheckboxState.UNSELECTED);
            this.pieceToNode.put(piece, node);
            this.nodeToPiece.put(node, piece);
        }
        return node;
    }
}
