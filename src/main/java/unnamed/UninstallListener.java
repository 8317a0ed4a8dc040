/*
 * Callbacks for each kind of uninstall event: category progress, display text, completion,
 * exceptions and exit.
 */
package unnamed;

import java.util.EventListener;

public interface UninstallListener extends EventListener {
    void categoryStarted(UninstallEvent event);

    void categoryPercentDone(UninstallEvent event);

    void displayTextChanged(UninstallEvent event);

    void productUninstalled(UninstallEvent event);

    void exceptionOccurred(UninstallEvent event);

    void uninstallerExited(UninstallEvent event);
}
