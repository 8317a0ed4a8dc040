package unnamed;

import java.util.Vector;

/**
 * Tells its listeners which phase the action managers have reached:
 * 4 the install phase starts, 3 the install runs (rules checked),
 * 6 the install is done, 2 the post-install sequence starts, 5 exit.
 */
public class PhaseDispatcher {
    public static final PhaseDispatcher INSTANCE = new PhaseDispatcher();

    private Vector listeners = new Vector();

    public synchronized void addListener(PhaseListener listener) {
        // A listener added twice is still told only once per phase.
        if (!this.listeners.contains(listener)) {
            this.listeners.addElement(listener);
        }
    }

    public void dispatchPhase(int phase) {
        Vector copy;
        synchronized (this) {
            // Listeners are called on a copy, outside the lock, so one may add a listener during a
            // dispatch. A listener added that way hears only later phases, and a listener that
            // throws stops the rest from being told.
            copy = (Vector) this.listeners.clone();
        }
        for (int i = 0; i < copy.size(); i++) {
            ((PhaseListener) copy.elementAt(i)).phaseReached(phase);
        }
    }
}
