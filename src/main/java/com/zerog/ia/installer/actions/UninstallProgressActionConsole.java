package com.zerog.ia.installer.actions;

import com.zerog.util.IAResourceBundle;

/*
 * The uninstall step that ConsoleBasedAAMgr appends in uninstall mode; its console
 * (consoles.UninstallProgressActionConsoleUI) runs the uninstall and prints its progress.
 */
public class UninstallProgressActionConsole extends InstallProgressConsole {
    public static final String INSTALL_CONSOLE_CLASS_NAME = "com.zerog.ia.installer.consoles.UninstallProgressActionConsoleUI";

    public UninstallProgressActionConsole() {
        // Points the step at the uninstall console UI. That UI, not this class, runs the
        // uninstall.
        this.setInstallConsoleClassName(INSTALL_CONSOLE_CLASS_NAME);
    }

    public String getVisualNameSelf() {
        // The label uses a different resource key than the panel version, UninstallProgressAction.
        return IAResourceBundle.getValue("UnInstallerFrame.labelStr1");
    }
}
