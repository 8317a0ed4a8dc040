/*
 * Holds the settings of the feature-choice panel step: its title, the instructions text, the
 * checkMeansUninstall flag and an enabled flag. Text getters run the stored text through
 * install-variable substitution on every read, so the stored value keeps its variable references.
 * Only title, instructions and checkMeansUninstall are listed as serializable, so enabled is not
 * among the saved properties.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.util.IAResourceBundle;

/*
 * Panel step that lets the user pick the features (installpanels.CustomizeBundlesPanel). It shows
 * only while enabled: the install-set chooser enables it when "customize" is chosen.
 */
public class CustomizeBundles extends InstallPanelAction {
    public static final String DESCRIPTION = IAResourceBundle.getValue("Designer.Action.CustomizeBundles.visualName");

    private String instructions = "";
    private boolean checkMeansUninstall = false;
    /**
     * Not in getSerializableProperties, so it is not saved with the action; every new instance
     * starts with it true.
     */
    private boolean enabled = true;

    static {
        // Runs once, when the class is loaded, and pairs the class with its display name and panel
        // icon.
        ClassInfoManager.register(CustomizeBundles.class, DESCRIPTION, "com/zerog/ia/designer/images/actions/panelIcon.png");
    }

    public CustomizeBundles() {
        this.setTitle(IAResourceBundle.getValue("CustomizeBundlesPanel.title"));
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

    /**
     * The single variable this step names for replay.
     */
    public String[] getReplayVariables() {
        return new String[] { "$CHOSEN_INSTALL_FEATURE_LIST$" };
    }

    /**
     * A null or whitespace-only title becomes NONE_YET, so a title of "  " gives DESCRIPTION, then
     * ": ", then that placeholder.
     */
    public String getVisualNameSelf() {
        String title = this.getTitle();
        if (title == null || title.trim().equals("")) {
            title = InstallPanelAction.NONE_YET;
        }
        return DESCRIPTION + ": " + title;
    }

    /**
     * Only the two text properties are externalized; the flags are not.
     */
    public String[] getExternalizedProperties() {
        return new String[] { "title", "instructions" };
    }

    public static String[] getSerializableProperties() {
        return new String[] { "title", "instructions", "checkMeansUninstall" };
    }
}
