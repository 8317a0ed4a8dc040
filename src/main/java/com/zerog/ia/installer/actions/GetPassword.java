/*
 * Holds the settings of the password step that getInstallPanelClassName routes to
 * GetPasswordInstallPanel: prompt, extra text, echo settings, the blank-input rule, the validation
 * list, and the names of the two variables that receive the result. The constructor loads the
 * default title and prompt from the resource bundle. The prompt and extra-text getters substitute
 * install variables on each read, while the two variable-name getters return the names as stored.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.util.IAResourceBundle;

import java.util.Vector;

/*
 * Console step that asks for a password (consoles.GetPasswordUI). With validation on, the
 * input must match one of passwordsList (stored encrypted); the password goes in the variable named
 * by passwordEntered, the 1-based index of the match in the one named by matchingPasswordInd.
 */
public class GetPassword extends InstallPanelAction {
    public static final String DESCRIPTION = IAResourceBundle.getValue("Designer.Action.GetPassword.visualName");

    /**
     * Has no initializer; the constructor sets it from the resource bundle, and setPrompt may
     * replace it.
     */
    private String prompt;
    private String additionalText = "";
    private boolean allowBlankInput = false;
    private boolean useEchoCharacter = true;
    /**
     * Saved together with useEchoCharacter; the default is '*'.
     */
    private char echoCharacter = '*';
    private boolean validatePassword = false;
    /**
     * Starts empty, and setPasswordsList turns null into an empty Vector, so the getter does not
     * return null unless it is assigned elsewhere.
     */
    private Vector passwordsList = new Vector();
    /**
     * These hold variable names, not values; their getters do no substitution, so
     * "$USER_PASSWORD$" is returned exactly as written.
     */
    private String passwordEntered = "$USER_PASSWORD$";
    private String matchingPasswordInd = "$PASSWORD_MATCH_INDEX$";

    static {
        ClassInfoManager.register(GetPassword.class, DESCRIPTION, "com/zerog/ia/designer/images/actions/panelIcon.png");
    }

    public GetPassword() {
        // The title goes through the inherited panel title; the console form keeps its own field
        // instead.
        this.setTitle(IAResourceBundle.getValue("GetPassword.title"));
        this.prompt = IAResourceBundle.getValue("GetPassword.prompt");
    }

    /**
     * A fixed name, so every instance uses the same panel class whatever the settings.
     */
    public String getInstallPanelClassName() {
        return "com.zerog.ia.installer.installpanels.GetPasswordInstallPanel";
    }

    /**
     * The step title is simply the action's title.
     */
    public String getStepTitle() {
        return this.getTitle();
    }

    public boolean getUseEchoCharacter() {
        return this.useEchoCharacter;
    }

    public void setUseEchoCharacter(boolean useEchoCharacter) {
        this.useEchoCharacter = useEchoCharacter;
    }

    public char getEchoCharacter() {
        return this.echoCharacter;
    }

    public void setEchoCharacter(char echoCharacter) {
        this.echoCharacter = echoCharacter;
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
        // The given Vector itself is kept, so later changes made by the caller show up here.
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

    /**
     * A null or blank title becomes NONE_YET in the designer name.
     */
    public String getVisualNameSelf() {
        String title = this.getTitle();
        if (title == null || title.trim().equals("")) {
            title = InstallPanelAction.NONE_YET;
        }
        return DESCRIPTION + ": " + title;
    }

    /**
     * Only the three text properties are externalized; the flags, list and variable names are not.
     */
    public String[] getExternalizedProperties() {
        return new String[] { "title", "prompt", "additionalText" };
    }

    /**
     * Includes useEchoCharacter and echoCharacter, which the console form does not have.
     */
    public static String[] getSerializableProperties() {
        return new String[] { "title", "prompt", "additionalText", "allowBlankInput", "useEchoCharacter", "echoCharacter", "validatePassword", "passwordsList",
                "passwordEntered", "matchingPasswordInd" };
    }
}
