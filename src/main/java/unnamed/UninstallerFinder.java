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
    private ComponentDescriptor findMatchingFeature( ComponentDependency dep )
    {
        Vector results = new Vector();
        ProductRegistry registry = RegistryFacade.getInstance().getGlobalRegistry();
        Enumeration resIter = registry.getComponents();
        while ( resIter.hasMoreElements() )
        {
            ComponentDescriptor pakk = (ComponentDescriptor)resIter.nextElement();
            System.err.println( pakk );
            // The first match in registry order wins; later matching components are ignored.
            if ( dep.matches( new RegisteredComponent( pakk ) ) )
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
    private Vector findProductsContaining( ComponentDescriptor feature )
    {
        Vector products = new Vector();
        ProductRegistry model = RegistryFacade.getInstance().getGlobalRegistry();
        Enumeration prIter = model.getProducts();
        // With a null feature nothing equals it, so the result is empty.
        while ( prIter != null && prIter.hasMoreElements() )
        {
            ProductDescriptor pr = (ProductDescriptor)prIter.nextElement();
            Enumeration feIter = model.getFeatures( pr );
            while ( feIter.hasMoreElements() )
            {
                FeatureDescriptor fd = (FeatureDescriptor)feIter.nextElement();
                Enumeration peIter = model.getComponents(fd);
                while ( peIter != null && peIter.hasMoreElements() )
                {
                    ComponentDescriptor pe = (ComponentDescriptor)peIter.nextElement();
                    // A product gets one entry per matching component, so one listing it under two
                    // features appears twice.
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

    static String findUninstallLocation( ProductDescriptor prod )
    {
        RegistryFacade reg = RegistryFacade.getInstance();
        ProductRegistry model = reg.getGlobalRegistry();
        Enumeration feIter = model.getFeatures( prod );
        while ( feIter.hasMoreElements() )
        {
            FeatureDescriptor fd = (FeatureDescriptor)feIter.nextElement();
            Enumeration peIter = model.getComponents( fd );
            while ( peIter != null && peIter.hasMoreElements() )
            {

                final ComponentDescriptor comp = (ComponentDescriptor)peIter.nextElement();
                String fName = comp.getName();
                // Case-insensitive substring match on the name; the first such component across
                // all features wins, and its "location" attribute may itself be null.
                if ( fName.toLowerCase().indexOf( "uninstall" ) != -1 )
                {
                    return ((XmlElement)comp.getDelegate()).getAttribute( "location" );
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
        ComponentDescriptor resolved = findMatchingFeature( dep );
        // If no component matched, resolved is null, the product list comes back empty and resolve
        // returns null.
        Vector prods = findProductsContaining( resolved );
        printProducts( prods );
        // what to do if more than one product can be uninstalled?
        // what if we've already done one of them??
        Enumeration prIter = prods.elements();
        String uLoc = null;
        // Stops at the first product, in registry order, that yields an uninstall location.
        while ( prIter.hasMoreElements() && uLoc == null )
        {
            ProductDescriptor prod = (ProductDescriptor)prIter.nextElement();
            uLoc = findUninstallLocation( prod );
        }
        return ( uLoc == null || resolved == null ) ?  null : new DependencyUninstaller( uLoc, resolved );
    }
}
