package com.zerog.ia.installer.actions;

import com.zerog.util.IAResourceBundle;

/*
 * The install progress step that ConsoleBasedAAMgr appends to the pre-install sequence; its console
 * (consoles.InstallProgressConsoleUI) draws the progress bar while the installer installs.
 */
public class InstallProgressConsole extends InstallConsoleAction {
    public static final String INSTALL_CONSOLE_CLASS_NAME = "com.zerog.ia.installer.consoles.InstallProgressConsoleUI";

    public InstallProgressConsole() {
        // Sets the console class by name. The visual name below is the same localized text as the
        // GUI progress panel's.
        this.setInstallConsoleClassName(INSTALL_CONSOLE_CLASS_NAME);
    }

    public String getVisualNameSelf() {
        return IAResourceBundle.getValue("InstallProgressConsole.installingStr");
    }
}
