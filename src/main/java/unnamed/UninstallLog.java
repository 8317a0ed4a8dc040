package unnamed;

/*
 * What the installer made, for the uninstaller: each entry goes into the product registry under its
 * component.
 */
public class UninstallLog {
    private static UninstallLog instance;

    public static synchronized UninstallLog getInstance() {
        if (instance == null) {
            instance = new UninstallLog();
        }
        return instance;
    }

    public void addEntry(ComponentResource entry) {
        // Entries that are null or have no component are dropped without notice, since the
        // registry files each entry under its component.
        if (entry != null && entry.getResourceComponent() != null) {
            RegistryFacade.getInstance().addResource(entry);
        }
    }
}
