/*
 * Lets a file action install only depending on whether its destination already exists on the
 * target. trueIfFileExistsOnTarget chooses the direction, and its setter keeps the rule
 * description in step with that choice.
 */
package com.zerog.ia.installer.rules;

import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Rule;
import com.zerog.ia.installer.actions.MakeRegEntry;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.util.IAResourceBundle;

import java.beans.Beans;
import java.io.File;
import java.util.Hashtable;

import unnamed.FeatureFlags;

public class FileChk extends Rule {
    private boolean trueIfFileExistsOnTarget;
    public static final String GENERIC_RULE_DISP_STRING = "CFFE";

    public static String[] getSerializableProperties() {
        return new String[]{"trueIfFileExistsOnTarget", "ruleId", "expressionID"};
    }

    /**
     * Goes through the setter so a new rule starts with the matching "does NOT exist" description.
     */
    public FileChk() {
        this.setTrueIfFileExistsOnTarget(false);
    }

    @Override
    public void setContainer(InstallPiece piece) {
        super.setContainer(piece);
    }

    @Override
    public String getVisualNameSelf() {
        if (this.getContainer() != null && this.getContainer() instanceof FileAction) {
            return "Check if " + ((FileAction)this.getContainer()).getVisualName() + " Exists";
        }
        return "getContainer() was " + this.getContainer();
    }

    /**
     * Also rewrites the description; assigning the field directly would leave the flag and the
     * description out of step.
     */
    public synchronized void setTrueIfFileExistsOnTarget(boolean trueIfFileExistsOnTarget) {
        this.trueIfFileExistsOnTarget = trueIfFileExistsOnTarget;
        if (trueIfFileExistsOnTarget) {
            this.setDescription("Install ONLY if item already exists on target");
        } else {
            this.setDescription("Install ONLY if item does NOT exist on target");
        }
    }

    public static boolean canBeDisplayed() {
        return FeatureFlags.hasFlags(FeatureFlags.flagBit19);
    }

    @Override
    public boolean hasInstallPermissions() {
        return FeatureFlags.hasFlags(FeatureFlags.flagBit19);
    }

    public synchronized boolean getTrueIfFileExistsOnTarget() {
        return this.trueIfFileExistsOnTarget;
    }

    /**
     * Only FileAction pieces qualify, and MakeRegEntry pieces are excluded.
     */
    public static boolean isCompatibleWith(InstallPiece piece) {
        return piece instanceof FileAction && !(piece instanceof MakeRegEntry);
    }

    /**
     * Outside design time, tests whether the container's computed destination path exists and
     * returns that result or its negation; e.g. with the flag false, an existing file fails the
     * rule. This relies on the container being a FileAction, as isCompatibleWith requires.
     */
    @Override
    public boolean checkSelf(Hashtable hashtable) {
        if (!Beans.isDesignTime()) {
            String destinationPath = ((FileAction)this.getContainer()).makeDestinationPath();
            boolean exists = new File(destinationPath).exists();
            if (this.getTrueIfFileExistsOnTarget()) {
                return exists;
            }
            return !exists;
        }
        return true;
    }

    @Override
    public String getGenericDisplayString() {
        return "CFFE";
    }

    static {
        ClassInfoManager.register(FileChk.class, IAResourceBundle.getValue("Installer.rule.visualName"), null);
    }
}
