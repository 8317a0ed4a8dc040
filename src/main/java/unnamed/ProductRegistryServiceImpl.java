/*
 * Exposes the installer's product registry as public Product, Feature, Component and Vendor
 * objects, filtered by search criteria and returned in a fixed order. refresh must run first: it
 * loads the registry through RegistryFacade and stores it in the registry field, which every query
 * reads. Until then the queries return empty arrays. The query methods walk the registry's
 * descriptors, convert each one through the to* helpers, and pass the results through an insertion
 * sort. That sort orders by name, then by newest version, so the "newest" lookups take the first
 * element.
 */
package unnamed;

import com.zerog.ia.api.pub.registry.Component;
import com.zerog.ia.api.pub.registry.Feature;
import com.zerog.ia.api.pub.registry.Product;
import com.zerog.ia.api.pub.registry.ProductRegistryService;
import com.zerog.ia.api.pub.registry.SoftwareObjectSearchCriteria;
import com.zerog.ia.api.pub.registry.Vendor;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.util.Version;
import com.zerog.registry.FeatureDescriptor;

import java.util.Calendar;
import java.util.Enumeration;
import java.util.Vector;

public class ProductRegistryServiceImpl implements ProductRegistryService
{
    /**
     * Lazily created by getInstance. Later calls reuse it, so a registry loaded by refresh is
     * visible to every caller.
     */
    private static ProductRegistryServiceImpl instance = null;
    /**
     * Stays null until refresh runs. Every query treats null as an empty registry.
     */
    private ProductRegistry registry = null;
    
    private ProductRegistryServiceImpl()
    {
    }
    
    public static ProductRegistryServiceImpl getInstance()
    {
        if (instance == null)
        {
            instance = new ProductRegistryServiceImpl();
        }
        
        return instance;
    }
    
    public void refresh(Installer installer, boolean fullRefresh) 
    {
        // The facade owns the loaded registries; this object only keeps a reference to its global
        // registry.
        RegistryFacade registryManager = RegistryFacade.getInstance();
        if (fullRefresh)
        {
            registryManager.reloadGlobalRegistry();
        }
        else
        {
            // The flag passed here is true only when the piece now being installed is among the
            // visual children of the pre-install actions.
            registryManager.loadRegistries(installer, installer.recurseVisualChildren(installer.getPreInstallActions()).contains(installer.getCurrentlyInstallingPiece()));
        }
        // Read after either branch, so the field picks up whatever the reload or load produced.
        registry = registryManager.getGlobalRegistry();
    }
    
    public Component[] getComponents(SoftwareObjectSearchCriteria criteria)
    {
        Vector comps = new Vector();
        if (registry == null)
            return sortComponents(comps);
        
        Enumeration enum1 = registry.getComponents();
        while (enum1.hasMoreElements())
        {
            ComponentDescriptor component = (ComponentDescriptor) enum1.nextElement();
            // A null criteria matches every component. Otherwise the id is compared as a string
            // alongside name, path and version.
            if (criteria != null && !criteria.matches(component.getName(), component.getId().toString(), component.getInstallationPath(), component.getVersion()))
            {
                continue;
            }
            
            comps.add(toComponent(component));
        }
        
        return sortComponents(comps);
    }
    
    public Component getNewestComponent(SoftwareObjectSearchCriteria criteria)
    {
        Component[] components = getComponents(criteria);
        // Element 0 is the first by name, then newest by version. For matches "A" 1.0 and "A" 2.0
        // it is 2.0. For "Alpha" and "Beta" it is always "Alpha", whatever their versions.
        if (components.length > 0)
        {
            return components[0];
        }
        return null;
    }
    
    public Product getNewestProduct(SoftwareObjectSearchCriteria criteria)
    {
        // As with components, the first element is the newest version of the alphabetically first
        // matching name.
        Product[] products = getProducts(criteria);
        if (products.length > 0)
        {
            return products[0];
        }
        return null;
    }
    
    public Product[] getProducts(SoftwareObjectSearchCriteria criteria)
    {
        Vector prods = new Vector();
        
        // With no registry loaded, the empty vector still goes through sortProducts, giving a
        // zero-length array rather than null.
        if (registry != null)
        {
            Enumeration enum1 = registry.getProducts();
            while (enum1.hasMoreElements())
            {
                ProductDescriptor product = (ProductDescriptor) enum1.nextElement();
                if (criteria != null && !criteria.matches(product.getName(), product.getId().toString(), product.getInstallationPath(), product.getVersion()))
                {
                    continue;
                }
                
                prods.add(toProduct(product));
            }
        }
        
        return sortProducts(prods);
    }
    
    public Product[] getProductsByVendor(String vendorUniqueID)
    {
        // Reuses getProducts with null criteria, so the result keeps the sorted order.
        Product[] products = getProducts(null);
        Vector vector = new Vector();
        
        for (int i = 0; i < products.length; i++)
        {
            // A null vendor ID selects every product. Products without a vendor or vendor ID are
            // skipped otherwise.
            if (vendorUniqueID == null)
            {
                vector.add(products[i]);
                continue;
            }
            if (products[i].getVendor() == null)
            {
                continue;
            }
            if (products[i].getVendor().getUniqueID() == null)
            {
                continue;
            }
            if (products[i].getVendor().getUniqueID().equals(vendorUniqueID))
            {
                vector.add(products[i]);
            }
        }
        
        return (Product[]) vector.toArray(new Product[vector.size()]);
    }
    
    public Product[] getProductsWithComponent(String componentUniqueID)
    {
        Product[] products = getProducts(null);
        Vector vector = new Vector();
        
        for (int i = 0; i < products.length; i++)
        {
            // The products are already sorted, so the filtered array keeps that order.
            if (containsComponent(products[i], componentUniqueID))
                vector.add(products[i]);
        }
        
        return (Product[]) vector.toArray(new Product[vector.size()]);
    }
    
    /**
     * Searches every component of every feature. A null ID yields true when the product has at
     * least one component in any feature.
     */
    private boolean containsComponent(Product product, String componentUniqueID)
    {
        boolean found = false;
        
        Feature[] features = product.getFeatures();
        
        for (int i = 0; i < features.length; i++)
        {
            Component[] components = features[i].getComponents();
            
            for (int j = 0; j < components.length; j++)
            {
                if (componentUniqueID == null)
                {
                    found = true;
                    // The break leaves only the inner loop. The outer loop keeps going, but found
                    // never returns to false, so the result is unchanged.
                    break;
                }
                if (components[j].getUniqueID() == null)
                {
                    continue;
                }
                if (components[j].getUniqueID().equals(componentUniqueID))
                {
                    found = true;
                    break;
                }
            }
        }
        
        return found;
    }
    
    private Product toProduct(ProductDescriptor desc)
    {
        if (desc != null)
        {
            // Builds features and components eagerly, so every product carries its full tree. The
            // uninstall location comes from UninstallerFinder rather than from the descriptor.
            return new Product(desc.getName(), desc.getId().toString(), desc.getInstallationPath(), desc.getVersion(), toVendor(desc.getVendor()), desc.getDescription(), desc.getProductUrl(),
                UninstallerFinder.findUninstallLocation(desc), desc.getLastModified(), toFeatures(desc));
        }
        else
        {
            return null;
        }
    }
    
    private Vendor toVendor(VendorEntry desc)
    {
        if (desc != null)
        {
            return new Vendor(desc.getId().toString(), desc.getName(), desc.getDescription(), desc.getUrl());
        }
        else
        {
            return null;
        }
    }
    
    private Feature[] toFeatures(ProductDescriptor desc)
    {
        if (desc != null)
        {
            Vector features = new Vector();
            
            // Uses the registry field, which is non-null here because toFeatures is reached only
            // from getProducts after its null check.
            Enumeration enum1 = registry.getFeatures(desc);
            while (enum1.hasMoreElements())
            {
                FeatureDescriptor fd = (FeatureDescriptor) enum1.nextElement();
                // Features keep the order the registry enumerates them in. Only their components
                // are sorted.
                features.add(toFeature(fd));
            }
            
            return (Feature[]) features.toArray(new Feature[features.size()]);
        }
        else
        {
            return null;
        }
    }
    
    private Feature toFeature(FeatureDescriptor desc)
    {
        if (desc != null)
        {
            return new Feature(desc.getShortName(), desc.getName(), desc.getLastModified(), toComponents(desc));
        }
        else
        {
            return null;
        }
    }
    
    private Component[] toComponents(FeatureDescriptor desc)
    {
        if (desc != null)
        {
            Vector vector = new Vector();
            
            Enumeration enum1 = registry.getComponents(desc);
            while (enum1.hasMoreElements())
            {
                ComponentDescriptor comp = (ComponentDescriptor) enum1.nextElement();
                vector.add(toComponent(comp));
            }
            
            // Components inside each feature get the same name-then-version order as top-level
            // queries.
            return sortComponents(vector);
        }
        else
        {
            return null;
        }
    }
    
    private Component toComponent(ComponentDescriptor desc)
    {
        if (desc != null)
        {
            return new Component(desc.getName(), desc.getId().toString(), desc.getInstallationPath(), desc.getVersion(), desc.getLastModified());
        }
        else
        {
            return null;
        }
    }
    
    // Insertion sort: by name, then newest version first, then newest modification first.
    public Product[] sortProducts(Vector products)
    {
        // New array each call; the input vector is not modified.
        Vector sorted = new Vector();
        
        for (Enumeration e = products.elements(); e.hasMoreElements(); )
        {
            Product p = (Product) e.nextElement();
            boolean added = false;
            for (int i = 0; i < sorted.size(); i++)
            {
                // Each product goes before the first placed product it orders ahead of. If it
                // orders ahead of none, it is appended, so products that compare equal stay in
                // input order. The cost grows quadratically with the count.
                if (isProductOrderedBefore(p, (Product) sorted.get(i)))
                {
                    sorted.add(i, p);
                    added = true;
                    break;
                }
            }
            if (!added)
            {
                sorted.add(p);
            }
        }
        
        return (Product[]) sorted.toArray(new Product[sorted.size()]);
    }
    
    private boolean isProductOrderedBefore(Product p1, Product p2)
    {
        String s1 = p1.getName();
        String s2 = p2.getName();
        
        // String.compareTo is case-sensitive, so "Zeta" sorts before "alpha". A null name on
        // either side skips straight to the version test.
        if (s1 != null && s2 != null)
        {
            int res = s1.compareTo(s2);
            if (res != 0)
                return (res < 0);
        }
        
        Version v1 = new com.zerog.ia.installer.util.Version();
        Version v2 = new com.zerog.ia.installer.util.Version();
        // The version strings are parsed here. When either one is not valid, the version test is
        // skipped.
        v1.setVersionFromString(p1.getVersion());
        v2.setVersionFromString(p2.getVersion());
        
        if (v1.isValid() && v2.isValid())
        {
            int res = v1.compareTo(v2);
            // A positive result means p1 has the higher version, e.g. "2.0" over "1.5", so the
            // newer product comes first. Equal versions fall through to the date test.
            if (res != 0)
                return (res > 0);
        }
        
        Calendar c1 = p1.getLastModified();
        Calendar c2 = p2.getLastModified();
        
        if (c1 != null && c2 != null)
        {
            java.util.Date date1 = c1.getTime();
            java.util.Date date2 = c2.getTime();
            
            // The later modification time sorts first. When either date is missing, the method
            // returns false, so p1 does not move ahead of p2.
            return (date1.compareTo(date2) > 0);
        }
        
        return false;
    }
    
    // Insertion sort: by name, then newest version first.
    public Component[] sortComponents(Vector components)
    {
        // Same insertion scheme as sortProducts, using the component comparison.
        Vector sorted = new Vector();
        
        for (Enumeration e = components.elements(); e.hasMoreElements(); )
        {
            Component c = (Component) e.nextElement();
            boolean added = false;
            for (int i = 0; i < sorted.size(); i++)
            {
                if (isComponentOrderedBefore(c, (Component) sorted.get(i)))
                {
                    sorted.add(i, c);
                    added = true;
                    break;
                }
            }
            if (!added)
            {
                sorted.add(c);
            }
        }
        
        return (Component[]) sorted.toArray(new Component[sorted.size()]);
    }
    
    private boolean isComponentOrderedBefore(Component c1, Component c2)
    {
        String s1 = c1.getName();
        String s2 = c2.getName();
        
        if (s1 != null && s2 != null)
        {
            int res = s1.compareTo(s2);
            if (res != 0)
                return (res < 0);
        }
        
        Version v1 = new com.zerog.ia.installer.util.Version();
        Version v2 = new com.zerog.ia.installer.util.Version();
        v1.setVersionFromString(c1.getVersion());
        v2.setVersionFromString(c2.getVersion());
        
        // Unlike the product comparison, valid versions decide the result outright. Equal versions
        // return false, and there is no date tie-break.
        if (v1.isValid() && v2.isValid())
        {
            int res = v1.compareTo(v2);
            return (res > 0);
        }
        
        return false;
    }
}
