package unnamed;

/*
 * Hands out the FileInstaller that writes one installed file.
 */
public class InstallerFactory {
    private static InstallerFactory instance;

    /**
     * Synchronized so that concurrent first calls create only one factory.
     */
    public static synchronized InstallerFactory getInstance() {
        if (instance == null) {
            instance = new InstallerFactory();
        }
        return instance;
    }

    /**
     * Each call makes a new FileInstaller; none is reused.
     */
    public FileInstaller createInstaller(String destination) {
        return new FileInstaller(destination);
    }
}
