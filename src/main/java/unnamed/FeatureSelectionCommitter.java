/*
 * Turns the checkbox state of an install-piece tree into an install set: each checked piece at any
 * depth is added once. commitSelection then marks what stays unchecked with a shared
 * do-not-install rule. The rule goes on each unchecked piece and on each install component held
 * only by unchecked pieces; a component also held by a checked piece gets no rule.
 */
package unnamed;

import com.zerog.ia.installer.DoNotInstallRule;
import com.zerog.ia.installer.InstallComponent;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.InstallSet;
import com.zerog.ia.installer.Rule;
import com.zerog.util.ZGUtil;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Puts the features checked in an install features tree (console or panel) into an install set; with the rules,
 * the unchecked features (and the components only they hold) get a do-not-install rule.
 */
public class FeatureSelectionCommitter {
    /**
     * One rule instance is shared by every piece it is added to.
     */
    private static final Rule doNotInstallRule = new DoNotInstallRule();

    private final InstallPieceTreeModel treeModel;

    public FeatureSelectionCommitter(InstallPieceTreeModel treeModel) {
        this.treeModel = treeModel;
    }

    public void commitSelection(InstallSet set) {
        this.commitSelectionWithoutRules(set);
        this.applyRules();
    }

    public void commitSelectionWithoutRules(InstallSet set) {
        this.commitNodes(this.treeModel.getRootNode(), set);
    }

    // the panel's full commit (with the rules) and its commit of the custom set alone
    public void commit(InstallSet set) {
        this.commitSelection(set);
    }

    public void commitCustom(InstallSet set) {
        this.commitSelectionWithoutRules(set);
    }

    private void commitNodes(TreeNode node, InstallSet set) {
        for (int i = 0; i < this.treeModel.getChildNodeCount(node); i++) {
            TreeNode child = this.treeModel.getChildNode(node, i);
            InstallPiece piece = this.treeModel.getPiece(child);
            // isInstallChildPresent keeps a piece that is already in the set from being added
            // again, so a commit can be repeated.
            if (child.getIcon().isChecked() && !set.isInstallChildPresent(piece)) {
                set.addInstallChild(piece);
            }
            // Recursion continues below unchecked nodes, so a checked child under an unchecked
            // parent is still added.
            this.commitNodes(child, set);
        }
    }

    private void applyRules() {
        Hashtable unselectedPieces = new Hashtable();
        Hashtable selectedComps = new Hashtable();
        Hashtable unselectedComps = new Hashtable();
        this.collect(this.treeModel.getRootNode(), unselectedPieces, selectedComps, unselectedComps);
        // Any component found under a checked piece is dropped from the unselected set. If
        // component C sits under checked feature A and unchecked feature B, C lands in both tables
        // and is removed here, so only B gets the rule.
        for (Enumeration e = selectedComps.keys(); e.hasMoreElements();) {
            unselectedComps.remove(e.nextElement());
        }
        this.addDoNotInstallRules(unselectedPieces);
        this.addDoNotInstallRules(unselectedComps);
    }

    private void collect(TreeNode node, Hashtable unselectedPieces, Hashtable selectedComps, Hashtable unselectedComps) {
        for (int i = 0; i < this.treeModel.getChildNodeCount(node); i++) {
            TreeNode child = this.treeModel.getChildNode(node, i);
            InstallPiece piece = this.treeModel.getPiece(child);
            boolean checked = child.getIcon().isChecked();
            if (!checked) {
                unselectedPieces.put(piece, Boolean.TRUE);
            }
            // Only direct install children that are InstallComponent are collected; each node's
            // own checkbox decides the table, whatever its parent's state.
            Enumeration children = piece.getInstallChildren();
            while (children != null && children.hasMoreElements()) {
                Object p = children.nextElement();
                if (p instanceof InstallComponent) {
                    (checked ? selectedComps : unselectedComps).put(p, Boolean.TRUE);
                }
            }
            this.collect(child, unselectedPieces, selectedComps, unselectedComps);
        }
    }

    private void addDoNotInstallRules(Hashtable pieces) {
        for (Enumeration e = pieces.keys(); e.hasMoreElements();) {
            InstallPiece piece = (InstallPiece) e.nextElement();
            piece.addRule(doNotInstallRule);
            ZGUtil.setRuleExpressionForInstallPiece(piece, doNotInstallRule);
        }
    }
}
