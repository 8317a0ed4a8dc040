/*
 * Holds the settings of a console prompt step for the designer and the runtime. The constructor
 * fills the title and option labels from the resource bundle and names the console class that
 * displays the step. Text getters resolve variables through variableFacade.substitute on every
 * read, while setters store raw text, so a label may hold a variable reference that is filled in
 * only when it is read. The replay, externalized and serializable lists at the end expose the
 * fields to other code by their property names.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.util.IAResourceBundle;

/*
 * Console step that shows a message and one to three options (consoles.PromptUserConsoleUI).
 * buttonCombination: 0 option 0 only, 1 options 0 and 1, 2 options 0 and 2, 3 all three.
 * Dismissal action of an option: 0 go back, 1 continue, 2 exit the installer. The index of the
 * chosen option is put in variableName.
 */
public class PromptUserConsole extends InstallConsoleAction {
    /**
     * Resolved once when the class loads; it is both the name given to ClassInfoManager and the
     * prefix of getVisualNameSelf.
     */
    public static final String DESCRIPTION = IAResourceBundle.getValue("Designer.Action.PromptUserConsole.visualName");
    public static final String NO_MESSAGE = IAResourceBundle.getValue("PromptUserConsole.noMessage");
    public static final String INSTALL_CONSOLE_CLASS_NAME = "com.zerog.ia.installer.consoles.PromptUserConsoleUI";

    private String title;
    /**
     * Starts as the bundle's no-message text rather than null, so getMessage has text to
     * substitute even if no message was ever set.
     */
    private String message = NO_MESSAGE;
    /**
     * Defaults to 0, which per the class comment shows option 0 alone.
     */
    private int buttonCombination = 0;
    private String option0Label;
    private String option1Label;
    private String option2Label;
    /**
     * The defaults give option 0 continue (1), option 1 go back (0) and option 2 exit (2), using
     * the dismissal codes from the class comment.
     */
    private int option0DismissalAction = 1;
    private int option1DismissalAction = 0;
    private int option2DismissalAction = 2;
    /**
     * Holds a variable name, not a value; getVariableName returns it as stored, unsubstituted, and
     * getReplayVariables reports it.
     */
    private String variableName = "$PROMPT_USER_CHOSEN_OPTION$";

    static {
        // Registers the class with its display name and the console icon when the class is first
        // loaded.
        ClassInfoManager.register(PromptUserConsole.class, DESCRIPTION, "com/zerog/ia/designer/images/actions/consoleIcon.png");
    }

    public PromptUserConsole() {
        this.title = IAResourceBundle.getValue("PromptUserConsole.title");
        this.option0Label = IAResourceBundle.getValue("PromptUserConsole.option0");
        this.option1Label = IAResourceBundle.getValue("PromptUserConsole.option1");
        this.option2Label = IAResourceBundle.getValue("PromptUserConsole.option2");
        // Without this the step would not name PromptUserConsoleUI as the class that displays it.
        this.setInstallConsoleClassName(INSTALL_CONSOLE_CLASS_NAME);
    }

    public String getTitle() {
        // Substitution runs on every call, so the title reflects variable values current at read
        // time; setTitle keeps the raw text.
        return InstallPiece.variableFacade.substitute(this.title);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return InstallPiece.variableFacade.substitute(this.message);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getButtonCombination() {
        return this.buttonCombination;
    }

    public void setButtonCombination(int buttonCombination) {
        this.buttonCombination = buttonCombination;
    }

    public String getOption0Label() {
        return InstallPiece.variableFacade.substitute(this.option0Label);
    }

    public void setOption0Label(String label) {
        this.option0Label = label;
    }

    public String getOption1Label() {
        return InstallPiece.variableFacade.substitute(this.option1Label);
    }

    public void setOption1Label(String label) {
        this.option1Label = label;
    }

    public String getOption2Label() {
        return InstallPiece.variableFacade.substitute(this.option2Label);
    }

    public void setOption2Label(String label) {
        this.option2Label = label;
    }

    public int getOption0DismissalAction() {
        return this.option0DismissalAction;
    }

    public void setOption0DismissalAction(int action) {
        this.option0DismissalAction = action;
    }

    public int getOption1DismissalAction() {
        return this.option1DismissalAction;
    }

    public void setOption1DismissalAction(int action) {
        this.option1DismissalAction = action;
    }

    public int getOption2DismissalAction() {
        return this.option2DismissalAction;
    }

    public void setOption2DismissalAction(int action) {
        this.option2DismissalAction = action;
    }

    public String getVariableName() {
        return this.variableName;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }

    /**
     * Built from the current variableName on each call, so renaming the variable also changes what
     * is reported here.
     */
    public String[] getReplayVariables() {
        return new String[] { this.variableName };
    }

    /**
     * Uses the raw title, not the substituted one; a null or blank title such as "  " yields
     * DESCRIPTION + ": " + NONE_YET.
     */
    public String getVisualNameSelf() {
        String title = this.title;
        if (title == null || title.trim().equals("")) {
            title = InstallConsoleAction.NONE_YET;
        }
        return DESCRIPTION + ": " + title;
    }

    /**
     * Lists only the five user-visible strings; the button combination, dismissal codes and
     * variable name are left out.
     */
    public String[] getExternalizedProperties() {
        return new String[] { "title", "message", "option0Label", "option1Label", "option2Label" };
    }

    /**
     * Each of the ten names matches a get/set pair declared above; a field added to the class is
     * not in this list unless it is named here.
     */
    public static String[] getSerializableProperties() {
        return new String[] { "title", "message", "buttonCombination", "option0Label", "option1Label", "option2Label",
                "option0DismissalAction", "option1DismissalAction", "option2DismissalAction", "variableName" };
    }
}
