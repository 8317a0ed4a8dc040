package unnamed;

import com.zerog.ia.installer.ComponentDependency;
import com.zerog.registry.FeatureDescriptor;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Finds uninstallers for given dependencies from products currently installed.  A ComponentDependency is
 * resolved to an uninstaller of a product that contains the dependency component.
 */
public class UninstallerFinder
{

    /**
     * Searches the registry for the component matching the given dependency.
     * @param dep the given dependency.
     * @return the found component, or <code>null</code> if no component matches.
     */
    private InstalledComponent findMatchingFeature( ComponentDependency dep )
    {
        Vector results = new Vector();
        ProductRegistry registry = ProductRegistry.getInstance();
        Enumeration resIter = registry.getComponents( registry.getRoot() );
        while ( resIter.hasMoreElements() )
        {
            InstalledComponent pakk = (InstalledComponent)resIter.nextElement();
            System.err.println( pakk );
            if ( dep.matches( pakk ) )
            {
                return pakk;
            }
        }
        return null;
    }

    /**
     * Finds all products that contain the component, using the installer model.
     * @param feature the component tested for containment.
     * @return a Vector of products containing the component.
     */
    private Vector findProductsContaining( RegistryComponent feature )
    {
        Vector products = new Vector();
        RegistryInstallerModel model = (RegistryInstallerModel)(RegistryInstallerModel)ProductRegistry.getInstance().getInstallerModel();
        Enumeration prIter = model.getProducts();
        while ( prIter != null && prIter.hasMoreElements() )
        {
            RegistryProduct pr = (RegistryProduct)prIter.nextElement();
            Enumeration feIter = model.getFeatures( pr );
            while ( feIter.hasMoreElements() )
            {
                FeatureDescriptor fd = (FeatureDescriptor)feIter.nextElement();
                Enumeration peIter = model.getComponents(fd);
                while ( peIter != null && peIter.hasMoreElements() )
                {
                    InstalledComponent pe = (InstalledComponent)peIter.nextElement();
                    if (pe.equals(feature))
                    {
                        System.err.println( "containment match in product" + pr );
                        products.addElement( pr );
                    }
                }
            }
        }
        return products;
    }

    private void printProducts( Vector products )
    {
        Enumeration prIter = products.elements();
        while ( prIter.hasMoreElements() )
        {
            System.err.println( "next: " + prIter.nextElement() );
        }
    }

    private String findUninstallLocation( RegistryProduct prod )
    {
        ProductRegistry reg = ProductRegistry.getInstance();
        InstallerModel model = reg.getInstallerModel();
        Enumeration feIter = model.getFeatures( prod );
        while ( feIter.hasMoreElements() )
        {
            FeatureDescriptor fd = (FeatureDescriptor)feIter.nextElement();
            Enumeration peIter = model.getComponents( fd );
            while ( peIter != null && peIter.hasMoreElements() )
            {

                final RegistryComponent comp = (RegistryComponent)peIter.nextElement();
                String fName = comp.getName();
                if ( fName.toLowerCase().indexOf( "uninstall" ) != -1 )
                {
                    return ((ComponentDelegate)comp.getDelegate()).getAttribute( "location" );
                }
            }
        }
        return null;
    }

    /**
     * Finds an uninstaller for the given dependency if possible.
     * @param dep the dependency.
     * @return the uninstaller, <code>null</code> if not found.
     */
    public DependencyUninstaller resolve( ComponentDependency dep )
    {
        dep.getGuid();
        InstalledComponent resolved = findMatchingFeature( dep );
        Vector prods = findProductsContaining( resolved );
        printProducts( prods );
        // what to do if more than one product can be uninstalled?
        // what if we've already done one of them??
        Enumeration prIter = prods.elements();
        String uLoc = null;
        while ( prIter.hasMoreElements() && uLoc == null )
        {
            RegistryProduct prod = (RegistryProduct)prIter.nextElement();
            uLoc = findUninstallLocation( prod );
        }
        return ( uLoc == null || resolved == null ) ?  null : new DependencyUninstaller( uLoc, resolved );
    }
}
