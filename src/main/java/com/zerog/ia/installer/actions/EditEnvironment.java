/*
 * Writes one environment variable through the editor that EnvironmentEditorFactory supplies.
 * installSelf creates the status first, registers this action as the editor's listener, then calls
 * write with the product name and the substituted variable name and value. The editor reports its
 * changes back through writeEditMadeToInstallerLog, which appends them to that same status. The
 * status field is therefore set before any callback can arrive, and the callback relies on
 * installSelf having started.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.GeneralAction;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.ia.installer.util.editors.EnvironmentEditor;
import com.zerog.ia.installer.util.editors.EnvironmentEditorFactory;
import com.zerog.ia.installer.util.editors.EnvironmentEditorListener;
import com.zerog.util.IAResourceBundle;

import unnamed.DebugLog;

/**
 * Sets an environment variable, in the user's or the system's settings (the shell profiles on
 * Unix, the registry on Windows): its value replaces the variable's, or is appended or prefixed.
 */
public class EditEnvironment extends GeneralAction implements EnvironmentEditorListener {
    public static final String INSTALL_TAG = IAResourceBundle.getValue("Designer.Action.EditEnvironment.visualName");

    private String variable = "";
    private String value = "";
    /**
     * Passed to the editor unchanged; the editor decides how the new value combines with the old
     * one.
     */
    private int appendMode = EnvironmentEditor.REPLACE;
    /**
     * Passed unchanged as the last argument of write.
     */
    private boolean isUserMode = false;
    /**
     * transient, so it is not serialized; it exists only while installSelf runs and the editor
     * calls back.
     */
    private transient IAStatus status;

    static {
        ClassInfoManager.register(EditEnvironment.class, INSTALL_TAG, "com/zerog/ia/designer/images/actions/EditEnvironment.png");
    }

    public static String[] getSerializableProperties() {
        return new String[]{"variable", "value", "appendMode", "isUserMode"};
    }

    public String getVisualNameSelf() {
        return INSTALL_TAG + ": " + this.variable;
    }

    public IAStatus installSelf() throws Exception {
        // Created before the editor, so the listener callback always has a status to append to.
        this.status = new IAStatus(this, 95);
        try {
            EnvironmentEditor editor = new EnvironmentEditorFactory().getEditor();
            editor.addListener(this);
            // Substitution happens here, at run time, so the stored name and value keep their
            // variable references until the action runs.
            editor.write(this.getInstaller().getInstallerInfoData().getProductName(), InstallPiece.variableFacade.substitute(this.variable),
                    InstallPiece.variableFacade.substitute(this.value), this.appendMode, this.isUserMode);
        } catch (Exception e) {
            // A failure in the factory, listener registration or write is logged and its message
            // appended to the status; the status is still returned, and the exception does not
            // propagate.
            DebugLog.log(INSTALL_TAG + ": " + e);
            this.status.appendStatus(e.getMessage(), 97);
        }
        return this.status;
    }

    // the editor's record of what it changed, kept in the install log
    public void writeEditMadeToInstallerLog(String edit, boolean shouldUninstall, boolean rollbackEnabledCancel, boolean rollbackEnabledError) {
        // Each edit is appended with the same code the status was created with.
        this.status.appendStatus(edit, 95);
    }

    public String getVariable() {
        return this.variable;
    }

    public void setVariable(String variable) {
        this.variable = variable;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getAppendMode() {
        return this.appendMode;
    }

    public void setAppendMode(int appendMode) {
        this.appendMode = appendMode;
    }

    public boolean getIsUserMode() {
        return this.isUserMode;
    }

    public void setIsUserMode(boolean isUserMode) {
        this.isUserMode = isUserMode;
    }
}
