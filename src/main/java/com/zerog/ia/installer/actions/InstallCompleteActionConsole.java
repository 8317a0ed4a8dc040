/*
 * Keeps the texts of the final console step, the completion message, the rollback message and the
 * failed-upgrade message, plus a title, each defaulted from the resource bundle. The rollback and
 * failed-upgrade getters return raw text at design time and variable-substituted text at install
 * time, so an editor sees variable references while the user sees their values. The constructor
 * names the console UI class explicitly.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.util.IAResourceBundle;

import java.beans.Beans;

/*
 * Last console step: the "installation complete" message, or its rollback / failed-upgrade variant.
 */
public class InstallCompleteActionConsole extends DisplayMessageConsole {
    public static final String DESCRIPTION = IAResourceBundle.getValue("Designer.Action.InstallCompleteActionConsole.visualName");
    public static final String INSTALL_CONSOLE_CLASS_NAME = "com.zerog.ia.installer.consoles.InstallCompleteActionConsoleUI";

    private String rollbackMessage;
    private String upgradeFailedMessage;

    static {
        ClassInfoManager.register(InstallCompleteActionConsole.class, DESCRIPTION, "com/zerog/ia/designer/images/actions/consoleIcon.png");
    }

    public InstallCompleteActionConsole() {
        this.setTitle(IAResourceBundle.getValue("InstallCompleteActionConsole.Title"));
        this.setMessage(IAResourceBundle.getValue("InstallCompleteActionConsole.message"));
        this.rollbackMessage = IAResourceBundle.getValue("InstallCompleteActionConsole.rollbackMessage");
        this.upgradeFailedMessage = IAResourceBundle.getValue("InstallCompleteActionConsole.upgradeFailedMessage");
        this.setInstallConsoleClassName(INSTALL_CONSOLE_CLASS_NAME);
    }

    public String getRollbackMessage() {
        // Beans.isDesignTime is true inside the designer, where the raw text must be shown and
        // edited unchanged.
        if (Beans.isDesignTime()) {
            return this.rollbackMessage;
        }
        return InstallPiece.variableFacade.substitute(this.rollbackMessage);
    }

    public void setRollbackMessage(String rollbackMessage) {
        this.rollbackMessage = rollbackMessage;
    }

    public String getUpgradeFailedMessage() {
        if (Beans.isDesignTime()) {
            return this.upgradeFailedMessage;
        }
        return InstallPiece.variableFacade.substitute(this.upgradeFailedMessage);
    }

    public void setUpgradeFailedMessage(String upgradeFailedMessage) {
        this.upgradeFailedMessage = upgradeFailedMessage;
    }

    public String getVisualNameSelf() {
        String title = this.getTitle();
        // A null or blank title falls back to NONE_YET for the designer label.
        if (title == null || title.trim().equals("")) {
            title = InstallConsoleAction.NONE_YET;
        }
        return DESCRIPTION + ": " + title;
    }

    /**
     * Both property lists name the same four properties; a new message field has to be added to
     * each to be externalized and saved.
     */
    public String[] getExternalizedProperties() {
        return new String[] { "title", "message", "rollbackMessage", "upgradeFailedMessage" };
    }

    public static String[] getSerializableProperties() {
        return new String[] { "title", "message", "rollbackMessage", "upgradeFailedMessage" };
    }
}
