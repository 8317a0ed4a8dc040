/*
 * Writes C shell setenv commands into /etc/.login for all users or into the user's .cshrc. The
 * commands are wrapped in the commented marker block from EnvironmentEditor.buildEditBlock and
 * reported to the listener. addListener must be called before editing, since the listener is used
 * without a null check. The first successful backup's path is stored statically, so every later
 * edit by any instance in the same run names that one backup.
 */
package com.zerog.ia.installer.util.editors;

import com.zerog.util.ZGUtil;

import java.io.IOException;
import java.util.Date;
import java.util.Vector;

import unnamed.PlatformFile;

public class EditUnixCsh extends EditUnix
{
    private static java.lang.String cshrcName;
    private static java.lang.String loginName;
    private static final java.lang.String userHome;
    private EnvironmentEditorListener listener;
    private static boolean backupMade = false;
    private static java.lang.String backupPath = "";

    @Override
    public void addListener(final EnvironmentEditorListener listener) {
        this.listener = listener;
    }

    @Override
    public java.lang.String getEditorDescription() {
        return "UNIX C shell";
    }

    @Override
    public java.lang.String getShellName() {
        return "csh";
    }

    @Override
    public void editConfigFile(final java.lang.String s, final java.lang.String s2, final java.lang.String s3, final int n, final boolean b) throws IOException {
        final EnvironmentFileWriter environmentFileWriter = new EnvironmentFileWriter();
        // An empty path from makeBackup means no backup was made, so the next edit tries again.
        if (!EditUnixCsh.backupMade) {
            EditUnixCsh.backupPath = environmentFileWriter.makeBackup(this.findPath(b), this.findFile(b), this.findPath(b));
            if (!EditUnixCsh.backupPath.equals("")) {
                EditUnixCsh.backupMade = true;
            }
        }
        final PlatformFile fileToEdit = environmentFileWriter.getFileToEdit(this.findPath(b), this.findFile(b), EditUnixCsh.backupMade);
        final Vector<java.lang.String> vector = new Vector<java.lang.String>();
        final java.lang.String string = new Date().toString();
        // The shared counter, combined with the date, tells apart the begin and end markers of
        // several blocks written in one run.
        final int editNumber = ++EnvironmentEditor.editCount;
        final java.lang.String s4 = "# New environment setting added by " + s + " on " + string + " " + editNumber + ".";
        final java.lang.String s5 = "# End comments by InstallAnywhere on " + string + " " + editNumber + ".";
        // Doubled path separators delimit the file path and the two markers in the log entry.
        final java.lang.String s6 = ZGUtil.PATH_SEPARATOR + ZGUtil.PATH_SEPARATOR;
        environmentFileWriter.editFile(fileToEdit, super.buildEditBlock(this.getAsString(n, s2, s3), "# ", EditUnixCsh.backupPath, s4, s5));
        this.listener.writeEditMadeToInstallerLog(fileToEdit.getAbsolutePath() + s6 + s4 + s6 + s5, true, true, true);
    }

    public java.lang.String findPath(final boolean b) {
        return b ? EditUnixCsh.userHome : "/etc";
    }

    public java.lang.String findFile(final boolean b) {
        return b ? EditUnixCsh.cshrcName : EditUnixCsh.loginName;
    }

    public java.lang.String getAsString(final int n, final java.lang.String s, final java.lang.String str) {
        java.lang.String s2 = "";
        // For APPEND and PREFIX, a guard first defines the variable as empty when it is unset,
        // because csh reports an error when expanding an undefined variable.
        if (n == 1 || n == 2) {
            s2 = s2 + "if ( ! $?" + s + " ) then\n" + "\t" + "setenv " + s + " \"\"\t\n" + "endif\n";
        }
        // For example, n=1, s=PATH and str=/opt/bin yield the guard followed by setenv PATH
        // "${PATH}:/opt/bin". Any mode other than 1 to 3 leaves the command without a value.
        java.lang.String s3 = s2 + "setenv " + s + " ";
        switch (n) {
            case 1: {
                s3 = s3 + "\"${" + s + "}" + ":" + str + "\"";
                break;
            }
            case 2: {
                s3 = s3 + "\"" + str + ":" + "${" + s + "}" + "\"";
                break;
            }
            case 3: {
                // REPLACE adds surrounding quotes unless the value already both starts and ends
                // with one.
                java.lang.String string = str;
                if (!string.startsWith("\"") || !string.endsWith("\"")) {
                    string = "\"" + str + "\"";
                }
                s3 = s3 + string;
                break;
            }
        }
        return s3;
    }

    static {
        EditUnixCsh.cshrcName = ".cshrc";
        EditUnixCsh.loginName = ".login";
        userHome = System.getProperty("user.home");
    }
}
