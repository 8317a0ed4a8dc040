package unnamed;

import com.zerog.registry.UUID;

/**
 * The component side of a registered resource: its identity in the registry and its key resource.
 */
public interface ResourceComponent {

    /**
     * The id of the component in the registry.
     */
    UUID getUniqueId();

    String getComponentName();

    String getVendorName();

    ComponentResource getKeyResource();
}
