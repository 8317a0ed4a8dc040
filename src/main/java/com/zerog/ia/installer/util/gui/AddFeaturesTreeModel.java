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
import unnamed.CheckboxTreeModel;
import unnamed.ProductInfo;
import unnamed.ProductRegistry;
import unnamed.CheckboxState;
import unnamed.CheckboxTreeNode;

/**
 * Tree model underlying the add features tree.
 */
public class AddFeaturesTreeModel extends CheckboxTreeModel
{
    private final Installer installer;

    private final ProductInfo product;

    private final ProductRegistry productLookup;

    private final Dictionary nodeToPiece = new Hashtable();

    private final Dictionary pieceToNode = new Hashtable();

    private final CheckboxTreeNode invalidNode =
        new CheckboxTreeModel.DefaultTreeNode("!INVALID!NODE!", "", CheckboxState.UNSELECTED);

    public AddFeaturesTreeModel(
        Installer installer,
        ProductRegistry productLookup,
        UUID id,
        String version)
    {
        this.installer = installer;
        this.productLookup = productLookup;
        this.product = productLookup.findProduct(id, version);
        if (this.product == null) {
            throw new IllegalArgumentException("No product for ID=" + id);
        }
    }
    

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

    private void mapNodeToPiece(CheckboxTreeNode node, InstallPiece piece)
    {
        if (isBundleOrInstaller(piece))
        {
            this.pieceToNode.put(piece, node);
            
            this.nodeToPiece.put(node, piece);
        }
    }

    private CheckboxTreeNode getNodeForPiece(InstallPiece piece)
    {
        if (isBundleOrInstaller(piece))
        {
            Object node = this.pieceToNode.get(piece);
            if (node != null)
            {
                Assert.check("invalid node", node instanceof CheckboxTreeModel.DefaultTreeNode);
                
                return (CheckboxTreeModel.DefaultTreeNode) node;
            }
            else
                node = createNode(piece);
            
            return (CheckboxTreeNode) node;
            
        }
        return this.invalidNode;
    }

    private CheckboxTreeNode createNode(InstallPiece piece)
    {
        CheckboxTreeNode node =
                new CheckboxTreeModel.DefaultTreeNode(
                    piece.getVisualName(),
                    piece.getDescription(),
                    CheckboxState.UNSELECTED);
                    
        mapNodeToPiece(node, piece);
        
        return node;
    }

    public InstallPiece getPieceForNode(CheckboxTreeNode node)
    {
        Object piece = this.nodeToPiece.get(node);
        checkPiece(piece);
        return (InstallPiece) piece;
    }

    @Override
    public int getChildNodeCount(CheckboxTreeNode node)
    {
        return getChildPieces(getPieceForNode(node)).size();
    }

    @Override
    public CheckboxTreeNode getChildNode(CheckboxTreeNode node, int index)
    {
        Object piece = getChildPieces(getPieceForNode(node)).elementAt(index);
        checkPiece(piece);
        return getNodeForPiece((InstallPiece) piece);
    }

    private Vector getChildPieces(InstallPiece piece)
    {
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

    @Override
    public void refreshAncestors(CheckboxTreeNode node)
    {
        InstallPiece piece = getPieceForNode(node);
        piece = getParentPiece(piece);
        if (piece != null)
        {
            node = getNodeForPiece(piece);
            refreshNode(node);
            refreshAncestors(node);
        }
    }

    public CheckboxTreeNode getRootNode()
    {
        CheckboxTreeNode node = getNodeForPiece(this.installer);
        return node;
    }
    
    public Vector getSelectedBundles()
    {
        Vector selectedBundles = new Vector();
        collectSelected(selectedBundles, getRootNode());
        return selectedBundles;
    }

    private void collectSelected(Vector selected, CheckboxTreeNode node)
    {
        for (int i = 0; i < this.getChildNodeCount(node); i++)
        {
            CheckboxTreeNode childNode = getChildNode(node, i);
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
        CheckboxTreeNode root = getRootNode();
        
        setNodeState(root, CheckboxState.UNSELECTED);
        
        applyInstallSet(root, set);
    }

    private void applyInstallSet(CheckboxTreeNode node, InstallSet set)
    {
        for (int i = 0; i < getChildNodeCount(node); i++)
        {
            CheckboxTreeNode n = getChildNode(node, i);
            InstallPiece piece = getPieceForNode(n);
            
            setNodeState(n,
                ((set.isInstallChildPresent(piece)) && piece.checkRulesSelf(null)) ? 
                    CheckboxState.SELECTED : CheckboxState.UNSELECTED);

            applyInstallSet(n, set);
        }
    }
}
