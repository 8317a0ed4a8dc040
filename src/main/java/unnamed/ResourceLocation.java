package unnamed;

public class ResourceLocation {
    private RegistryEntry registryEntry;
    private String name;

    public ResourceLocation(String resourceName, RegistryEntry nt) {
        this.name = resourceName;
        this.registryEntry = nt;
    }

    public String getName() {
        return this.name;
    }

    public String getLocation() {
        return ((RegistryElement)this.registryEntry.getDelegate()).getAttribute("location");
    }
}
