package unnamed;

import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.RollbackHandler;

import java.util.Vector;

/**
 * The custom code actions that undo their own work when the installation is rolled back,
 * in the order they ran.
 */
public class RollbackManager {

    private static final RollbackManager instance = new RollbackManager();

    private Vector handlers = new Vector();

    public static RollbackManager getInstance() {
        return instance;
    }

    public synchronized void addHandler(RollbackHandler handler) {
        // Null and repeated handlers are ignored, so a handler added twice is undone once.
        if (handler != null && !this.handlers.contains(handler)) {
            this.handlers.addElement(handler);
        }
    }

    // the last action to run is the first one undone
    public synchronized void rollback(InstallerProxy proxy) {
        for (int i = this.handlers.size() - 1; i >= 0; i--) {
            // A failing handler is logged and the rest still run.
            try {
                ((RollbackHandler) this.handlers.elementAt(i)).rollback(proxy);
            } catch (InstallException e) {
                DebugLog.log("RollbackManager: " + e.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        // The list is cleared, so a second rollback runs nothing.
        this.handlers.removeAllElements();
    }
}
