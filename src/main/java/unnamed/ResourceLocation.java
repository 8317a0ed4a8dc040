/*
 * Pairs a resource name with a registry descriptor and reads the location from the descriptor's
 * "location" attribute on each call, with nothing cached.
 */
package unnamed;

public class ResourceLocation {
    private com.zerog.registry.Descriptor registryEntry;
    private String name;

    public ResourceLocation(String resourceName, com.zerog.registry.Descriptor nt) {
        this.name = resourceName;
        this.registryEntry = nt;
    }

    public String getName() {
        return this.name;
    }

    /**
     * The descriptor's delegate must be a RegistryElement, or the cast throws ClassCastException.
     */
    public String getLocation() {
        return ((RegistryElement)this.registryEntry.getDelegate()).getAttribute("location");
    }
}
