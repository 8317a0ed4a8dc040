package unnamed;

import com.zerog.registry.FeatureDescriptor;
import com.zerog.registry.UUID;

import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Vector;

public class XMLRegistry implements InstallRegistry, XMLRegistryMember
{
   private XmlElement document = null;
   private XmlElement products = null;
   private XmlElement components = null;
   private Vector pendingProducts = new Vector();
   private Vector pendingFeatures = new Vector();
   private boolean debugEnabled = false;
   
   public void setDirty( boolean b )
   {
      debugEnabled = b ;
   }

   public XMLRegistry()
   {
      document = new XmlElement( "registry" );
      document.setAttribute( "install_date", XmlTreeUtil.formatDateTime( GregorianCalendar.getInstance() ) );
      document.setAttribute( "version", "1.1" );
      products = new XmlElement( "products" );
      components = new XmlElement( "components" );
      document.addChild( products );
   }

   public XMLRegistry( XmlElement root )
   {
      document = root.getRoot();
      document.setAttribute( "version", "1.1" );
      products = XmlFinder.findFirstByName( root, "products" );
      components = XmlFinder.findFirstByName( root, "components" );
   }

   public ProductEntry getParentProduct( ProductEntry product )
   {
      if( debugEnabled )
         System.err.println("REGISTRY: ADDING PRODUCT: " + product);
      Enumeration productEnum = findProductsById( product.getProductId() );
      if( productEnum != null )
      {
         ProductEntry existingProduct = null;
         while( productEnum.hasMoreElements() )
         {
            existingProduct = (ProductEntry) productEnum.nextElement();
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
      products.addChild( (XmlElement) product.getDelegate() );
      return product;
   }

   public ProductEntry getOwnerProduct( ProductEntry product )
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

   public FeatureDescriptor addDescriptor( FeatureDescriptor descriptor, ProductEntry parentProduct )
   {
      if( debugEnabled )
         System.err.println("REGISTRY: ADDING FEATURE: " + descriptor);
      if( debugEnabled )
         System.err.println("TO PRODUCT: " + parentProduct);
      parentProduct.setLastModified( GregorianCalendar.getInstance() );
      return parentProduct.addFeatureDescriptor(descriptor);
   }

   public FeatureDescriptor removeDescriptor( FeatureDescriptor descriptor, ProductEntry parentProduct )
   {
      ProductEntry tempProduct = findProduct( parentProduct );
      if (tempProduct == null)
         return descriptor;
      if( debugEnabled )
         System.err.println("REGISTRY: REMOVING FEATURE: " + descriptor);
      if( debugEnabled )
         System.err.println("FROM PRODUCT: " + tempProduct);
      tempProduct.setLastModified( GregorianCalendar.getInstance() );
      return tempProduct.removeFeatureDescriptor(descriptor);
   }

   private ProductEntry findProduct( ProductEntry product )
   {
      Enumeration products = getProducts();
      ProductEntry temp = null;
      while( products.hasMoreElements() )
      {
         temp = (ProductEntry) products.nextElement();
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
      parent.setLastModified( GregorianCalendar.getInstance() );
      return parent.addFeatureDescriptor(child);
   }

   public FeatureDescriptor removeChildDescriptor( FeatureDescriptor child, FeatureDescriptor parent )
   {
      parent.setLastModified( GregorianCalendar.getInstance() );
      return parent.removeFeatureDescriptor(child);
   }

   public ComponentEntry addComponent( ComponentEntry component, FeatureDescriptor parent )
   {
      parent.setLastModified( GregorianCalendar.getInstance() );
      component = parent.addComponentDescriptor(component);
      return component;
   }

   public ComponentEntry removeComponent( ComponentEntry component, FeatureDescriptor parent )
   {
      if( debugEnabled )
         System.err.println("REGISTRY: REMOVING COMPONENT: " + component);
      if( debugEnabled )
         System.err.println("FROM FEATURE: " + parent);
      parent.setLastModified( GregorianCalendar.getInstance() );
      return parent.removeComponentDescriptor(component);
   }

   public ResourceEntry addResource( ResourceEntry resource, ComponentEntry parent, boolean isShared )
   {
      if( debugEnabled )
         System.err.println("REGISTRY: ADDING RESOURCE: " + resource);
      if( debugEnabled )
         System.err.println("TO COMPONENT: " + parent);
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

   public ResourceEntry removeResource( ResourceEntry resource, ComponentEntry parent )
   {
      if( debugEnabled )
         System.err.println("REGISTRY: REMOVING RESOURCES: " + resource);
      if( debugEnabled )
         System.err.println("FROM COMPONENT: " + parent);
      return parent.removeResourceDescriptor(resource);
   }

   public ProductEntry getCurrentProduct()
   {
      ProductEntry product =  new XMLProductEntry();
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

   public ComponentEntry getCurrentComponent()
   {
      ComponentEntry componentDescriptor = new XMLComponentEntry();
      componentDescriptor.setRegistry( this );
      componentDescriptor.setDelegate( new XmlElement("component") );
      return componentDescriptor;
   }

   public ResourceEntry getCurrentResource()
   {
      ResourceEntry resourceDescriptor = new XMLResourceEntry();
      resourceDescriptor.setRegistry( this );
      resourceDescriptor.setDelegate( new XmlElement("resource") );
      resourceDescriptor.setFlag(false);
      return resourceDescriptor;
   }

   public Enumeration getProducts()
   {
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
               XMLProductEntry product = (XMLProductEntry) getCurrentProduct();
               product.setDelegate( child );
               products.addElement( product );
            }
         }
      }
      return products.elements();
   }

   public Enumeration getDescriptorsOf( ProductEntry product )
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

   public Enumeration getAncestorDescriptors( FeatureDescriptor featureDescriptor )
   {
      Vector ancestorDescriptors = new Vector();
      Enumeration temp = ((XmlElement) featureDescriptor.getDelegate()).enumerateChildren();
      XmlElement child = null;

      if( temp != null )
      {
         while( temp.hasMoreElements() )
         {
            child = (XmlElement) temp.nextElement();
            if( child.hasName("component") )
            {
               ComponentEntry componentDescriptor = getCurrentComponent();
               componentDescriptor.setDelegate( child );
               ancestorDescriptors.addElement( componentDescriptor );
            }
         }
      }
      return ancestorDescriptors.elements();
   }

   public Enumeration getComponentResources( ComponentEntry componentDescriptor )
   {
      Vector resources = new Vector();
      Enumeration temp = ((XmlElement) componentDescriptor.getDelegate()).enumerateChildren();
      XmlElement child = null;

      if( temp != null )
      {
         ResourceEntry descriptor = null;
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
      document.setAttribute( "last_modified", XmlTreeUtil.formatDateTime( GregorianCalendar.getInstance() ) );
      return document;
   }

   public Enumeration findProductsById( UUID productId )
   {
      return getProductsByIdAndVersion( productId, null );
   }

   public Enumeration getProductsByIdAndVersion( UUID productId, String version )
   {
      Enumeration temp = products.enumerateChildren();
      XmlElement current = null;
      if( temp != null )
      {
         ProductEntry product = null;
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
      Vector nodes = XmlFinder.findAllByAttribute( document, "id", componentId.toString() );
      return getComponentsByIdDeepAndVersion( primaryVersion, nodes );
   }

   public Enumeration findResourcesById( UUID resourceId )
   {
      return findResourcesByIdAndVersion( resourceId, null );
   }

   public Enumeration findResourcesByIdAndVersion( UUID resourceId, String primaryVersion )
   {
      Vector nodes = XmlFinder.findUniqueByAttribute( document, "id", resourceId.toString() );
      return getComponentsByIdDeepAndVersion( primaryVersion, nodes );
   }
   
   private Enumeration getComponentsByIdDeepAndVersion( String primaryVersion, Vector nodes )
   {
      if( nodes != null )
      {
         Vector components = new Vector();
         Enumeration temp = nodes.elements();
         XmlElement current = null;
         ComponentEntry component = null;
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

   public FeatureDescriptor createDescriptor( String shortName, ProductEntry product, String name )
   {
      if( shortName == null )
         return null;
         
      FeatureDescriptor descriptor = null;
      XmlElement tree = (XmlElement) product.getDelegate();
      Vector matches = XmlFinder.findAllByName( tree, "feature" );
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
      Enumeration temp = XmlTreeUtil.descendants( components, 1 );
      if( temp != null )
      {
         ComponentEntry descriptor = null;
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
   
   @Override
   public String toString()
   {
      StringBuffer sb = new StringBuffer();
      sb.append( "XMLRegistry@" + Integer.toHexString( hashCode() ) );
      sb.append( " [location=\"" + "\"]" );
      return sb.toString();
   }
}
