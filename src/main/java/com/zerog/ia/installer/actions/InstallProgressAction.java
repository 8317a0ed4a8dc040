package com.zerog.ia.installer.actions;

import com.zerog.util.IAResourceBundle;

/*
 * GUI install progress (panel installpanels.InstallProgressActionPanel). The uninstaller leaves
 * this class out, which is how a run knows it is an install (Action.isFound).
 */
public class InstallProgressAction extends ProgressPanelAction {
    public String getVisualNameSelf() {
        // Shows the same localized "installing" text as the console progress step.
        return IAResourceBundle.getValue("InstallProgressConsole.installingStr");
    }
}
