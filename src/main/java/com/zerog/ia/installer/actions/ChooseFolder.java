/*
 * Folder chooser step that stores one variable name for the chosen folder and a flag for
 * permission checks. getSearchForFile answers false where ChooseFile answers true, and the static
 * block registers the class with the panel icon.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.util.IAResourceBundle;

/**
 * Asks for a folder (installpanels.ChooseFolderInstallPanel); the folder goes into the variable
 * named by selection. With checkPermissions, a folder that cannot be written is refused.
 */
public class ChooseFolder extends AbstractFileChooser {
    public static final String DESCRIPTION = IAResourceBundle.getValue("Designer.Action.ChooseFolder.visualName");

    private String selection = "$USER_CHOSEN_FOLDER$";
    /**
     * Off by default, so no permission check applies unless the project turns it on.
     */
    private boolean checkPermissions = false;

    static {
        ClassInfoManager.register(ChooseFolder.class, DESCRIPTION, "com/zerog/ia/designer/images/actions/panelIcon.png");
    }

    public ChooseFolder() {
        this.setTitle(IAResourceBundle.getValue("ChooseFolder.title"));
        this.setPrompt(IAResourceBundle.getValue("ChooseFolder.prompt"));
    }

    public String getSelection() {
        return this.selection;
    }

    public void setSelection(String selection) {
        this.selection = selection;
    }

    public boolean getCheckPermissions() {
        return this.checkPermissions;
    }

    public void setCheckPermissions(boolean checkPermissions) {
        this.checkPermissions = checkPermissions;
    }

    public boolean getSearchForFile() {
        return false;
    }

    /**
     * Only the selection variable name; folders have no parent folder variable.
     */
    public String[] getReplayVariables() {
        return new String[] { this.selection };
    }

    public static String[] getSerializableProperties() {
        // There is no defaultFile entry, since only a folder is chosen.
        return new String[] { "title", "prompt", "additionalText", "defaultPath", "canManuallyEnterPath", "selection", "checkPermissions" };
    }
}
