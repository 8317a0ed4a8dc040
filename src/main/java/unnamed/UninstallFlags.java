package unnamed;

/*
 * Which recorded resources an uninstall collects. In the standard mode, every uninstallable
 * resource of the features being removed; in the override mode (system property
 * com.zerog.uninstall.override set to "true"), the resources marked in the registry, whether
 * or not they were recorded as uninstallable.
 */
public class UninstallFlags
{
    public static boolean isOverrideMode()
    {
        // Compared without regard to case, so "TRUE" also turns it on; unset or any other value
        // leaves the standard mode.
        return "true".equalsIgnoreCase(System.getProperty("com.zerog.uninstall.override"));
    }

    public static boolean isStandardMode()
    {
        // Exactly one of the two modes holds at any time.
        return !isOverrideMode();
    }
}
