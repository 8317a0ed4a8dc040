/*
 * Console form of the feature-choice step: the constructor fills in a default title and names
 * CustomizeBundlesConsoleUI as the console class, so a new instance is complete before any setter
 * runs. Unlike the panel form, it keeps its own title field: getTitle returns it with install
 * variables substituted, while getVisualNameSelf reads the raw field. Title, instructions and
 * checkMeansUninstall are saved; enabled is not.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.util.IAResourceBundle;

/*
 * Console step that lets the user pick the features (consoles.CustomizeBundlesConsoleUI). It runs
 * only while enabled: the install-set chooser enables it when "customize" is chosen.
 */
public class CustomizeBundlesConsole extends InstallConsoleAction {
    public static final String DESCRIPTION = IAResourceBundle.getValue("Designer.Action.CustomizeBundlesConsole.visualName");
    public static final String INSTALL_CONSOLE_CLASS_NAME = "com.zerog.ia.installer.consoles.CustomizeBundlesConsoleUI";

    /**
     * Starts as the resource bundle's console title; setTitle may replace it with text holding
     * variable references.
     */
    private String title;
    private String instructions = "";
    private boolean checkMeansUninstall = false;
    /**
     * Not listed as serializable, so it is not saved and starts true on each new instance.
     */
    private boolean enabled = true;

    static {
        ClassInfoManager.register(CustomizeBundlesConsole.class, DESCRIPTION, "com/zerog/ia/designer/images/actions/consoleIcon.png");
    }

    public CustomizeBundlesConsole() {
        // Both defaults are set at construction, so getTitle and the console class name are
        // already valid on a new instance.
        this.title = IAResourceBundle.getValue("CustomizeBundlesConsole.title");
        this.setInstallConsoleClassName(INSTALL_CONSOLE_CLASS_NAME);
    }

    /**
     * Substitutes on every call, so a title set with variable references shows their current
     * values.
     */
    public String getTitle() {
        return InstallPiece.variableFacade.substitute(this.title);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInstructions() {
        return InstallPiece.variableFacade.substitute(this.instructions);
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public boolean getCheckMeansUninstall() {
        return this.checkMeansUninstall;
    }

    public void setCheckMeansUninstall(boolean checkMeansUninstall) {
        this.checkMeansUninstall = checkMeansUninstall;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String[] getReplayVariables() {
        return new String[] { "$CHOSEN_INSTALL_FEATURE_LIST$" };
    }

    public String getVisualNameSelf() {
        // Reads the field, not getTitle, so the designer's name shows variable references as
        // written; a null or blank title becomes NONE_YET.
        String title = this.title;
        if (title == null || title.trim().equals("")) {
            title = InstallConsoleAction.NONE_YET;
        }
        return DESCRIPTION + ": " + title;
    }

    public String[] getExternalizedProperties() {
        return new String[] { "title", "instructions" };
    }

    /**
     * checkMeansUninstall is saved; enabled is not.
     */
    public static String[] getSerializableProperties() {
        return new String[] { "title", "instructions", "checkMeansUninstall" };
    }
}
