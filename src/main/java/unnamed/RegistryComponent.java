package unnamed;

/*
 * A component being installed, as it is registered in the product registry: besides its
 * identity and key resource, its version and the features it belongs to.
 */
public interface RegistryComponent extends ResourceComponent, VersionInfo
{
    /**
     * The features the component belongs to, as recorded in the registry.
     */
    public RegistrableFeature[] getFeatureReferences();
}
