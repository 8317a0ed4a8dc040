package unnamed;

import com.zerog.ia.installer.Uninstaller;
import com.zerog.ia.installer.util.VariableManager;
import com.zerog.registry.FeatureDescriptor;
import com.zerog.registry.UUID;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Tree model of the installed features of a product (from the product registry), for choosing
 * what to uninstall. With checkMeansUninstall a checked feature is removed, otherwise a checked
 * feature is kept; at first everything is to be removed.
 */
public class UninstallFeaturesTreeModel extends CheckBoxTreeModelAdapter {
    private final RegistryFacade registry;
    private final ProductDescriptor product;
    private final boolean checkMeansUninstall;
    private final TreeNode rootNode;
    private final Hashtable nodeToFeature = new Hashtable();
    private final Hashtable children = new Hashtable();
    private final Hashtable parents = new Hashtable();

    public UninstallFeaturesTreeModel(RegistryFacade registry, UUID productID, String productPath, boolean checkMeansUninstall) {
        this.registry = registry;
        this.checkMeansUninstall = checkMeansUninstall;
        this.product = registry.getLocalProduct(productID, productPath);
        if (this.product == null) {
            throw new IllegalArgumentException("No product for ID=" + productID);
        }
        CheckboxState initial = CheckboxState.fromBoolean(checkMeansUninstall);
        this.rootNode = new CheckBoxTreeModelAdapter.DefaultTreeNode(this.product.getName(), "", initial);
        this.addChildren(this.rootNode, registry.getFeatures(this.product), initial);
    }

    private void addChildren(TreeNode parent, Enumeration features, CheckboxState initial) {
        Vector nodes = new Vector();
        this.children.put(parent, nodes);
        while (features != null && features.hasMoreElements()) {
            FeatureDescriptor feature = (FeatureDescriptor) features.nextElement();
            String name = feature.getName();
            String description = feature.getDescription();
            TreeNode node = new CheckBoxTreeModelAdapter.DefaultTreeNode(name == null ? feature.getShortName() : name, description == null ? "" : description, initial);
            this.nodeToFeature.put(node, feature);
            this.parents.put(node, parent);
            nodes.addElement(node);
            this.addChildren(node, this.registry.getChildFeatures(feature), initial);
        }
    }

    public TreeNode getRootNode() {
        return this.rootNode;
    }

    public int getChildNodeCount(TreeNode node) {
        Vector nodes = (Vector) this.children.get(node);
        return nodes == null ? 0 : nodes.size();
    }

    public TreeNode getChildNode(TreeNode node, int index) {
        return (TreeNode) ((Vector) this.children.get(node)).elementAt(index);
    }

    public void updateAncestors(TreeNode node) {
        TreeNode parent = (TreeNode) this.parents.get(node);
        if (parent != null) {
            this.refreshNode(parent);
            this.updateAncestors(parent);
        }
    }

    public FeatureDescriptor getFeature(TreeNode node) {
        return (FeatureDescriptor) this.nodeToFeature.get(node);
    }

    // the installed features the user chose to remove
    public FeatureDescriptor[] getFeaturesToUninstall() {
        Vector features = new Vector();
        this.collectToUninstall(this.rootNode, features);
        FeatureDescriptor[] result = new FeatureDescriptor[features.size()];
        features.copyInto(result);
        return result;
    }

    private void collectToUninstall(TreeNode node, Vector features) {
        for (int i = 0; i < this.getChildNodeCount(node); i++) {
            TreeNode child = this.getChildNode(node, i);
            // a partly checked feature is kept when checking means uninstall, and kept otherwise too
            boolean remove = this.checkMeansUninstall ? child.getIcon() == CheckboxState.SELECTED : child.getIcon() == CheckboxState.UNSELECTED;
            if (remove) {
                features.addElement(this.getFeature(child));
            }
            this.collectToUninstall(child, features);
        }
    }

    public void setUninstallSelection(Uninstaller uninstaller) {
        uninstaller.getUninstallDescriptorList().setUserChosenFeaturesToBeUninstalled(this.getFeaturesToUninstall());
    }

    // FEATURE_UNINSTALL_LIST := the names of the features to remove
    public void publishUninstallList() {
        FeatureDescriptor[] features = this.getFeaturesToUninstall();
        StringBuffer names = new StringBuffer();
        for (int i = 0; i < features.length; i++) {
            if (i > 0) {
                names.append(",");
            }
            names.append(features[i].getName());
        }
        VariableManager.getInstance().setVariable("FEATURE_UNINSTALL_LIST", names.toString());
    }
}
