package unnamed;

import com.zerog.ia.installer.Uninstaller;

/*
 * Attached when the uninstaller has read its properties: at JVM exit, logs an uninstall that was
 * started but never committed.
 */
public class UninstallerHook {

    private static boolean attached;

    public static synchronized void attach(final Uninstaller uninstaller) {
        // Only the first call registers a shutdown hook. Uninstallers passed later are ignored, so
        // the message prints at most once per JVM.
        if (attached) {
            return;
        }
        attached = true;
        Runtime.getRuntime().addShutdownHook(new Thread("UninstallerHook") {
            public void run() {
                // Prints only if the uninstall phase was reached and no commit followed.
                if (uninstaller.getUninstallPhaseReached() && !uninstaller.isCommitted()) {
                    System.err.println("The uninstall was started but did not complete.");
                }
            }
        });
    }
}
