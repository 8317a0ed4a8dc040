package unnamed;

import com.zerog.ia.installer.FileAction;

import java.util.Observable;
import java.util.Vector;

/*
 * Refreshes, at design time, the folders of the install tree from their source folders: file actions
 * observe it and restore when notified with RESTORE_REQUEST. While deferring (a project being
 * loaded), restores are kept and run when deferring ends.
 */
public class RestoreScheduler extends Observable {
    public static final Object RESTORE_REQUEST = "restore";

    private static RestoreScheduler instance;
    private boolean deferring = false;
    private Vector deferred = new Vector();

    public static synchronized RestoreScheduler getInstance() {
        if (instance == null) {
            instance = new RestoreScheduler();
        }
        return instance;
    }

    public boolean isRestoreRequest(Object parm) {
        // The check is by identity, so only RESTORE_REQUEST itself counts, not an equal string.
        return parm == RESTORE_REQUEST;
    }

    public boolean isDeferring() {
        return this.deferring;
    }

    public void setDeferring(boolean deferring) {
        this.deferring = deferring;
        if (!deferring) {
            // The list is swapped for a fresh one before the restores run. Actions deferred during
            // the loop go into the new list and are not run by it.
            Vector actions = this.deferred;
            this.deferred = new Vector();
            for (int i = 0; i < actions.size(); i++) {
                ((FileAction) actions.elementAt(i)).restoreContents();
            }
        }
    }

    public void deferRestore(FileAction action) {
        // An action is queued once however often it is deferred; restores run in the order actions
        // were first deferred.
        if (!this.deferred.contains(action)) {
            this.deferred.addElement(action);
        }
    }
}
