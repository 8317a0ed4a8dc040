package unnamed;

/*
 * Records installed resources in the product registry.
 */
public interface ResourceRegistrar
{
    public void registerResource(ComponentResource resource);

    public static ResourceRegistrar getInstance()
    {
        // RegistryFacade serves as the registrar.
        return RegistryFacade.getInstance();
    }
}
