/*
 * Holds the texts of the console step for the install folder: a step title, a prompt and extra
 * text, each stored raw and substituted with install variables when read. The constructor fills
 * title and prompt from the resource bundle, leaves the extra text empty and names the console UI
 * class explicitly. The only replay variable it reports is $USER_INSTALL_DIR$, the folder the step
 * sets.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.util.IAResourceBundle;

/*
 * Console step that asks for the install folder ($USER_INSTALL_DIR$); the prompting is done by
 * consoles.InstallDirActionConsoleUI.
 */
public class InstallDirActionConsole extends InstallConsoleAction {
    public static final String DESCRIPTION = IAResourceBundle.getValue("Designer.Action.InstallDirActionConsole.visualName");
    public static final String INSTALL_CONSOLE_CLASS_NAME = "com.zerog.ia.installer.consoles.InstallDirActionConsoleUI";

    private String stepTitle;
    private String prompt;
    private String additionalText;

    static {
        ClassInfoManager.register(InstallDirActionConsole.class, DESCRIPTION, "com/zerog/ia/designer/images/actions/consoleIcon.png");
    }

    public InstallDirActionConsole() {
        this.stepTitle = IAResourceBundle.getValue("InstallDirActionConsole.title");
        this.prompt = IAResourceBundle.getValue("InstallDirActionConsole.prompt");
        // Starts empty rather than null, so getAdditionalText has a string to substitute even when
        // none is set.
        this.additionalText = "";
        this.setInstallConsoleClassName(INSTALL_CONSOLE_CLASS_NAME);
    }

    public String getStepTitle() {
        return InstallPiece.variableFacade.substitute(this.stepTitle);
    }

    public void setStepTitle(String stepTitle) {
        this.stepTitle = stepTitle;
    }

    public String getPrompt() {
        return InstallPiece.variableFacade.substitute(this.prompt);
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public String getAdditionalText() {
        return InstallPiece.variableFacade.substitute(this.additionalText);
    }

    public void setAdditionalText(String additionalText) {
        this.additionalText = additionalText;
    }

    /**
     * Overrides the base class's empty list so the chosen install folder is recorded for replay.
     */
    public String[] getReplayVariables() {
        return new String[] { "$USER_INSTALL_DIR$" };
    }

    public String getVisualNameSelf() {
        // Reads the raw field rather than getStepTitle, so the designer label shows variable
        // references unsubstituted; a blank title falls back to NONE_YET.
        String title = this.stepTitle;
        if (title == null || title.trim().equals("")) {
            title = InstallConsoleAction.NONE_YET;
        }
        return DESCRIPTION + ": " + title;
    }

    public String[] getExternalizedProperties() {
        // The externalized and serialized lists are identical; a new text field needs adding to
        // both.
        return new String[] { "stepTitle", "prompt", "additionalText" };
    }

    public static String[] getSerializableProperties() {
        return new String[] { "stepTitle", "prompt", "additionalText" };
    }
}
