/*
 * Marks a named point in the action sequence that jump actions can target; running it only returns
 * a status. It carries a label and a comment, and it counts as invalid while the label is blank.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.util.IAResourceBundle;

import java.util.Hashtable;

import unnamed.FeatureFlags;
import unnamed.JumpTarget;

public class JumpLabel extends Action implements JumpTarget {
    /**
     * Uses the same jumpFlag key as JumpAction, so labels and jumps share one permission.
     */
    public static long permissionKey = FeatureFlags.jumpFlag;
    public static final String EMPTY_COMMENT;
    public static final String EMPTY_LABEL;
    private String label = "";
    private String comment = "";

    static {
        ClassInfoManager.register(com.zerog.ia.installer.actions.JumpLabel.class, IAResourceBundle.getValue("Designer.Action.JumpLabel.visualName"), "com/zerog/ia/designer/images/actions/JumpLabel.png");
        EMPTY_COMMENT = IAResourceBundle.getValue("Designer.Action.JumpLabel.emptyComment");
        EMPTY_LABEL = IAResourceBundle.getValue("Designer.Action.JumpLabel.emptyLabel");
    }

    public static String[] getSerializableProperties() {
        return new String[]{"label", "comment"};
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getComment() {
        return this.comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    @Override
    public IAStatus installSelf() {
        // Builds the status and sets its report level; reaching the label performs no other work.
        IAStatus status = new IAStatus(this, 99);
        status.setReportLevel(-3);
        return status;
    }

    @Override
    public String getVisualNameSelf() {
        String prefix = IAResourceBundle.getValue("Designer.Action.JumpLabel.jumpLabel") + " ";
        String visualName;
        // A null or whitespace-only label shows EMPTY_LABEL after the prefix, which matches the
        // check in isInInvalidState.
        if (this.label != null && !this.label.trim().equals("")) {
            visualName = prefix + this.label;
        } else {
            visualName = prefix + EMPTY_LABEL;
        }

        return visualName;
    }

    @Override
    public boolean isInInvalidState() {
        // Invalid for null, empty or whitespace-only labels such as "  ".
        return this.label == null || this.label.trim().equals("");
    }

    public static boolean canBeDisplayed() {
        return FeatureFlags.hasFlags(permissionKey);
    }

    @Override
    public boolean hasInstallPermissions() {
        return FeatureFlags.hasFlags(permissionKey);
    }

    public static boolean canBePreAction() {
        return true;
    }

    public static boolean canBePostAction() {
        return true;
    }

    @Override
    public boolean checkRulesSelf(Hashtable hashtable) {
        // Always returns false, whatever the table holds.
        return false;
    }
}
