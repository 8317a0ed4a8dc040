package unnamed;

/** An expander that has something to clean up when the installer ends. */
public interface InstallerEndingListener {

    /**
     * Called when the installer ends.
     */
    public void cleanUp();
}
