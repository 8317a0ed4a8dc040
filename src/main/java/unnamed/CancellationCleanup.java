package unnamed;

import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.installer.IAStatusLog;
import com.zerog.ia.installer.Installer;

/**
 * What a cancelled installation does before it exits: records the cancellation, tells the custom
 * code cancel handlers, and in rollback mode has the custom code undo its own work.
 */
public class CancellationCleanup
{
    public static void cleanUp(Installer installer) {
        // Recorded before any handler runs.
        IAStatusLog.getInstance().setInstallWasCancelled(true);
        InstallerProxy proxy = new InstallerProxy(installer);
        CancelButtonManager.getInstance().installCancelled(proxy);
        // Rollback only in rollback mode, after the handlers, with the same proxy.
        if (InstallerModeController.isRollbackMode()) {
            RollbackManager.getInstance().rollback(proxy);
        }
    }
}
