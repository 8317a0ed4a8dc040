package unnamed;

/*
 * The platform's own software registry, written before the files are removed. Only Windows keeps
 * one for the uninstaller (the Add/Remove Programs key, removed by MakeRegEntry); on Unix nothing
 * is pending when commit() is called.
 */
public class NativeRegistry {

    /**
     * Created on first use by getInstance, and shared by every caller after that.
     */
    private static NativeRegistry instance;

    private boolean committed;

    public static synchronized NativeRegistry getInstance() {
        if (instance == null) {
            instance = new NativeRegistry();
        }
        return instance;
    }

    /**
     * Marks the registry as written. Nothing in this class clears the flag again.
     */
    public synchronized void commit() {
        this.committed = true;
        DebugLog.detail("Native registry committed");
    }

    public synchronized boolean isCommitted() {
        return this.committed;
    }
}
