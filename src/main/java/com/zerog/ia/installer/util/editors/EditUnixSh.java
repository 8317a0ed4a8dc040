/*
 * Writes Bourne shell assignments with export lines into a system profile under /etc or the user's
 * profile in the home directory. Each edit goes inside the marker block from
 * EnvironmentEditor.buildEditBlock and is reported to the listener, which must be set through
 * addListener first. File names come from public methods that subclasses can override, and
 * findExistingFile picks the first candidate that exists. The backup flag and path are static and
 * separate from the C shell editor's, so one backup per run serves every Bourne shell edit.
 */
package com.zerog.ia.installer.util.editors;

import com.zerog.util.ZGUtil;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Vector;

import unnamed.PlatformFile;

public class EditUnixSh extends EditUnix
{
    private static final java.lang.String userHome;
    private EnvironmentEditorListener listener;
    private static boolean backupMade;
    private static java.lang.String backupPath;

    public EditUnixSh() {
        super();
    }

    @Override
    public void addListener(final EnvironmentEditorListener listener) {
        this.listener = listener;
    }

    @Override
    public java.lang.String getEditorDescription() {
        return "UNIX Bourne shell";
    }

    public java.lang.String getProfileFileName() {
        return ".profile";
    }

    public java.lang.String getProfileBaseName() {
        return "profile";
    }

    @Override
    public java.lang.String getShellName() {
        return "sh";
    }

    @Override
    public void editConfigFile(final java.lang.String s, final java.lang.String s2, final java.lang.String s3, final int n, final boolean b) throws IOException {
        java.lang.String existingFile = null;
        final EnvironmentFileWriter environmentFileWriter = new EnvironmentFileWriter();
        // The directory is resolved once and reused for both the candidate lookup and the backup.
        final java.lang.String path = this.findPath(b);
        existingFile = this.findExistingFile(b, path);
        // If makeBackup returns an empty string, backupMade stays false and a later edit retries
        // the backup.
        if (!EditUnixSh.backupMade) {
            EditUnixSh.backupPath = environmentFileWriter.makeBackup(path, existingFile, this.findPath(b));
            if (!EditUnixSh.backupPath.equals("")) {
                EditUnixSh.backupMade = true;
            }
        }
        final PlatformFile fileToEdit = environmentFileWriter.getFileToEdit(path, existingFile, EditUnixSh.backupMade);
        final Vector<java.lang.String> vector = new Vector<java.lang.String>();
        final java.lang.String string = new Date().toString();
        // Incrementing the counter shared by all editors keeps the markers of blocks written in
        // the same run distinct.
        final int editNumber = ++EnvironmentEditor.editCount;
        final java.lang.String s4 = "# New environment setting added by " + s + " on " + string + " " + editNumber + ".";
        final java.lang.String s5 = "# End comments by InstallAnywhere on " + string + " " + editNumber + ".";
        final java.lang.String s6 = ZGUtil.PATH_SEPARATOR + ZGUtil.PATH_SEPARATOR;
        environmentFileWriter.editFile(fileToEdit, super.buildEditBlock(this.getAsString(n, s2, s3), "# ", EditUnixSh.backupPath, s4, s5));
        this.listener.writeEditMadeToInstallerLog(fileToEdit.getAbsolutePath() + s6 + s4 + s6 + s5, true, true, true);
    }

    /**
     * Returns the first name that exists in directory s, or the first candidate when none does, so
     * a missing file is still edited under its default name. With the default single-entry arrays
     * the result is always file[0].
     */
    private java.lang.String findExistingFile(final boolean b, final java.lang.String s) {
        final java.lang.String[] file = this.findFile(b);
        java.lang.String str = file[0];
        for (int i = 0; i < file.length; ++i) {
            if (new File(s, file[i]).exists()) {
                str = file[i];
                break;
            }
        }
        return str;
    }

    public java.lang.String findPath(final boolean b) {
        return b ? EditUnixSh.userHome : "/etc";
    }

    public java.lang.String[] findFile(final boolean b) {
        return b ? this.getUserFileNames() : this.getSystemFileNames();
    }

    public java.lang.String[] getSystemFileNames() {
        return new java.lang.String[] { this.getProfileBaseName() };
    }

    public java.lang.String[] getUserFileNames() {
        return new java.lang.String[] { this.getProfileFileName() };
    }

    /**
     * Builds NAME=value followed by export NAME. For example, n=2, s=PATH and str=/opt/bin give
     * PATH="/opt/bin:${PATH}" then export PATH; a mode outside 1 to 3 leaves an empty assignment.
     */
    public java.lang.String getAsString(final int n, final java.lang.String s, final java.lang.String str) {
        java.lang.String string = s + "=";
        switch (n) {
            case 1: {
                string = string + "\"${" + s + "}" + ":" + str + "\"";
                break;
            }
            case 2: {
                string = string + "\"" + str + ":" + "${" + s + "}" + "\"";
                break;
            }
            case 3: {
                // REPLACE wraps the value in quotes unless it is already fully quoted, so "a b" is
                // kept as it is.
                java.lang.String string2 = str;
                if (!string2.startsWith("\"") || !string2.endsWith("\"")) {
                    string2 = "\"" + str + "\"";
                }
                string = string + string2;
                break;
            }
        }
        return string + "\n" + "export " + s;
    }

    static {
        userHome = System.getProperty("user.home");
        EditUnixSh.backupMade = false;
        EditUnixSh.backupPath = "";
    }
}
