/*
 * Transfers the checkbox states of an AddFeaturesTreeModel into an InstallSet and can mark
 * unselected pieces so they are not installed. commitNodes walks the tree depth-first and adds
 * each checked piece that is not yet in the set. applyRules then collects the unchecked tree
 * pieces and the InstallComponent children of unchecked nodes. It drops components that some
 * checked node also contains and attaches one shared DoNotInstallRule to each remaining piece. The
 * tree must already hold the user's selections before either commit method is called.
 */
package com.zerog.ia.installer.util.gui;

import com.zerog.ia.installer.DoNotInstallRule;
import com.zerog.ia.installer.InstallBundle;
import com.zerog.ia.installer.InstallComponent;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.InstallSet;
import com.zerog.ia.installer.Rule;
import com.zerog.util.ZGUtil;

import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;

import unnamed.InstallerModeController;
import unnamed.TreeNode;

/**
 * Commits the selections made in the add features tree to an installation.
 */
public class FeatureSelectionCommitterForAddFeatures
{
    /**
     * One rule instance is shared by every piece it is added to.
     */
    private static final Rule doNotInstallRule = new DoNotInstallRule();

    private final AddFeaturesTreeModel treeModel;


    public FeatureSelectionCommitterForAddFeatures(AddFeaturesTreeModel treeModel)
    {
        this.treeModel = treeModel;
    }

    public void commitSelection(InstallSet set)
    {
        TreeNode rootNode = this.treeModel.getRootNode();
        commitNodes(rootNode, set);
        
        // Rules are applied only after the set is filled; commitSelectionWithoutRules yields the
        // same set without altering any piece.
        applyRules();
    }

    public void commitSelectionWithoutRules(InstallSet set)
    {
        TreeNode rootNode = this.treeModel.getRootNode();
        commitNodes(rootNode, set);
    }

    private void commitNodes(TreeNode node, InstallSet set)
    {
        for (int i = 0; i < this.treeModel.getChildNodeCount(node); i++)
        {
            TreeNode childNode = this.treeModel.getChildNode(node, i);
            String nodeName = childNode.getName();
            if (nodeName.equals("!INVALID!NODE!"))
                continue;
            InstallPiece piece = this.treeModel.getPieceForNode(childNode);
            if (childNode.getIcon().isChecked() && !set.isInstallChildPresent(piece))
            {
                // With maintenance action 1, a checked piece is added only if ZGUtil reports it
                // not yet installed, and the piece is cast to InstallBundle. Any other action adds
                // every checked piece.
                if (InstallerModeController.getMaintenanceAction() ==1 && 
                    !ZGUtil.checkIfAlreadyInstalled((InstallBundle) piece))
                 {
                    set.addInstallChild(piece);
                 }
                 else if (InstallerModeController.getMaintenanceAction() != 1)
                    set.addInstallChild(piece);
            }

            commitNodes(childNode, set);
        }
    }

    private void applyRules()
    {
        Dictionary unselectedRootPieces = new Hashtable();
        // Collection starts at the root, so the installer piece itself is included when the root
        // is unchecked.
        collectUnselected(this.treeModel.getRootNode(), unselectedRootPieces);
        Dictionary selectedComps = new Hashtable();
        Dictionary unselectedComps = new Hashtable();
        collectInstallComponents(this.treeModel.getRootNode(), selectedComps, unselectedComps);
        // A component under both a checked and an unchecked node stays installable. For example,
        // component C under checked A and unchecked B lands in both maps and is then removed from
        // the unselected one.
        removeOverlapping(unselectedComps, selectedComps);
        applyDoNotInstallRules(unselectedRootPieces);
        applyDoNotInstallRules(unselectedComps);
    }

    private void collectUnselected(TreeNode node, Dictionary outUnselected)
    {
        InstallPiece piece = this.treeModel.getPieceForNode(node);
        
        if (!node.getIcon().isChecked())
        {
            outUnselected.put(piece, Boolean.TRUE);
        }
        
        for (int i = 0; i < this.treeModel.getChildNodeCount(node); i++)
            collectUnselected(this.treeModel.getChildNode(node, i), outUnselected);
    }

    private void collectInstallComponents(TreeNode node, Dictionary outSelected, Dictionary outUnselected)
    {
        collectChildComponents(node, outSelected, outUnselected);
        
        for (int i = 0; i < this.treeModel.getChildNodeCount(node); i++)
            collectInstallComponents(this.treeModel.getChildNode(node, i), outSelected, outUnselected);
    }

    private void collectChildComponents(TreeNode node, Dictionary outSelected, Dictionary outUnselected)
    {
        InstallPiece piece = this.treeModel.getPieceForNode(node);
        
        // Pieces without install children contribute no components.
        if (piece.getInstallChildren() == null)
            return;

        java.util.Enumeration enu = piece.getInstallChildren();
        while (enu.hasMoreElements())
        {
            InstallPiece p = (InstallPiece) enu.nextElement();
            if (p instanceof InstallComponent)
            {
                // Each component is classified by its parent node's checkbox, not by any state of
                // its own.
                if (node.getIcon().isChecked())
                    outSelected.put(p, Boolean.TRUE);
                else
                    outUnselected.put(p, Boolean.TRUE);
            }
        }
    }

    private void applyDoNotInstallRules(Dictionary pieces)
    {
        for (Enumeration en = pieces.keys(); en.hasMoreElements(); )
            addDoNotInstallRule((InstallPiece) en.nextElement());
    }

    private void addDoNotInstallRule(InstallPiece piece)
    {
        piece.addRule(doNotInstallRule);
        ZGUtil.setRuleExpressionForInstallPiece(piece, doNotInstallRule);
    }

    /**
     * Only unselected is changed: every key also present in selected is removed from it.
     */
    private void removeOverlapping(Dictionary unselected, Dictionary selected)
    {
        for (Enumeration enu = unselected.keys(); enu.hasMoreElements(); )
        {
            Object key = enu.nextElement();
            if (selected.get(key) != null)
                unselected.remove(key);
        }
    }
}
