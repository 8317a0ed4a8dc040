package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.Installer;
import com.zerog.util.IAResourceBundle;

/**
 * The first panel of a maintenance-mode uninstaller run: the user chooses to add features,
 * remove features, repair the product or uninstall it. The manager creates it at run time.
 */
public class MaintModeAction extends InstallPanelAction {

    /**
     * Built only with its installer; there is no no-argument constructor.
     */
    public MaintModeAction(Installer installer) {
        this.setInstaller(installer);
        this.setTitle(IAResourceBundle.getValue("MaintenenceModeRuntimePanelSettings.panelTitle"));
    }

    public String getVisualNameSelf() {
        return this.getTitle();
    }

    /**
     * All three are false, so it is neither offered as a choice nor allowed before or after
     * installing; it is only created at run time.
     */
    public static boolean canBeDisplayed() {
        return false;
    }

    public static boolean canBePreAction() {
        return false;
    }

    public static boolean canBePostAction() {
        return false;
    }
}
