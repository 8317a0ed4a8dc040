/*
 * Console form of the password step: the constructor loads the default title and prompt and names
 * GetPasswordConsoleUI as the console class. It keeps its own title field; getTitle, getPrompt and
 * getAdditionalText substitute install variables on each read, while getVisualNameSelf uses the
 * raw title. It has no echo settings. The validation flag, the password list and the two
 * result-variable names work as in the panel form, and the variable names are returned
 * unsubstituted.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.util.IAResourceBundle;

import java.util.Vector;

/*
 * Console step that asks for a password (consoles.GetPasswordConsoleUI). With validation on, the
 * input must match one of passwordsList (stored encrypted); the password goes in the variable named
 * by passwordEntered, the 1-based index of the match in the one named by matchingPasswordInd.
 */
public class GetPasswordConsole extends InstallConsoleAction {
    public static final String DESCRIPTION = IAResourceBundle.getValue("Designer.Action.GetPasswordConsole.visualName");
    public static final String INSTALL_CONSOLE_CLASS_NAME = "com.zerog.ia.installer.consoles.GetPasswordConsoleUI";

    /**
     * Set from the bundle in the constructor; setTitle may replace it with text holding variable
     * references.
     */
    private String title;
    private String prompt;
    private String additionalText = "";
    private boolean allowBlankInput = false;
    private boolean validatePassword = false;
    /**
     * Never null once set through setPasswordsList, which replaces null with an empty Vector.
     */
    private Vector passwordsList = new Vector();
    /**
     * Variable names, not values, returned by their getters without substitution.
     */
    private String passwordEntered = "$USER_PASSWORD$";
    private String matchingPasswordInd = "$PASSWORD_MATCH_INDEX$";

    static {
        ClassInfoManager.register(GetPasswordConsole.class, DESCRIPTION, "com/zerog/ia/designer/images/actions/consoleIcon.png");
    }

    public GetPasswordConsole() {
        // All three are set here, so a new instance has its title, prompt and console class before
        // any setter runs.
        this.title = IAResourceBundle.getValue("GetPasswordConsole.title");
        this.prompt = IAResourceBundle.getValue("GetPasswordConsole.prompt");
        this.setInstallConsoleClassName(INSTALL_CONSOLE_CLASS_NAME);
    }

    public String getTitle() {
        return InstallPiece.variableFacade.substitute(this.title);
    }

    public void setTitle(String title) {
        this.title = title;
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

    public boolean getAllowBlankInput() {
        return this.allowBlankInput;
    }

    public void setAllowBlankInput(boolean allowBlankInput) {
        this.allowBlankInput = allowBlankInput;
    }

    public boolean getValidatePassword() {
        return this.validatePassword;
    }

    public void setValidatePassword(boolean validatePassword) {
        this.validatePassword = validatePassword;
    }

    public Vector getPasswordsList() {
        return this.passwordsList;
    }

    public void setPasswordsList(Vector passwordsList) {
        // The given Vector itself is stored, so later changes made by the caller show up here.
        this.passwordsList = (passwordsList == null) ? new Vector() : passwordsList;
    }

    public String getPasswordEntered() {
        return this.passwordEntered;
    }

    public void setPasswordEntered(String passwordEntered) {
        this.passwordEntered = passwordEntered;
    }

    public String getMatchingPasswordInd() {
        return this.matchingPasswordInd;
    }

    public void setMatchingPasswordInd(String matchingPasswordInd) {
        this.matchingPasswordInd = matchingPasswordInd;
    }

    public String getVisualNameSelf() {
        // Reads the raw field rather than getTitle, so the designer name keeps variable
        // references; a null or blank title gives NONE_YET.
        String title = this.title;
        if (title == null || title.trim().equals("")) {
            title = InstallConsoleAction.NONE_YET;
        }
        return DESCRIPTION + ": " + title;
    }

    public String[] getExternalizedProperties() {
        return new String[] { "title", "prompt", "additionalText" };
    }

    public static String[] getSerializableProperties() {
        // Unlike the panel form, there are no echo properties to save.
        return new String[] { "title", "prompt", "additionalText", "allowBlankInput", "validatePassword", "passwordsList",
                "passwordEntered", "matchingPasswordInd" };
    }
}
