/*
 * Collects the feature descriptors a product registry records for one product id. getAllFeatures
 * walks every product found for the id, skips those whose installation path differs from the given
 * path, and adds their features through addFeature. When child features are wanted, addFeature
 * descends into each feature's children depth-first.
 */
package unnamed;

import com.zerog.registry.Descriptor;
import com.zerog.registry.FeatureDescriptor;
import com.zerog.registry.UUID;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

/*
 * Reads from a registry the features installed for one product (the product with that id
 * installed at that path), with their child features when asked.
 */
public class InstalledFeatureReader {
    private ProductRegistry registry;
    private UUID productID;
    private String productPath;
    private boolean includeChildFeatures;

    public InstalledFeatureReader(ProductRegistry registry, UUID productID, String productPath, boolean includeChildFeatures) {
        this.registry = registry;
        this.productID = productID;
        this.productPath = productPath;
        this.includeChildFeatures = includeChildFeatures;
    }

    public Vector getAllFeatures() {
        Vector features = new Vector();
        // Without a registry or an id, the result is an empty vector, never null.
        if (this.registry == null || this.productID == null) {
            return features;
        }
        Enumeration products = this.registry.findProducts(this.productID);
        while (products != null && products.hasMoreElements()) {
            Object product = products.nextElement();
            if (!this.isAtProductPath(product)) {
                continue;
            }
            Enumeration e = this.registry.getFeatures((ProductDescriptor) product);
            while (e != null && e.hasMoreElements()) {
                this.addFeature(features, (FeatureDescriptor) e.nextElement());
            }
        }
        return features;
    }

    private void addFeature(Vector features, FeatureDescriptor feature) {
        // The contains check keeps a feature that is reached twice, for example as a child of two
        // features, from being added again. It also ends the recursion if the registry's child
        // links form a cycle.
        if (feature == null || features.contains(feature)) {
            return;
        }
        features.addElement(feature);
        if (this.includeChildFeatures) {
            Enumeration e = this.registry.getChildFeatures(feature);
            while (e != null && e.hasMoreElements()) {
                this.addFeature(features, (FeatureDescriptor) e.nextElement());
            }
        }
    }

    private boolean isAtProductPath(Object product) {
        // With no path given, every product with the id counts, and so does a product that is not
        // a Descriptor. Otherwise both paths are compared as absolute files, so relative paths
        // resolve against the current directory. A product with no recorded path never matches.
        if (this.productPath == null || !(product instanceof Descriptor)) {
            return true;
        }
        String path = ((Descriptor) product).getInstallationPath();
        if (path == null) {
            return false;
        }
        return new File(path).getAbsoluteFile().equals(new File(this.productPath).getAbsoluteFile());
    }
}
