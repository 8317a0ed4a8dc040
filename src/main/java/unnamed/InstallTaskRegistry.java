package unnamed;

import java.util.Hashtable;

/*
 * Install work that is not done by a piece: each task has a name and an estimated time; the
 * progress listeners registered here get its events (source: this registry, detail: the task name).
 */
public class InstallTaskRegistry {
    private static InstallTaskRegistry instance = null;

    private Hashtable estimates = new Hashtable();
    private InstallListener listeners = null;

    /**
     * Synchronized so two threads asking first cannot make two registries.
     */
    public static synchronized InstallTaskRegistry getInstance() {
        if (instance == null) {
            instance = new InstallTaskRegistry();
        }
        return instance;
    }

    public synchronized void addListener(InstallListener listener) {
        // Listeners chain in the order added; a null listener adds nothing.
        this.listeners = InstallListenerMulticaster.add(this.listeners, listener);
    }

    public float getProgress(String taskName) {
        // A null name or an unknown task gives 0.
        Float estimate = (taskName == null) ? null : (Float) this.estimates.get(taskName);
        return (estimate == null) ? 0.0f : estimate.floatValue();
    }
}
