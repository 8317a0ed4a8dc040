/*
 * File chooser step that stores two variable names, one for the chosen file and one for its
 * folder. getSearchForFile answers true where ChooseFolder answers false, and the static block
 * registers the class under DESCRIPTION with the panel icon.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.util.IAResourceBundle;

/**
 * Asks for a file (installpanels.ChooseFileInstallPanel); the file's name goes into the variable
 * named by selection, its folder into the one named by parentFolder.
 */
public class ChooseFile extends AbstractFileChooser {
    public static final String DESCRIPTION = IAResourceBundle.getValue("Designer.Action.ChooseFile.visualName");

    private String selection = "$USER_CHOSEN_FILE$";
    private String parentFolder = "$USER_CHOSEN_FILE_PARENT$";

    static {
        ClassInfoManager.register(ChooseFile.class, DESCRIPTION, "com/zerog/ia/designer/images/actions/panelIcon.png");
    }

    /**
     * Overrides the title and prompt with the file chooser's localized default texts.
     */
    public ChooseFile() {
        this.setTitle(IAResourceBundle.getValue("ChooseFile.title"));
        this.setPrompt(IAResourceBundle.getValue("ChooseFile.prompt"));
    }

    public String getSelection() {
        return this.selection;
    }

    public void setSelection(String selection) {
        this.selection = selection;
    }

    public String getParentFolder() {
        return this.parentFolder;
    }

    public void setParentFolder(String parentFolder) {
        this.parentFolder = parentFolder;
    }

    public boolean getSearchForFile() {
        return true;
    }

    /**
     * Returns the two stored variable names in the order file, then folder.
     */
    public String[] getReplayVariables() {
        return new String[] { this.selection, this.parentFolder };
    }

    public static String[] getSerializableProperties() {
        // Unlike ChooseFolder, this list includes defaultFile; selection and parentFolder persist
        // as variable names.
        return new String[] { "title", "prompt", "additionalText", "defaultPath", "defaultFile", "canManuallyEnterPath", "selection", "parentFolder" };
    }
}
