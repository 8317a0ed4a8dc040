package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.util.IAResourceBundle;

/**
 * The Choose Install Folder panel: a folder chooser (installpanels.ChooseFolderInstallPanel) whose
 * folder is the install folder, $USER_INSTALL_DIR$. Its console twin is InstallDirActionConsole.
 */
public class InstallDirAction extends ChooseFolder {
    public static final String DESCRIPTION = IAResourceBundle.getValue("Designer.Action.InstallDirAction.visualName");

    static {
        ClassInfoManager.register(InstallDirAction.class, DESCRIPTION, "com/zerog/ia/designer/images/actions/panelIcon.png");
    }

    public InstallDirAction() {
        // The selection names the variable, so the chosen folder lands in $USER_INSTALL_DIR$. The
        // title and prompt use the console step's keys, so both steps read alike.
        this.setSelection("$USER_INSTALL_DIR$");
        this.setTitle(IAResourceBundle.getValue("InstallDirActionConsole.title"));
        this.setPrompt(IAResourceBundle.getValue("InstallDirActionConsole.prompt"));
    }
}
