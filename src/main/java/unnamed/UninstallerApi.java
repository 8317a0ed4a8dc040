package unnamed;

import com.zerog.ia.installer.Installer;

/*
 * What the uninstaller offers its listeners and the life-cycle manager.
 */
public interface UninstallerApi {

    void uninstall(Installer installer);

    /**
     * The code is the uninstaller's exit code, as the exit event carries it.
     */
    void exit(int code);

    void addUninstallListener(UninstallListener l);

    void removeUninstallListener(UninstallListener l);
}
