/*
 * Keeps the cancel handlers registered through one shared instance. When the install is cancelled,
 * it calls each handler with the same installer proxy, in the order the handlers were added.
 */
package unnamed;

import com.zerog.ia.api.pub.CancelButtonHandler;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;

import java.util.Vector;

/**
 * The custom code actions to tell when the user cancels the installation.
 */
public class CancelButtonManager {

    private static final CancelButtonManager instance = new CancelButtonManager();

    private Vector handlers = new Vector();

    public static CancelButtonManager getInstance() {
        return instance;
    }

    public synchronized void addHandler(CancelButtonHandler handler) {
        // Null handlers and handlers already present (by equals) are ignored, so each handler is
        // called once per cancellation.
        if (handler != null && !this.handlers.contains(handler)) {
            this.handlers.addElement(handler);
        }
    }

    public synchronized void installCancelled(InstallerProxy proxy) {
        for (int i = 0; i < this.handlers.size(); i++) {
            try {
                ((CancelButtonHandler) this.handlers.elementAt(i)).installCancelled(proxy);
            } catch (InstallException e) {
                DebugLog.log("CancelButtonManager: " + e.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }
}
