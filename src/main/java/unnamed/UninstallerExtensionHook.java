package unnamed;

import com.zerog.ia.installer.Uninstaller;

/*
 * Point where uninstaller extensions attach when the uninstaller has read its properties. No
 * extension ships with the runtime: attaching only records the uninstaller.
 */
public class UninstallerExtensionHook {

    private static Uninstaller attached;

    public static synchronized void attach(Uninstaller uninstaller) {
        // Each call replaces the uninstaller recorded before; getAttached shares the lock, so
        // readers see the latest one.
        attached = uninstaller;
    }

    public static synchronized Uninstaller getAttached() {
        return attached;
    }
}
