package unnamed;

import java.util.Enumeration;

/** The components recorded in the product registry this installer records its product in. */
public class MirebexComponentRegistry {

    private static MirebexComponentRegistry instance;

    /**
     * Synchronized so that two threads calling first cannot each make an instance.
     */
    public static synchronized MirebexComponentRegistry getInstance() {
        if (instance == null) {
            instance = new MirebexComponentRegistry();
        }
        return instance;
    }

    public ProductRegistry getRoot() {
        return RegistryFacade.getInstance().getRegistry();
    }

    // every component descriptor of the registry
    public Enumeration getComponents(ProductRegistry registry) {
        // A null registry gives null, not an empty enumeration.
        return registry == null ? null : registry.getComponents();
    }
}
