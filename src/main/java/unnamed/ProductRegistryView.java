package unnamed;

import com.zerog.registry.UUID;

/*
 * What is known of installed products: the global registry, the local registry of this
 * product, and the products they hold.
 */
public interface ProductRegistryView
{
    public ProductRegistry getGlobalRegistry();

    public ProductRegistry getLocalRegistry();

    /**
     * A product is looked up by both an id and a path; either registry can also be read directly.
     */
    public ProductDescriptor findProduct(UUID id, String path);
}
