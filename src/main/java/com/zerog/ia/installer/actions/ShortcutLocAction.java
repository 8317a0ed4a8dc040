package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.util.IAResourceBundle;

/**
 * The Choose Alias, Link, Shortcut Folder panel: a folder chooser (installpanels.ChooseFolderInstallPanel)
 * whose folder is where the shortcuts go, $USER_SHORTCUTS$. Its console twin is ShortcutLocActionConsole.
 */
public class ShortcutLocAction extends ChooseFolder {
    public static final String DESCRIPTION = IAResourceBundle.getValue("Designer.Action.ShortcutLocAction.visualName");

    static {
        ClassInfoManager.register(ShortcutLocAction.class, DESCRIPTION, "com/zerog/ia/designer/images/actions/panelIcon.png");
    }

    public ShortcutLocAction() {
        // Stores the chosen folder in $USER_SHORTCUTS$, the same variable the console twin
        // replays.
        this.setSelection("$USER_SHORTCUTS$");
        this.setTitle(IAResourceBundle.getValue("ShortcutLocActionConsole.unixTitle"));
        // The title and the prompt reuse the same resource text, so they read alike until changed.
        this.setPrompt(IAResourceBundle.getValue("ShortcutLocActionConsole.unixTitle"));
    }
}
