/*
 * Holds the optional Unix title and prompt for the console step that chooses the shortcut folder,
 * and names the console class that shows it. Both texts default to empty, their getters substitute
 * variables, and the visual name falls back to the bundle's default title when the title is blank.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.util.IAResourceBundle;

/*
 * Console step that asks where to put the links ($USER_SHORTCUTS$), consoles.ShortcutLocActionConsoleUI.
 * The title and prompt may be set for Unix; empty means the default texts.
 */
public class ShortcutLocActionConsole extends InstallConsoleAction {
    public static final String DESCRIPTION = IAResourceBundle.getValue("Designer.Action.ShortcutLocActionConsole.visualName");
    public static final String INSTALL_CONSOLE_CLASS_NAME = "com.zerog.ia.installer.consoles.ShortcutLocActionConsoleUI";

    /**
     * Empty by default; getVisualNameSelf treats empty or blank as unset.
     */
    private String unixTitle = "";
    private String unixPrompt = "";

    static {
        ClassInfoManager.register(ShortcutLocActionConsole.class, DESCRIPTION, "com/zerog/ia/designer/images/actions/consoleIcon.png");
    }

    public ShortcutLocActionConsole() {
        this.setInstallConsoleClassName(INSTALL_CONSOLE_CLASS_NAME);
    }

    public String getUnixTitle() {
        return InstallPiece.variableFacade.substitute(this.unixTitle);
    }

    public void setUnixTitle(String unixTitle) {
        this.unixTitle = unixTitle;
    }

    public String getUnixPrompt() {
        return InstallPiece.variableFacade.substitute(this.unixPrompt);
    }

    public void setUnixPrompt(String unixPrompt) {
        this.unixPrompt = unixPrompt;
    }

    /**
     * Always reports the fixed $USER_SHORTCUTS$ variable; there is no setter for which variable
     * receives the folder.
     */
    public String[] getReplayVariables() {
        return new String[] { "$USER_SHORTCUTS$" };
    }

    /**
     * Uses the raw, unsubstituted field; a blank unixTitle such as "" shows the bundle's
     * ShortcutLocActionConsole.unixTitle text instead.
     */
    public String getVisualNameSelf() {
        String title = this.unixTitle;
        if (title == null || title.trim().equals("")) {
            title = IAResourceBundle.getValue("ShortcutLocActionConsole.unixTitle");
        }
        return DESCRIPTION + ": " + title;
    }

    public String[] getExternalizedProperties() {
        return new String[] { "unixTitle", "unixPrompt" };
    }

    /**
     * Same two names as getExternalizedProperties, so the two lists are equal.
     */
    public static String[] getSerializableProperties() {
        return new String[] { "unixTitle", "unixPrompt" };
    }
}
