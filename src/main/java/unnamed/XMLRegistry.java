/*
 * Keeps an installation registry as an in-memory XML tree: a root "registry" element with a
 * "products" container, plus a separate "components" container. Descriptor objects are thin
 * wrappers whose delegate is an XmlElement. The factory methods wrap a fresh, unattached element,
 * while the enumeration and lookup methods wrap elements already in the tree, making new wrapper
 * objects on every call. Most add and remove calls stamp the parent's last-modified time, then
 * hand the work to the parent descriptor's own add and remove methods. Products, by contrast, are
 * attached or detached directly under "products". The plain-named ProductRegistry methods near the
 * end only forward to these methods.
 */
package unnamed;

import com.zerog.registry.Descriptor;
import com.zerog.registry.FeatureDescriptor;
import com.zerog.registry.UUID;

import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Vector;

public class XMLRegistry implements ProductRegistry, XMLRegistryMember
{
   /**
    * Root element of the tree; getHandle hands it out, and the id searches start from it.
    */
   private XmlElement document = null;
   /**
    * Container whose direct "product" children the product lookups read; it stays null when a
    * loaded tree has none, which getOwnerProduct checks for.
    */
   private XmlElement products = null;
   private XmlElement components = null;
   private Vector pendingProducts = new Vector();
   private Vector pendingFeatures = new Vector();
   /**
    * When true, the add and remove methods print trace lines to standard error; it affects nothing
    * else.
    */
   private boolean debugEnabled = false;
   
   public void setDirty( boolean b )
   {
      debugEnabled = b ;
   }

   public XMLRegistry()
   {
      // An empty registry starts with install_date set to the current time and version "1.1". Only
      // "products" is placed under the root; "components" is kept in the field and read directly
      // by getRootProducts.
      document = new XmlElement( "registry" );
      document.setAttribute( "install_date", XmlUtil.formatDateTime( GregorianCalendar.getInstance() ) );
      document.setAttribute( "version", "1.1" );
      products = new XmlElement( "products" );
      components = new XmlElement( "components" );
      document.addChild( products );
   }

   public XMLRegistry( XmlElement root )
   {
      // The document is the root of whatever node is passed, so a subtree node still yields the
      // whole tree. The version attribute is overwritten with "1.1", and either container is null
      // if no element of that name is found from the given node.
      document = root.getRoot();
      document.setAttribute( "version", "1.1" );
      products = XmlNodeFinder.findFirstByName( root, "products" );
      components = XmlNodeFinder.findFirstByName( root, "components" );
   }

   /**
    * Adds the product unless an equal one is already present, and returns the one that ends up in
    * the registry. A candidate must have the same id and match on installation path, name, version
    * and all four identity keys. A key that is null on either side never matches, so such a
    * product is always appended. For example, two entries with the same id and path but different
    * third keys leave both elements under "products".
    */
   public ProductDescriptor getParentProduct( ProductDescriptor product )
   {
      if( debugEnabled )
         System.err.println("REGISTRY: ADDING PRODUCT: " + product);
      // This is null only when the products container yields no child enumeration; the method then
      // falls through and appends.
      Enumeration productEnum = findProductsById( product.getProductId() );
      if( productEnum != null )
      {
         ProductDescriptor existingProduct = null;
         while( productEnum.hasMoreElements() )
         {
            existingProduct = (ProductDescriptor) productEnum.nextElement();
            if ( existingProduct.getInstallationPath().equals( product.getInstallationPath() ) &&
                 existingProduct.getName().equals( product.getName() ) &&
                 existingProduct.getVersion().equals( product.getVersion() ) &&
                 existingProduct.getFirstIdentityKey() != null &&
                 product.getFirstIdentityKey() != null &&
                 existingProduct.getFirstIdentityKey().equals( product.getFirstIdentityKey() ) &&
                 existingProduct.getSecondIdentityKey() != null &&
                 product.getSecondIdentityKey() != null &&
                 existingProduct.getSecondIdentityKey().equals( product.getSecondIdentityKey() ) &&
                 existingProduct.getThirdIdentityKey() != null &&
                 product.getThirdIdentityKey() != null &&
                 existingProduct.getThirdIdentityKey().equals( product.getThirdIdentityKey() ) &&
                 existingProduct.getFourthIdentityKey() != null &&
                 product.getFourthIdentityKey() != null &&
                 existingProduct.getFourthIdentityKey().equals( product.getFourthIdentityKey() ) )
               return existingProduct;
         }
      }
      // The cast assumes an XML-backed descriptor; a delegate of any other type fails with
      // ClassCastException.
      products.addChild( (XmlElement) product.getDelegate() );
      return product;
   }

   /**
    * Detaches the product's delegate element from "products". The product is returned only when
    * removeChild reports success; otherwise the result is null. It is also null, with a message
    * printed, when there is no products container.
    */
   public ProductDescriptor getOwnerProduct( ProductDescriptor product )
   {
      if( debugEnabled )
         System.err.println("REGISTRY: REMOVING PRODUCT: " + product.getClass().getName() );
      if( products == null )
      {
         System.err.println("removeProductDescriptor: productsElement is null");
         return null;
      }

      if( products.removeChild( (XmlElement) product.getDelegate() ) )
         return product;
      else
         return null;
   }

   public FeatureDescriptor addDescriptor( FeatureDescriptor descriptor, ProductDescriptor parentProduct )
   {
      if( debugEnabled )
         System.err.println("REGISTRY: ADDING FEATURE: " + descriptor);
      if( debugEnabled )
         System.err.println("TO PRODUCT: " + parentProduct);
      // The parent product is not checked against this registry here, unlike in removeDescriptor;
      // the timestamp is set before the add is attempted.
      parentProduct.setLastModified( GregorianCalendar.getInstance() );
      return parentProduct.addFeatureDescriptor(descriptor);
   }

   public FeatureDescriptor removeDescriptor( FeatureDescriptor descriptor, ProductDescriptor parentProduct )
   {
      // The product is resolved to the registry's own wrapper first. If no equal product is found,
      // nothing is removed or stamped, and the descriptor comes back unchanged.
      ProductDescriptor tempProduct = findProduct( parentProduct );
      if (tempProduct == null)
         return descriptor;
      if( debugEnabled )
         System.err.println("REGISTRY: REMOVING FEATURE: " + descriptor);
      if( debugEnabled )
         System.err.println("FROM PRODUCT: " + tempProduct);
      tempProduct.setLastModified( GregorianCalendar.getInstance() );
      return tempProduct.removeFeatureDescriptor(descriptor);
   }

   /**
    * A linear scan over fresh wrappers from getProducts, so the match relies on equals and not on
    * identity. The local name shadows the products field here.
    */
   private ProductDescriptor findProduct( ProductDescriptor product )
   {
      Enumeration products = getProducts();
      ProductDescriptor temp = null;
      while( products.hasMoreElements() )
      {
         temp = (ProductDescriptor) products.nextElement();
         if( temp.equals(product) )
            return temp;
      }
      return null;
   }
      
   public FeatureDescriptor addChildDescriptor( FeatureDescriptor child, FeatureDescriptor parent )
   {
      if( debugEnabled )
         System.err.println("REGISTRY: ADDING FEATURE: " + child);
      if( debugEnabled )
         System.err.println("TO FEATURE: " + parent);
      // Stamps the parent feature, then returns whatever its addFeatureDescriptor returns.
      parent.setLastModified( GregorianCalendar.getInstance() );
      return parent.addFeatureDescriptor(child);
   }

   public FeatureDescriptor removeChildDescriptor( FeatureDescriptor child, FeatureDescriptor parent )
   {
      // No tracing here, unlike the other removals; the parent is stamped even if the child is not
      // present.
      parent.setLastModified( GregorianCalendar.getInstance() );
      return parent.removeFeatureDescriptor(child);
   }

   public ComponentDescriptor addComponent( ComponentDescriptor component, FeatureDescriptor parent )
   {
      parent.setLastModified( GregorianCalendar.getInstance() );
      // The returned component is the one the parent hands back, which may differ from the
      // argument.
      component = parent.addComponentDescriptor(component);
      return component;
   }

   public ComponentDescriptor removeComponent( ComponentDescriptor component, FeatureDescriptor parent )
   {
      if( debugEnabled )
         System.err.println("REGISTRY: REMOVING COMPONENT: " + component);
      if( debugEnabled )
         System.err.println("FROM FEATURE: " + parent);
      parent.setLastModified( GregorianCalendar.getInstance() );
      return parent.removeComponentDescriptor(component);
   }

   public ResourceDescriptor addResource( ResourceDescriptor resource, ComponentDescriptor parent, boolean isShared )
   {
      if( debugEnabled )
         System.err.println("REGISTRY: ADDING RESOURCE: " + resource);
      if( debugEnabled )
         System.err.println("TO COMPONENT: " + parent);
      // Shared resources go through addSharedResource, and the argument itself is returned
      // regardless of what the parent does. Unshared ones return the result of
      // addResourceDescriptor.
      if ( isShared )
      {
         parent.addSharedResource(resource);
         return resource;
      }
      else
      {
         return parent.addResourceDescriptor(resource);
      }
   }

   public ResourceDescriptor removeResource( ResourceDescriptor resource, ComponentDescriptor parent )
   {
      if( debugEnabled )
         System.err.println("REGISTRY: REMOVING RESOURCES: " + resource);
      if( debugEnabled )
         System.err.println("FROM COMPONENT: " + parent);
      // Unlike the component and feature operations, this does not stamp a last-modified time on
      // the parent.
      return parent.removeResourceDescriptor(resource);
   }

   public ProductDescriptor getCurrentProduct()
   {
      // Every factory has the same pattern: a wrapper bound to this registry around a new,
      // unattached element of the matching tag. The element joins the tree only when the
      // descriptor is added somewhere.
      ProductDescriptor product =  new XMLProductEntry();
      product.setRegistry( this );
      product.setDelegate( new XmlElement("product") );
      return product;
   }

   public VendorEntry getProductInfo()
   {
      VendorEntry vendor = new XMLVendorEntry();
      vendor.setRegistry(this);
      vendor.setDelegate( new XmlElement("vendor") );
      return vendor;
   }

   public FeatureDescriptor getCurrentDescriptor()
   {
      FeatureDescriptor featureDescriptor = new XMLFeatureEntry();
      featureDescriptor.setRegistry( this );
      featureDescriptor.setDelegate( new XmlElement("feature") );
      return featureDescriptor;
   }

   public ComponentDescriptor getCurrentComponent()
   {
      ComponentDescriptor componentDescriptor = new XMLComponentEntry();
      componentDescriptor.setRegistry( this );
      componentDescriptor.setDelegate( new XmlElement("component") );
      return componentDescriptor;
   }

   public ResourceDescriptor getCurrentResource()
   {
      ResourceDescriptor resourceDescriptor = new XMLResourceEntry();
      resourceDescriptor.setRegistry( this );
      resourceDescriptor.setDelegate( new XmlElement("resource") );
      // New resources start with the flag set to false; rebinding the delegate later does not
      // reset it.
      resourceDescriptor.setFlag(false);
      return resourceDescriptor;
   }

   public Enumeration getProducts()
   {
      // Lists only the direct children of the products container that are named "product". The
      // result is a snapshot, so later changes to the tree are not reflected in it.
      Vector products = new Vector();
      Enumeration temp = this.products.enumerateChildren();
      XmlElement child = null;
      if( temp != null )
      {
         while( temp.hasMoreElements() )
         {
            child = (XmlElement) temp.nextElement();
            if( child.hasName("product") )
            {
               // The fresh element made by getCurrentProduct is thrown away at once, because the
               // delegate is replaced with the existing child.
               XMLProductEntry product = (XMLProductEntry) getCurrentProduct();
               product.setDelegate( child );
               products.addElement( product );
            }
         }
      }
      return products.elements();
   }

   /**
    * Only direct "feature" children of the product are returned; nested features are reached
    * through getChildDescriptors.
    */
   public Enumeration getDescriptorsOf( ProductDescriptor product )
   {
      Vector descriptors = new Vector();
      Enumeration temp = ((XmlElement) product.getDelegate()).enumerateChildren();
      XmlElement child = null;

      if( temp != null )
      {
         FeatureDescriptor descriptor = null;
         while( temp.hasMoreElements() )
         {
            child = (XmlElement) temp.nextElement();
            if( child.hasName("feature") )
            {
               descriptor = getCurrentDescriptor();
               descriptor.setDelegate( child );
               descriptors.addElement( descriptor );
            }
         }
      }
      return descriptors.elements();
   }

   /**
    * Same filtering as getDescriptorsOf, applied to a feature's element, so only one level of
    * sub-features is returned.
    */
   public Enumeration getChildDescriptors( FeatureDescriptor parentDescriptor )
   {
      Vector childDescriptors = new Vector();
      Enumeration temp = ((XmlElement) parentDescriptor.getDelegate()).enumerateChildren();
      XmlElement child = null;

      if( temp != null )
      {
         FeatureDescriptor descriptor = null;
         while( temp.hasMoreElements() )
         {
            child = (XmlElement) temp.nextElement();
            if( child.hasName("feature") )
            {
               descriptor = getCurrentDescriptor();
               descriptor.setDelegate( child );
               childDescriptors.addElement( descriptor );
            }
         }
      }
      return childDescriptors.elements();
   }

   /**
    * Wraps the direct "component" children of the feature's element; any other child tag is
    * skipped.
    */
   public Enumeration getComponentDescriptors( FeatureDescriptor featureDescriptor )
   {
      Vector componentDescriptors = new Vector();
      Enumeration temp = ((XmlElement) featureDescriptor.getDelegate()).enumerateChildren();
      XmlElement child = null;

      if( temp != null )
      {
         while( temp.hasMoreElements() )
         {
            child = (XmlElement) temp.nextElement();
            if( child.hasName("component") )
            {
               ComponentDescriptor componentDescriptor = getCurrentComponent();
               componentDescriptor.setDelegate( child );
               componentDescriptors.addElement( componentDescriptor );
            }
         }
      }
      return componentDescriptors.elements();
   }

   /**
    * Wraps the direct "resource" children of the component's element; each wrapper also starts
    * with the flag set to false.
    */
   public Enumeration getComponentResources( ComponentDescriptor componentDescriptor )
   {
      Vector resources = new Vector();
      Enumeration temp = ((XmlElement) componentDescriptor.getDelegate()).enumerateChildren();
      XmlElement child = null;

      if( temp != null )
      {
         ResourceDescriptor descriptor = null;
         while( temp.hasMoreElements() )
         {
            child = (XmlElement) temp.nextElement();
            if( child.hasName("resource") )
            {
               descriptor = getCurrentResource();
               descriptor.setDelegate( child );
               resources.addElement( descriptor );
            }
         }
      }
      return resources.elements();
   }

   public Object getHandle()
   {
      // Each call rewrites last_modified to the current time, so even fetching the handle only to
      // read it changes the tree.
      document.setAttribute( "last_modified", XmlUtil.formatDateTime( GregorianCalendar.getInstance() ) );
      return document;
   }

   public Enumeration findProductsById( UUID productId )
   {
      // A null version means any version matches.
      return getProductsByIdAndVersion( productId, null );
   }

   /**
    * Returns null, not an empty enumeration, when the products container has no child enumeration;
    * otherwise it returns a possibly empty list. The id is matched as productId.toString() against
    * the "id" attribute. The version is compared with version.equals, so an element with no
    * version attribute simply does not match.
    */
   public Enumeration getProductsByIdAndVersion( UUID productId, String version )
   {
      Enumeration temp = products.enumerateChildren();
      XmlElement current = null;
      if( temp != null )
      {
         ProductDescriptor product = null;
         Vector productVector = new Vector();
         if( version == null )
         {
            while( temp.hasMoreElements() )
            {
               current = (XmlElement) temp.nextElement();
               if( current.hasName("product") && 
                   current.getAttribute("id").equals(productId.toString()) )
               {
                  product = getCurrentProduct();
                  product.setDelegate(current);
                  productVector.addElement( product );
               }
            }
         }
         else
         {
            while( temp.hasMoreElements() )
            {
               current = (XmlElement) temp.nextElement();
               if( current.hasName("product") && 
                   current.getAttribute("id").equals(productId.toString()) &&
                   version.equals(current.getAttribute("version")) )
               {
                  product = getCurrentProduct();
                  product.setDelegate(current);
                  productVector.addElement( product );
               }
            }
         }
         return productVector.elements();
      }
      return null;
   }


   public Enumeration findComponentsById( UUID componentId )
   {
      return findComponentsByIdAndName( componentId, null );
   }

   public Enumeration findComponentsByIdAndName( UUID componentId, String primaryVersion )
   {
      // The search covers every element under the document root, not just products, and only the
      // "component" elements among the hits are kept. The second argument is matched against the
      // "version" attribute.
      Vector nodes = XmlNodeFinder.findAllByAttribute( document, "id", componentId.toString() );
      return getComponentsByIdDeepAndVersion( primaryVersion, nodes );
   }

   public Enumeration findResourcesById( UUID resourceId )
   {
      return findResourcesByIdAndVersion( resourceId, null );
   }

   public Enumeration findResourcesByIdAndVersion( UUID resourceId, String primaryVersion )
   {
      // A null result from the finder gives null; otherwise, only "resource" elements are kept,
      // filtered by version when one is given, and they are wrapped through describe.
      Vector nodes = XmlNodeFinder.findUniqueByAttribute( document, "id", resourceId.toString() );
      if( nodes == null )
         return null;
      Vector resources = new Vector();
      Enumeration temp = nodes.elements();
      while( temp.hasMoreElements() )
      {
         XmlElement current = (XmlElement) temp.nextElement();
         if( current.hasName("resource") &&
             ( primaryVersion == null || primaryVersion.equals(current.getAttribute("version")) ) )
            resources.addElement( describe(current) );
      }
      return resources.elements();
   }
   
   /**
    * Returns null when given null nodes; otherwise it returns the "component" elements, filtered
    * by their "version" attribute when a version is given.
    */
   private Enumeration getComponentsByIdDeepAndVersion( String primaryVersion, Vector nodes )
   {
      if( nodes != null )
      {
         Vector components = new Vector();
         Enumeration temp = nodes.elements();
         XmlElement current = null;
         ComponentDescriptor component = null;
         if( primaryVersion == null )
         {
            while( temp.hasMoreElements() )
            {
               current = (XmlElement) temp.nextElement();
               if( current.hasName("component") )
               {
                  component = getCurrentComponent();
                  component.setDelegate(current);
                  components.addElement(component);
               }
            }
         }
         else
         {
            while( temp.hasMoreElements() )
            {
               current = (XmlElement) temp.nextElement();
               if( current.hasName("component") && primaryVersion.equals(current.getAttribute("version")) )
               {
                  component = getCurrentComponent();
                  component.setDelegate(current);
                  components.addElement(component);
               }
            }
         }
         return components.elements();
      }
      return null;
   }

   /**
    * Searches the "feature" elements found under the product's element and returns the first, in
    * finder order, that either has no short_name and a matching name, or has a short_name equal to
    * shortName. For example, with feature A (short_name "core") and feature B (no short_name, name
    * "Docs"), asking for ("x", p, "Docs") returns B. A null shortName, or no match, gives null.
    * name must not be null once a feature without short_name is reached.
    */
   public FeatureDescriptor createDescriptor( String shortName, ProductDescriptor product, String name )
   {
      if( shortName == null )
         return null;
         
      FeatureDescriptor descriptor = null;
      XmlElement tree = (XmlElement) product.getDelegate();
      Vector matches = XmlNodeFinder.findAllByName( tree, "feature" );
      XmlElement node = null;
      Enumeration temp;
      if( matches != null )
      {
         temp = matches.elements();
         while( temp.hasMoreElements() )
         {
            node = (XmlElement) temp.nextElement();
            if( node.hasName("feature") && 
                ( node.getAttribute("short_name") == null ) &&
                name.equals( node.getAttribute("name") ) )
            {
               descriptor = this.getCurrentDescriptor();
               descriptor.setDelegate(node);
               return descriptor;
            }
            else if( node.hasName("feature") && shortName.equals( node.getAttribute("short_name") ) )
            {
               descriptor = this.getCurrentDescriptor();
               descriptor.setDelegate(node);
               return descriptor;
            }
         }
      }
      return descriptor;
   }

   public Enumeration getRootProducts()
   {
      Vector vector = new Vector();
      // Reads the components container field directly, and keeps only the "component" elements
      // among what descendants yields with argument 1.
      Enumeration temp = XmlUtil.descendants( components, 1 );
      if( temp != null )
      {
         ComponentDescriptor descriptor = null;
         XmlElement node = null;
         while( temp.hasMoreElements() )
         {
            node = (XmlElement) temp.nextElement();
            if( node.hasName("component") )
            {
               descriptor = getCurrentComponent();
               descriptor.setDelegate(node);
               vector.addElement(descriptor);
            }
         }
      }
      return vector.elements();
   }
   
   /*
    * The descriptor of the given element of this registry's document.
    */
   Descriptor describe( XmlElement element )
   {
      // An element name outside the five known tags yields null, and no delegate is set.
      Descriptor descriptor = null;
      if( element.hasName("product") )
         descriptor = getCurrentProduct();
      else if( element.hasName("vendor") )
         descriptor = getProductInfo();
      else if( element.hasName("feature") )
         descriptor = getCurrentDescriptor();
      else if( element.hasName("component") )
         descriptor = getCurrentComponent();
      else if( element.hasName("resource") )
         descriptor = getCurrentResource();
      if( descriptor != null )
         descriptor.setDelegate( element );
      return descriptor;
   }

   // ProductRegistry under its plain names

   public ProductDescriptor addProduct( ProductDescriptor product )
   {
      return getParentProduct( product );
   }

   public ProductDescriptor removeProduct( ProductDescriptor product )
   {
      return getOwnerProduct( product );
   }

   public FeatureDescriptor addFeature( FeatureDescriptor feature, ProductDescriptor product )
   {
      return addDescriptor( feature, product );
   }

   public FeatureDescriptor removeFeature( FeatureDescriptor feature, ProductDescriptor product )
   {
      return removeDescriptor( feature, product );
   }

   public FeatureDescriptor addChildFeature( FeatureDescriptor feature, FeatureDescriptor parentFeature )
   {
      return addChildDescriptor( feature, parentFeature );
   }

   public FeatureDescriptor removeChildFeature( FeatureDescriptor feature, FeatureDescriptor parentFeature )
   {
      return removeChildDescriptor( feature, parentFeature );
   }

   public Enumeration getFeatures( ProductDescriptor product )
   {
      return getDescriptorsOf( product );
   }

   public Enumeration getChildFeatures( FeatureDescriptor feature )
   {
      return getChildDescriptors( feature );
   }

   /**
    * Same result as getChildFeatures; both return only the direct "feature" children.
    */
   public Enumeration getSubFeatures( FeatureDescriptor feature )
   {
      return getChildDescriptors( feature );
   }

   public Enumeration getComponents( FeatureDescriptor feature )
   {
      return getComponentDescriptors( feature );
   }

   public Enumeration getComponents()
   {
      // Without a feature argument, this lists the "component" elements taken from the components
      // container.
      return getRootProducts();
   }

   public Enumeration getResources( ComponentDescriptor component )
   {
      return getComponentResources( component );
   }

   public Enumeration findProducts( UUID uuid )
   {
      return findProductsById( uuid );
   }

   public FeatureDescriptor getFeature( String shortName, ProductDescriptor product, String name )
   {
      return createDescriptor( shortName, product, name );
   }

   public Enumeration findComponents( UUID uuid )
   {
      return findComponentsById( uuid );
   }

   public Enumeration findComponents( UUID uuid, String version )
   {
      return findComponentsByIdAndName( uuid, version );
   }

   public Enumeration findFeatures( UUID uuid )
   {
      Vector features = new Vector();
      // Scans the whole document for the id and keeps only "feature" elements, wrapped through
      // describe; the result may be empty.
      Enumeration nodes = XmlNodeFinder.findAllByAttribute( document, "id", uuid.toString() ).elements();
      while( nodes.hasMoreElements() )
      {
         XmlElement node = (XmlElement) nodes.nextElement();
         if( node.hasName("feature") )
            features.addElement( describe(node) );
      }
      return features.elements();
   }

   public ProductDescriptor createProduct()
   {
      return getCurrentProduct();
   }

   public RegistryDescriptor createRegistryDescriptor()
   {
      // The vendor entry is returned as the registry descriptor, wrapping a fresh "vendor"
      // element.
      return getProductInfo();
   }

   public FeatureDescriptor createFeature()
   {
      return getCurrentDescriptor();
   }

   public ComponentDescriptor createComponent()
   {
      return getCurrentComponent();
   }

   public ResourceDescriptor createResource()
   {
      return getCurrentResource();
   }

   @Override
   public String toString()
   {
      StringBuffer sb = new StringBuffer();
      // Includes the identity hash code, so two registries print differently even when their trees
      // are equal.
      sb.append( "XMLRegistry@" + Integer.toHexString( hashCode() ) );
      sb.append( " [location=\"" + "\"]" );
      return sb.toString();
   }
}
