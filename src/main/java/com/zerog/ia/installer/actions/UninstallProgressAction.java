package com.zerog.ia.installer.actions;

import com.zerog.util.IAResourceBundle;

/*
 * GUI uninstall progress (panel installpanels.UninstallProgressActionPanel): AAMgr makes it when
 * the uninstaller's panels are done; its panel runs the uninstall.
 */
public class UninstallProgressAction extends ProgressPanelAction {
    public String getVisualNameSelf() {
        // The label comes straight from the resource bundle, because the action has no settings of
        // its own.
        return IAResourceBundle.getValue("UnInstallerFrame.removingLabelStr1");
    }
}
