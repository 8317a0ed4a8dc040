/*
 * Stores rows of PropertyData and, when run, writes each row's name and value into the install
 * variables in list order, so a later row with the same name overwrites an earlier one. The action
 * always returns SUCCESSFUL and may be used as a pre-action or a post-action.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.GeneralAction;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.ia.installer.util.PropertyData;
import com.zerog.util.IAResourceBundle;

import java.util.Vector;

/*
 * Sets several install variables at once: each row is a variable name and the value it gets (variables
 * in the value are substituted when the action runs).
 */
public class EditMultipleVariables extends GeneralAction {
    public static final String DESCRIPTION = IAResourceBundle.getValue("Designer.Action.EditMultipleVariables.visualName");
    /**
     * Placeholder text that fills the comment until one is set.
     */
    public static final String NONE_YET = IAResourceBundle.getValue("Designer.Customizer.commentBracket");

    private Vector variables = new Vector();
    /**
     * Shown after DESCRIPTION in getVisualNameSelf; it is a label and does not affect what the
     * action sets.
     */
    private String comment = NONE_YET;

    static {
        ClassInfoManager.register(EditMultipleVariables.class, DESCRIPTION, "com/zerog/ia/designer/images/actions/EditVariable.png");
    }

    public static String[] getSerializableProperties() {
        return new String[] { "variables", "comment" };
    }

    public Vector getVariables() {
        return this.variables;
    }

    /**
     * The given Vector itself is stored, so later changes by the caller show up here; null is
     * accepted and handled in installSelf.
     */
    public void setVariables(Vector variables) {
        this.variables = variables;
    }

    public String getComment() {
        return this.comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getVisualNameSelf() {
        return DESCRIPTION + ": " + this.comment;
    }

    public IAStatus installSelf() {
        // The null check sits in the loop condition, so a null or empty list skips the loop and
        // the action still succeeds.
        for (int i = 0; this.variables != null && i < this.variables.size(); i++) {
            // Each element must be a PropertyData; any other type throws ClassCastException.
            PropertyData row = (PropertyData) this.variables.elementAt(i);
            InstallPiece.variableFacade.setVariable(row.getPropertyName(), row.getPropertyValue());
        }
        return new IAStatus(this, IAStatus.SUCCESSFUL);
    }

    public static boolean canBePreAction() {
        return true;
    }

    public static boolean canBePostAction() {
        return true;
    }
}
