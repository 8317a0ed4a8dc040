/*
 * Runs another product's uninstaller as a child Java process. installSelf resolves the location
 * through variable substitution, finds the uninstaller jar, builds a command line from the upgrade
 * flag and UI mode, runs the process while echoing its output, and turns the exit code into the
 * returned status. When the run is part of an upgrade, the exit code is also stored in the upgrade
 * exit-code variable.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.RunTimeUpgradeManager;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.io.File;
import java.io.InputStream;
import java.util.Vector;

public class Subuninstaller extends Action {
    public static final String DESCRIPTION = IAResourceBundle.getValue("Designer.Action.Subuninstaller.visualName");
    /**
     * File name looked for when the location is not itself a file.
     */
    private static final String UNINSTALLER_JAR = "uninstaller.jar";
    /**
     * Indexed by uiMode: 0 maps to null and adds no -i option; 1 to 4 give awt, swing, console and
     * silent, so uiMode 3 adds "-i console".
     */
    private static final String[] UI_MODE_ARGS = { null, "awt", "swing", "console", "silent" };

    private String commandLineArgs = "";
    private int uiMode = 0;
    private boolean partOfUpgrade = false;

    // the location (folder or uninstaller jar) of the product to uninstall
    public void setCommandLineArgs(String commandLineArgs) {
        this.commandLineArgs = commandLineArgs;
    }

    public String getCommandLineArgs() {
        return this.commandLineArgs;
    }

    public void setUIMode(int uiMode) {
        this.uiMode = uiMode;
    }

    public int getUIMode() {
        return this.uiMode;
    }

    public void setPartOfUpgrade(boolean partOfUpgrade) {
        this.partOfUpgrade = partOfUpgrade;
    }

    public boolean isPartOfUpgrade() {
        return this.partOfUpgrade;
    }

    public String getVisualNameSelf() {
        return DESCRIPTION + ": " + this.commandLineArgs;
    }

    public IAStatus installSelf() {
        IAStatus status = new IAStatus(this, IAStatus.SUCCESSFUL);
        // A null location becomes "" without substitution; otherwise variables are resolved and
        // surrounding spaces dropped.
        String location = this.commandLineArgs == null ? "" : InstallPiece.variableFacade.substitute(this.commandLineArgs).trim();
        File jar = this.findUninstallerJar(location);
        // When no jar is found, no process is started, the upgrade variable is left unset and the
        // result carries an ERROR.
        if (jar == null) {
            status.appendStatus("No uninstaller found in " + location, IAStatus.ERROR);
            return status;
        }
        Vector cmd = new Vector();
        cmd.addElement(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        // The -D system property must come before -jar, since the java launcher passes everything
        // after the jar path to the program.
        if (this.partOfUpgrade) {
            cmd.addElement("-D" + RunTimeUpgradeManager.UNINSTALL_PART_OF_UPGRADE + "=true");
        }
        cmd.addElement("-jar");
        cmd.addElement(jar.getAbsolutePath());
        cmd.addElement("-u");
        // Values outside 1..4, negative ones included, fall back to no -i option.
        if (this.uiMode > 0 && this.uiMode < UI_MODE_ARGS.length) {
            cmd.addElement("-i");
            cmd.addElement(UI_MODE_ARGS[this.uiMode]);
        }
        String[] args = new String[cmd.size()];
        cmd.copyInto(args);
        int exitCode;
        try {
            ProcessBuilder builder = new ProcessBuilder(args);
            builder.directory(jar.getParentFile());
            // Merging stderr into stdout and reading it to end of stream before waitFor keeps the
            // child from blocking on a full output pipe.
            builder.redirectErrorStream(true);
            Process p = builder.start();
            InputStream in = p.getInputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                System.err.write(buffer, 0, n);
            }
            exitCode = p.waitFor();
        } catch (Exception e) {
            // Any failure to start, read or wait is appended to the status and returned without
            // setting the upgrade variable.
            status.appendStatus(e);
            return status;
        }
        // an uninstaller that runs to its end exits with 7000, of which a Unix process reports the low byte
        if (exitCode == 7000 || exitCode == (7000 & 0xFF)) {
            exitCode = 0;
        }
        if (this.partOfUpgrade) {
            // Stores the normalized code as text, for example "0" after an exit with 7000.
            InstallPiece.variableFacade.setVariable(RunTimeUpgradeManager.UPGRADE_PROCESS_EXIT_CODE_VARIABLE, String.valueOf(exitCode));
        }
        if (exitCode != 0) {
            // A nonzero exit only adds a WARNING to a status that started as SUCCESSFUL.
            status.appendStatus("The uninstaller " + jar + " exited with code " + exitCode, IAStatus.WARNING);
        }
        return status;
    }

    /**
     * An existing regular file at location is used as is, whatever its name; otherwise
     * ZGUtil.searchFile is asked for a folder, uninstaller.jar is taken inside it, and null means
     * nothing was found.
     */
    private File findUninstallerJar(String location) {
        File file = new File(location);
        if (file.isFile()) {
            return file;
        }
        String dir = ZGUtil.searchFile(location, UNINSTALLER_JAR);
        return dir == null ? null : new File(dir, UNINSTALLER_JAR);
    }
}
