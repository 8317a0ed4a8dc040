/*
 * Shared write logic for Unix shell editors. A system-wide edit is tried first unless the user
 * scope is requested, and a failed system edit falls back to the user's files. Subclasses name the
 * shell and perform the file edit in editConfigFile, whose last argument selects user files (true)
 * or system files (false).
 */
package com.zerog.ia.installer.util.editors;

import java.io.IOException;

import unnamed.UnixShell;
import unnamed.UserInfo;

public abstract class EditUnix extends EnvironmentEditor
{
    @Override
    public void write(final java.lang.String s, final java.lang.String s2, final java.lang.String s3, final int n, boolean b) throws IOException {
        if (!b) {
            try {
                this.editConfigFile(s, s2, s3, n, false);
            }
            catch (IOException ex) {
                System.err.println("EditEnvironmentVariable: error editing global " + this.getEditorDescription() + " config files." + "Trying user " + new UserInfo().getUserName() + " " + this.getEditorDescription() + " config files.");
                b = true;
            }
        }
        if (b) {
            // User-level edits are skipped when the running shell is not this editor's shell, so
            // the csh editor leaves its files alone when the user runs sh.
            if (this.isShellAbsent()) {
                System.err.println("Ignoring attempt to edit " + this.getShellName() + " config files.");
                return;
            }
            try {
                this.editConfigFile(s, s2, s3, n, true);
            }
            catch (IOException ex2) {
                System.err.println("EditEnvironmentVariable: error editing user " + new UserInfo().getUserName() + " " + this.getEditorDescription() + " config files.");
            }
        }
    }

    public boolean isShellAbsent() {
        try {
            final UnixShell currentShell = new UnixShell();
            return !currentShell.matches(new UnixShell(this.getShellName()));
        }
        catch (IOException ex) {
            return false;
        }
    }

    public abstract java.lang.String getShellName();

    public abstract java.lang.String getEditorDescription();

    public abstract void editConfigFile(final java.lang.String p0, final java.lang.String p1, final java.lang.String p2, final int p3, final boolean p4) throws IOException;
}
