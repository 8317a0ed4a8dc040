package unnamed;

/*
 * The uninstaller of an installed product that holds a component another installer depends on.
 */
public class DependencyUninstaller
{
    private final String location;
    private final ComponentDescriptor component;

    /**
     * Both values are kept as given and never change.
     */
    public DependencyUninstaller(String location, ComponentDescriptor component)
    {
        this.location = location;
        this.component = component;
    }
}
