/*
 * Presents a product's registered features as a lazily built checkbox tree rooted at the product
 * descriptor found in the registry. Nodes are created on first request and cached in two-way maps.
 * Each child lookup re-reads the registry enumeration and records the child's parent, which is
 * what updateAncestors uses to climb back up. The selection is read back as feature descriptors
 * for an Uninstaller, or as a list of names in FEATURE_UNINSTALL_LIST.
 */
package unnamed;

import com.zerog.ia.installer.Uninstaller;
import com.zerog.ia.installer.util.VariableManager;
import com.zerog.registry.Descriptor;
import com.zerog.registry.FeatureDescriptor;
import com.zerog.registry.UUID;

import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A CheckBoxTreeModelAdapter for the registry.
 */
public class RegistryFeatureTreeModel extends CheckBoxTreeModelAdapter
{

    private final ProductDescriptor product;
    private final RegistryFacade registry;
    private final Dictionary nodeToDescriptor = new Hashtable();
    private final Dictionary descriptorToNode = new Hashtable();
    /**
     * Holds child-to-parent links, filled only when a child is reached through getChildNode. The
     * root, and any descriptor not yet reached that way, has no entry.
     */
    private final Dictionary descriptorParents = new Hashtable();
    private boolean reverseSelection = false;
    /**
     * By default new nodes start SELECTED, and a feature counts as chosen when its box is
     * UNSELECTED. reverseSelection swaps both, so new nodes start UNSELECTED and checked boxes
     * count as chosen.
     */
    private CheckboxState selectedState = CheckboxState.UNSELECTED;
    private CheckboxState unselectedState = CheckboxState.SELECTED;

    public RegistryFeatureTreeModel(RegistryFacade _registry, UUID productID, String productName, boolean reverseSelection)
    {
        registry = _registry;
        // A missing product is rejected with IllegalArgumentException, so later methods can rely
        // on a root descriptor existing.
        product = registry.findProduct(productID, productName);
        if (product == null)
        {
            throw new IllegalArgumentException("No product for ID=" + productID);
        }
        if (reverseSelection == true)
        {
            this.reverseSelection = reverseSelection;
            selectedState = CheckboxState.SELECTED;
            unselectedState = CheckboxState.UNSELECTED;
        }
    }


    private boolean isDescriptorType(Object object)
    {
        return object instanceof FeatureDescriptor || object instanceof ProductDescriptor;
    }


    private void assertValidDescriptor(Object object)
    {
        Assert.isTrue ("invalid descriptor: " + object, isDescriptorType(object));
    }


    private void associate(TreeNode node, Descriptor descriptor)
    {
        assertValidDescriptor(descriptor);
        descriptorToNode.put(descriptor, node);
        nodeToDescriptor.put(node, descriptor);
    }


    private TreeNode getNode(Descriptor descriptor)
    {
        Object result = descriptorToNode.get(descriptor);
        TreeNode node = null;
        if (result != null)
        {
            Assert.isTrue ("invalid node", result instanceof CheckBoxTreeModelAdapter.DefaultTreeNode);
            node = (CheckBoxTreeModelAdapter.DefaultTreeNode) result;
        } else
        {
            node = createNode(descriptor);
        }
        return node;
    }


    private Descriptor getDescriptor(TreeNode node)
    {
        Object result = nodeToDescriptor.get(node);
        assertValidDescriptor(result);
        return (Descriptor) result;
    }


    /**
     * Feature nodes carry a name and a description, while the product node carries only a name.
     * Both start in unselectedState, which depends on reverseSelection.
     */
    private TreeNode createNode(Descriptor descriptor)
    {
        CheckBoxTreeModelAdapter.DefaultTreeNode node = null;
        if (descriptor instanceof FeatureDescriptor)
        {
            FeatureDescriptor featureDescriptor = (FeatureDescriptor) descriptor;
            node = new CheckBoxTreeModelAdapter.DefaultTreeNode(featureDescriptor.getName(), featureDescriptor.getDescription(), unselectedState);
        } else
        {
            node = new CheckBoxTreeModelAdapter.DefaultTreeNode(descriptor.getName(), unselectedState);
        }
        associate(node, descriptor);
        return node;
    }


    public TreeNode getRootNode()
    {
        return getNode(product);
    }


    @Override
    public int getChildNodeCount(TreeNode parent)
    {
        // Counts by using up a fresh enumeration. A descriptor that is neither a product nor a
        // feature gets null and therefore 0 children.
        return countElements(getChildEnumeration(getDescriptor(parent)));
    }


    private Enumeration getChildEnumeration(Descriptor descriptor)
    {
        if (descriptor instanceof ProductDescriptor)
        {
            return registry.getProductFeatures((ProductDescriptor) descriptor);
        }
        if (descriptor instanceof FeatureDescriptor)
        {
            return registry.getChildFeatures((FeatureDescriptor) descriptor);
        }
        return null;
    }


    @Override
    public TreeNode getChildNode(TreeNode parentNode, int i)
    {
        Descriptor parent = getDescriptor(parentNode);
        Descriptor childDescriptor = getChildDescriptor(parent, i);
        if (childDescriptor == null)
        {
            throw new IndexOutOfBoundsException("No child descriptor at index " + i);
        }
        assertValidDescriptor(childDescriptor);
        return getNode(childDescriptor);
    }


    private Descriptor getChildDescriptor(Descriptor parent, int i)
    {
        // Re-reads the children from the registry and walks to index i, so looping over n children
        // walks about n²/2 elements in total.
        Descriptor result = (Descriptor) elementAt(i, getChildEnumeration(parent));
        recordParent(parent, result);
        return result;
    }


    private void recordParent(Descriptor parent, Descriptor child)
    {
        descriptorParents.put(child, parent);
    }


    private Descriptor getParentDescriptor(Descriptor child)
    {
        return (Descriptor) descriptorParents.get(child);
    }


    /**
     * Walks to the end to count, so the enumeration is used up and cannot be reused; null counts
     * as 0.
     */
    public static int countElements(Enumeration enumeration)
    {
        if (enumeration == null)
        {
            return 0;
        }
        int result = 0;
        while (enumeration.hasMoreElements())
        {
            enumeration.nextElement();
            ++result;
        }
        return result;
    }


    /**
     * Returns the element at a zero-based index. For A, B, C and index 2, it steps from A to B to
     * C and returns C. For A, B and index 5, i stops at 1, so the final check returns null.
     */
    public static Object elementAt(int index, Enumeration enumeration)
    {
        if (enumeration == null)
        {
            return null;
        }
        int i = 0;
        Object result = enumeration.hasMoreElements() ? enumeration.nextElement() : null;
        while (i < index && enumeration.hasMoreElements())
        {
            ++i;
            result = enumeration.nextElement();
        }
        return i == index ? result : null;
    }


    @Override
    public void updateAncestors(TreeNode startNode)
    {
        // Climbs the recorded parent links, refreshing each parent node, and stops at the first
        // descriptor with no recorded parent.
        Descriptor parentDescriptor = getParentDescriptor(getDescriptor(startNode));
        if (parentDescriptor == null)
        {
            return;
        }
        TreeNode parentNode = getNode(parentDescriptor);
        refreshNode(parentNode);
        updateAncestors(parentNode);
    }


    /**
     * Hands the chosen features to the uninstaller as an array, built by the same walk that
     * getSelectedFeatures uses.
     */
    public void setUninstallSelection(Uninstaller uninstaller)
    {
        Vector selection = new Vector();
        collectSelectedFeatures(getRootNode(), selection);
        FeatureDescriptor[] selectedFeatures = new FeatureDescriptor[selection.size()];
        selection.copyInto(selectedFeatures);
        uninstaller.getUninstallDescriptorList().setUserChosenFeaturesToBeUninstalled(selectedFeatures);
    }


    private Vector getSelectedFeatures()
    {
        Vector selection = new Vector();
        collectSelectedFeatures(getRootNode(), selection);
        return selection;
    }


    /**
     * A pre-order walk that compares the icon with selectedState by identity and adds only feature
     * descriptors, so the product root never appears. Children of an unchosen node are still
     * visited.
     */
    private void collectSelectedFeatures(TreeNode node, Vector selectedFeatures)
    {
        if (node.getIcon() == selectedState)
        {
            Descriptor descriptor = getDescriptor(node);
            if (descriptor instanceof FeatureDescriptor)
            {
                selectedFeatures.addElement(descriptor);
            }
        }
        int childCount = getChildNodeCount(node);
        for (int i = 0; i < childCount; i++)
        {
            TreeNode child = getChildNode(node, i);
            collectSelectedFeatures(child, selectedFeatures);
        }
    }


    /**
     * Joins the chosen feature names with ", ", so Core and Docs give "Core, Docs" and no chosen
     * features give an empty string. The result is stored in FEATURE_UNINSTALL_LIST.
     */
    public void publishUninstallList()
    {
        Vector selectedFeatures = getSelectedFeatures();
        if (selectedFeatures != null)
        {
            Enumeration features = selectedFeatures.elements();
            String uninstList = "";
            while (features.hasMoreElements())
            {
                FeatureDescriptor feature = (FeatureDescriptor) features.nextElement();
                uninstList += feature.getName();
                if (features.hasMoreElements())
                {
                    uninstList += ", ";
                }
            }
            VariableManager.getInstance().setVariable("FEATURE_UNINSTALL_LIST", uninstList);
        } else
        {
            VariableManager.getInstance().setVariable("FEATURE_UNINSTALL_LIST", "");
        }
    }


    /**
     * Returns every feature descriptor in pre-order, whatever its checkbox state.
     */
    public Vector getAllFeatures()
    {
        Vector features = new Vector();
        collectAllFeatures(getRootNode(), features);
        return features;
    }


    private void collectAllFeatures(TreeNode node, Vector allFeatures)
    {
        Descriptor descriptor = getDescriptor(node);
        if (descriptor instanceof FeatureDescriptor)
        {
            allFeatures.addElement(descriptor);
        }
        int childCount = getChildNodeCount(node);
        for (int i = 0; i < childCount; i++)
        {
            collectAllFeatures(getChildNode(node, i), allFeatures);
        }
    }
}
