/*
 * Sets up a message panel for a note shown before going on: the constructor points it at
 * DisplayMessagePanel and takes its title from the bundle key that getTitleKey returns.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.util.IAResourceBundle;

/**
 * The Important Note panel: a message the user reads before going on (installpanels.DisplayMessagePanel).
 */
public class ImportantNoteAction extends DisplayMessage {
    public static final String DESCRIPTION = IAResourceBundle.getValue("Designer.Action.ImportantNoteAction.visualName");

    static {
        ClassInfoManager.register(ImportantNoteAction.class, DESCRIPTION, "com/zerog/ia/designer/images/actions/panelIcon.png");
    }

    public ImportantNoteAction() {
        this.setInstallPanelClassName("com.zerog.ia.installer.installpanels.DisplayMessagePanel");
        // getTitleKey is an instance method called from the constructor, so a subclass that
        // overrides it gets its own default title.
        this.setTitle(IAResourceBundle.getValue(getTitleKey()));
    }

    public String getTitleKey() {
        return "ImportantNoteAction.title";
    }

    public String getVisualNameSelf() {
        return DESCRIPTION + ": " + this.getTitle();
    }
}
