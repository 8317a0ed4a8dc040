package com.zerog.ia.installer.util.editors;

/** Told of each edit an environment editor makes, to keep it in the install log (and undo it later). */
public interface EnvironmentEditorListener {

    /**
     * The flags tell when to undo the edit: at uninstall, or at rollback after a cancel or an
     * error.
     */
    void writeEditMadeToInstallerLog(String edit, boolean shouldUninstall, boolean rollbackEnabledCancel, boolean rollbackEnabledError);
}
