package unnamed;

/*
 * The registry services of an action: what it hands to addListener is recorded in the product
 * registry as an installed resource.
 */
public interface RegistryServices {
    void addListener(ComponentResource resource);

    /**
     * Each call makes a new object, which asks RegistryFacade.getInstance() on every addListener.
     */
    static RegistryServices getInstance() {
        return new RegistryServices() {
            public void addListener(ComponentResource resource) {
                RegistryFacade.getInstance().registerResource(resource);
            }
        };
    }
}
