package unnamed;

import com.zerog.ia.installer.InstallBundle;
import com.zerog.ia.installer.InstallComponent;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.util.gui.AddFeaturesTreeModel;
import com.zerog.util.ZGUtil;

import java.util.Enumeration;
import java.util.Vector;

public class Flexeraac1 {

// Fields
    private Flexeraar0 model;

    public Flexeraac1(Flexeraar0 model)
    {
        this.model = model;
    }

    private Vector collectNodes(boolean selectUnchecked)
    {
        Vector nodes = new Vector();
        collectVisibleNodes(model.getRootNode(), nodes, selectUnchecked);
        return nodes;
    }

    private Vector getAllNodes() { return collectNodes(true); }

    private Flexeraar1 getNodeAt(int index, boolean selectUnchecked)
    {
        Vector nodes = collectNodes(selectUnchecked);
        return (Flexeraar1) (Flexeraar1)nodes.elementAt(index);
    }

    public Flexeraar1 getNode(int index) { return getNodeAt(index, true); }

    public void selectNode(int index, boolean selectUnchecked)
    {
        Flexeraar1 node = getNodeAt(index, selectUnchecked);
        model.ac(node);
    }

    public void collectVisibleNodes(Flexeraar1 node, Vector nodes, boolean selectUnchecked)
    {
        if(node != model.getRootNode()) {
            // in feature mode only pieces that are not installed yet are listed
            InstallPiece ip = null;
            if(!node.aa().equals("!INVALID!NODE!")) {
                if (Flexeraaqu.ac() == 1) {
                    ip = ((AddFeaturesTreeModel) model).getPieceForNode(node);

                    if (ip != null && !ZGUtil.checkIfAlreadyInstalled((InstallBundle) ip)) {
                        if (node.ac() == Flexeraaqw.ab && selectUnchecked)
                            ((Flexeraams.aaa) node).ad(Flexeraaqw.aa);
                        nodes.addElement(node);
                    }
                } else {
                    nodes.addElement(node);
                }
            }
        }
        if(!node.aa().equals("!INVALID!NODE!")) {
            Vector children = getChildNodes(node);
            Enumeration childEnum = children.elements();
            while (childEnum.hasMoreElements()) {
                Flexeraar1 child = (Flexeraar1) (Flexeraar1) childEnum.nextElement();
                collectVisibleNodes(child, nodes, selectUnchecked);
            }
        }
    }

    private Vector getChildNodes(Flexeraar1 node)
    {
        Vector children = new Vector();

        // for the invalid leaf node, return 0 child count
        // so no need to get the child node
        if (node.aa().equals("!INVALID!NODE!"))
            return children;

        int childCount = model.getChildNodeCount(node);
        for(int i = 0; i < childCount; i++)
            children.addElement(model.getChildNode(node, i));

        return children;
    }

    private String getStateMarker(Flexeraar1 node)
    {
        Flexeraaqw state = node.ac();
        if(state == Flexeraaqw.aa)
            return "[X] ";
        if(state == Flexeraaqw.ab)
            return "[ ] ";
        if(state == Flexeraaqw.ac)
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
            Flexeraar1 node = (Flexeraar1)(Flexeraar1)nodeEnum.nextElement();
            if(Flexeraaqu.ac() == 1 || Flexeraaqu.ac() == 3) {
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
                    lines.addElement(getIndentPrefix(node) + getStateMarker(node) + node.aa());
                }
            }else // no need to check the rules here
                lines.addElement(getIndentPrefix(node) + getStateMarker(node) + node.aa());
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
            Flexeraar1 node = (Flexeraar1)(Flexeraar1)nodeEnum.nextElement();
            names.addElement(node.ab());
        }

        return names;
    }

    public Flexeraar1 getParentNode(Flexeraar1 node)
    {
        Vector allNodes = getAllNodes();
        Enumeration nodeEnum = allNodes.elements();
        while(nodeEnum.hasMoreElements())
        {
            Flexeraar1 candidate = (Flexeraar1)(Flexeraar1)nodeEnum.nextElement();
            Vector children = getChildNodes(candidate);
            if(children.contains(node))
                return candidate;
        }

        return null;
    }

    private int getDepth(Flexeraar1 node)
    {
        Flexeraar1 root = model.getRootNode();
        if(node == root)
            return 0;
        Flexeraar1 parent = getParentNode(node);
        int depth;
        for(depth = 1; parent != null && parent != root; depth++)
            parent = getParentNode(parent);

        return depth;
    }

    private String getIndentPrefix(Flexeraar1 node)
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

    private String makeSpaces(int count)
    {
        String spaces = "";
        for(int i = 0; i < count; i++)
            spaces = spaces + " ";

        return spaces;
    }

    public Flexeraar0 getModel()
    {
        return model;
    }

}
