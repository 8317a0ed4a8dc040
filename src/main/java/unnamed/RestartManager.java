package unnamed;

/*
 * Whether the uninstaller may ask for or do a restart (uninstaller.properties "neverRestarts").
 */
public class RestartManager {

    private static RestartManager instance;

    private boolean neverRestarts;

    /**
     * The instance is created on first use. Calls are synchronized so concurrent first calls share
     * one instance. neverRestarts is false until set.
     */
    public static synchronized RestartManager getInstance() {
        if (instance == null) {
            instance = new RestartManager();
        }
        return instance;
    }

    public void setNeverRestarts(boolean neverRestarts) {
        this.neverRestarts = neverRestarts;
    }

    public boolean isNeverRestarts() {
        return this.neverRestarts;
    }
}
