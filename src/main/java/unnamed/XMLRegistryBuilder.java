/*
 * Rebuilds an XMLRegistry from a loaded XML tree. build first wraps the root in a registry. It
 * then turns every child of "components" into a descriptor and indexes it by component key. Next
 * it converts each product subtree recursively, attaching children by fixed nesting rules, and
 * hands each product to registry.getParentProduct. A component element that carries ref_id
 * resolves to an already indexed component, which is why components must be loaded before
 * products. Finally, the components container and every ref_id element are detached from the tree.
 * currentNode carries the element being converted from createDescriptor to the create factory
 * methods.
 */
package unnamed;

import com.zerog.registry.Descriptor;
import com.zerog.registry.FeatureDescriptor;

import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class XMLRegistryBuilder implements RegistryBuilder, XMLRegistryMember
{
   /**
    * Indexes the components loaded from the components container by ComponentKey. If a later
    * component has the same key, it replaces the earlier entry.
    */
   private final Dictionary componentsById = new Hashtable();
   
   private final XmlElement rootNode;
   private final XmlElement productsNode;
   private final XmlElement componentsNode;
   
   /**
    * This stays null until build runs, so the create factory methods only work during or after
    * build.
    */
   private XMLRegistry registry;
   private XmlElement currentNode;

   /**
    * Only locates the two containers, and throws RegistryException when either is missing; nothing
    * is loaded until build.
    */
   public XMLRegistryBuilder( XmlElement root ) throws RegistryException
   {
      rootNode = root;
      
      productsNode = XmlNodeFinder.findFirstByName( root, "products" );
      if ( productsNode==null )
         throw new RegistryException( "Unable to find <products> node in tree " + root );
      
      componentsNode = XmlNodeFinder.findFirstByName( root, "components" );
      if ( componentsNode==null )
         throw new RegistryException( "Unable to find <components> node in tree " + root );
   }

   private void setCurrentNode( XmlElement node )
   {
      currentNode = node;
   }

   private void registerComponent( ComponentDescriptor component )
   {
      // The key is derived from the descriptor, and a null key fails the assertion instead of
      // being stored.
      ComponentKey componentId = ComponentKeys.fromEntry( (KeyedEntry) component );
      Assert.notNull( "invalid descriptor: UUID is null", componentId );
      componentsById.put( componentId, component );
   }

   private ComponentDescriptor getComponent( ComponentKey componentId )
   {
      return (ComponentDescriptor) componentsById.get( componentId );
   }

   private void loadComponents( XmlElement node ) throws RegistryException
   {
      if (node.getChildVector() != null)
      {
         // Each direct child must yield a ComponentDescriptor, or the assertion fails. Its whole
         // subtree is loaded too, so its resources are attached here.
         for( Enumeration children=node.enumerateChildren(); children.hasMoreElements(); )
         {
            Descriptor descriptor = loadDescriptor( (XmlElement) children.nextElement() );
            Assert.isTrue( "expected component descriptor", descriptor instanceof ComponentDescriptor );
            registerComponent( (ComponentDescriptor) descriptor );
         }
      }
   }

   private void loadProducts( XmlElement node ) throws RegistryException
   {
      if (node.getChildVector() != null)
      {
         for( Enumeration children=node.enumerateChildren(); children.hasMoreElements(); )
         {
            Descriptor descriptor = loadDescriptor( (XmlElement) children.nextElement() );
            Assert.isTrue( "expected product descriptor", descriptor instanceof ProductDescriptor );
            // The return value is ignored; the registry decides whether the product element is
            // appended.
            registry.getParentProduct( (ProductDescriptor) descriptor );
         }
      }
   }

   /**
    * Builds the descriptor for a node before any of its children. Because createDescriptor sets
    * currentNode just before each factory call, the recursion overwriting it is harmless. Children
    * are attached in document order, and leaves come back without children.
    */
   private Descriptor loadDescriptor( XmlElement node ) throws RegistryException // RECURSIVE
   {
      Descriptor d = createDescriptor( node );
      if( !node.isLeaf() )
      {
         if( node.getChildVector() != null )
         {
            for( Enumeration children=node.enumerateChildren(); children.hasMoreElements(); )
               attachChild( d, loadDescriptor( (XmlElement) children.nextElement() ) );
         }
      }
      return d;
   }

   /**
    * The allowed nesting is: product holds features or vendors; feature holds features or
    * components; component holds resources. A parent of any other type, such as a vendor or
    * resource with children, throws RegistryException.
    */
   private void attachChild( Descriptor parent, Descriptor child ) throws RegistryException
   {
      if( parent instanceof ProductDescriptor )
      {
         attachToProduct( (ProductDescriptor) parent, child );
      }
      else if( parent instanceof FeatureDescriptor )
      {
         attachToFeature( (FeatureDescriptor) parent, child );
      }
      else if( parent instanceof ComponentDescriptor )
      {
         attachToComponent( (ComponentDescriptor) parent, child );
      }
      else
      {
         throw new RegistryException( "Invalid parent: " + parent );
      }
   }

   private void attachToProduct( ProductDescriptor product, Descriptor child ) throws RegistryException
   {
      if( child instanceof FeatureDescriptor )
         product.addFeatureDescriptor( (FeatureDescriptor) child );
      else if( child instanceof VendorEntry )
         product.addVendor( (VendorEntry) child );
      else
         throw new RegistryException( "Invalid combination: product "+product+" has an invalid child: "+child );
   }

   private void attachToFeature( FeatureDescriptor feature, Descriptor child ) throws RegistryException
   {
      if( child instanceof FeatureDescriptor )
         feature.addFeatureDescriptor( (FeatureDescriptor) child );
      else if( child instanceof ComponentDescriptor )
         feature.addComponentDescriptor( (ComponentDescriptor) child );
      else
         throw new RegistryException( "Invalid combination: feature "+feature+" has a child that is neither a feature nor a component: "+child );
   }

   private void attachToComponent( ComponentDescriptor component, Descriptor child ) throws RegistryException
   {
      if( child instanceof ResourceDescriptor )
         component.addResourceDescriptor( (ResourceDescriptor) child );
      else
         throw new RegistryException( "Invalid combination: component "+component+" has a child that is not a resource: "+child );
   }

   private Descriptor createDescriptor( XmlElement node ) throws RegistryException
   {
      // This must come before the factory call, because the create methods read the element from
      // currentNode.
      setCurrentNode(node);
      Descriptor descriptor = null;
      String tagName = node.getName();

      if( tagName.equals("product") )
      {
         descriptor = createProduct();
      }
      else if( tagName.equals("vendor") )
      {
         descriptor = createVendor();
      }
      else if( tagName.equals("feature") )
      {
         descriptor = createFeature();
      }
      else if( tagName.equals("resource") )
      {
         descriptor = createResource();
      }
      else if( tagName.equals("component") )
      {
         descriptor = createComponent();
      }
      else 
      {
         throw new RegistryException( "Unknown tag: " + tagName );
      }
      return descriptor;
   }

   // RegistryBuilder implementation

   public ProductRegistry build() throws RegistryException
   {
      // The order matters. The registry must exist before the factories run, and components must
      // be indexed before products so that ref_id components resolve. References are removed only
      // after everything is loaded.
      registry = new XMLRegistry( rootNode );
      loadComponents( componentsNode );
      loadProducts( productsNode );
      resolveReferences();
      return registry;
   }

   private void resolveReferences()
   {
      // Detaches the components container, and then every element carrying ref_id anywhere under
      // the root. The finder may return null when there are none.
      componentsNode.removeFromParent();
      
      Vector refs = XmlNodeFinder.findAllWithAttribute( rootNode, "ref_id" );
      if ( refs!=null )
         for( int i=0; i<refs.size(); i++ )
            ((XmlElement) refs.elementAt(i)).removeFromParent();
   }

   public ProductDescriptor createProduct()
   {
      XMLProductEntry product = (XMLProductEntry) registry.getCurrentProduct();
      product.setDelegate( currentNode );
      return product;
   }

   public VendorEntry createVendor()
   {
      XMLVendorEntry vendor = (XMLVendorEntry) registry.getProductInfo();
      vendor.setDelegate( currentNode );
      return vendor;
   }

   public FeatureDescriptor createFeature()
   {
      XMLFeatureEntry feature = (XMLFeatureEntry) registry.getCurrentDescriptor();
      feature.setDelegate( currentNode );
      return feature;
   }

   public ComponentDescriptor createComponent() throws RegistryException
   {
      ComponentDescriptor component = null;
      // For a reference such as <component ref_id="X"/>, "X" is first copied into the element's
      // id, so the key is computed from the referenced id. The indexed component is returned
      // instead of a wrapper of this node. If no component was indexed under that key,
      // RegistryException is thrown.
      String refIdAttr = currentNode.getAttribute("ref_id");
      if ( refIdAttr!=null )
      {
         currentNode.setAttribute( "id", refIdAttr );
         component = getComponent( ComponentKeys.fromElement( currentNode ) );
         if ( component==null )
            throw new RegistryException( "No component found with ID="+refIdAttr );
      }
      else
      {
         // A component without ref_id must have its own id; it is then wrapped as a new
         // descriptor.
         if ( currentNode.getAttribute("id")==null )
            throw new RegistryException( "Component has no ID" );
         component = registry.getCurrentComponent();
         component.setDelegate( currentNode );
      }
      return component;
   }

   public ResourceDescriptor createResource()
   {
      XMLResourceEntry resource = (XMLResourceEntry) registry.getCurrentResource();
      resource.setDelegate( currentNode );
      return resource;
   }
}
