/*
 * Runs the console step that asks for the install directory, loops until an answer passes every
 * check, and writes it back to the installer resources. The first run takes the default from the
 * resources. Each accepted path is kept in chosenDirectory, so a later run (for example after
 * going back) shows it as the current choice. When maintenance auto mode, or an upgrade that
 * forbids customizing the directory, locks the choice, the step only prints the default. A typed
 * path must be absolute, must not be an existing file, must be confirmed, must pass a write test
 * and a path-validity test, and may face an overtop-installation check.
 */
package com.zerog.ia.installer.consoles;

import com.zerog.common.java.io.FileUtil;
import com.zerog.ia.api.priv.InstallConsole;
import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.IASys;
import com.zerog.ia.api.pub.InstallerResources;
import com.zerog.ia.api.pub.PreviousRequestException;
import com.zerog.ia.installer.ConsoleBasedAAMgr;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.InstanceDetector;
import com.zerog.ia.installer.RunTimeUpgradeManager;
import com.zerog.ia.installer.ZGInstallConsole;
import com.zerog.ia.installer.actions.InstallConsoleAction;
import com.zerog.ia.installer.actions.InstallDirActionConsole;
import com.zerog.util.CheckDiskSpaceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

import unnamed.InstallerModeController;
import unnamed.PathUtil;

public class InstallDirActionConsoleUI extends ZGInstallConsole {
    /**
     * Default directory, read from the resources only on the first run; blank input in the default
     * state and the word "default" both map to it.
     */
    private String currentDirectory = null;
    /**
     * Last accepted directory, null before the first run. It decides which prompt is shown and
     * whether disk space is recomputed.
     */
    private String chosenDirectory = null;
    /**
     * Read once when the class loads; only used to pick case-insensitive comparison on Windows.
     */
    private static String osName = System.getProperty("os.name");

    public InstallDirActionConsoleUI(InstallConsoleAction action) {
        super(action);
    }

    @Override
    public void executeConsoleAction() throws PreviousRequestException {
        ConsoleUtils consoleUtils = (ConsoleUtils)InstallConsole.cccp.getService(ConsoleUtils.class);
        InstallerResources resources = (InstallerResources)InstallConsole.cccp.getService(InstallerResources.class);
        String additionalText = ((InstallDirActionConsole)this.action).getAdditionalText();
        String prompt = ((InstallDirActionConsole)this.action).getPrompt();
        String promptMain = this.getValue("InstallDirActionConsole.promptMain");
        String promptWithDefault = this.getValue("InstallDirActionConsole.promptWithDefault");
        String defaultDirLabel = this.getValue("InstallDirActionConsole.defaultDirStr");
        String chosenDirLabel = this.getValue("InstallDirActionConsole.chosenDirStr");
        String installDirLabel = this.getValue("InstallDirActionConsole.installDirIsStr");
        boolean allowed = true;
        // In auto mode with maintenance support on, maintenance actions 1 and 3 lock the
        // directory, so the step only displays it.
        if (this.action.getInstaller().getMaintModeConfigs().isMaintModeSupportEnabled() && InstallerModeController.isAutoMode() && (InstallerModeController.getMaintenanceAction() == 1 || InstallerModeController.getMaintenanceAction() == 3)) {
            allowed = false;
        }
        Installer installer = this.getAction().getInstaller();
        // An upgrade run that disallows customizing the user install directory also locks it.
        if (installer != null && installer.getUpgradeSettings().getEnableUpgrade() && !installer.getUpgradeSettings().getAllowCustomizationOfUserInstallDirectory() && RunTimeUpgradeManager.getInstance().isRunningInUpgradeMode()) {
            allowed = false;
        }
        // Set only once, so the default shown stays the same even after setInstallDirectory has
        // changed the resources on an earlier run.
        if (this.currentDirectory == null) {
            this.currentDirectory = resources.getInstallDirectory().trim();
        }
        if (allowed) {
            if (this.chosenDirectory == null) {
                this.chosenDirectory = this.currentDirectory;
            }
            if (additionalText != null && additionalText.length() != 0) {
                consoleUtils.wprintln(additionalText);
                IASys.out.println();
            }
            consoleUtils.wprintln(prompt);
            IASys.out.println();
            IASys.out.println("  " + defaultDirLabel + this.currentDirectory);
            boolean isDefault = true;
            // On Windows, "C:\App" and "c:\app" count as the same path, so the chosen path matches
            // the default. Elsewhere case matters. This result picks the plain prompt or the
            // prompt that offers the earlier choice.
            if (osName != null && osName.toLowerCase().indexOf("windows") != -1) {
                isDefault = this.chosenDirectory.trim().equalsIgnoreCase(this.currentDirectory);
            } else {
                isDefault = this.chosenDirectory.trim().equals(this.currentDirectory);
            }
            if (!isDefault) {
                IASys.out.println();
                IASys.out.println("->" + chosenDirLabel + this.chosenDirectory);
            }
            // Each pass overwrites this; the value held when allowed ends true is what gets
            // stored.
            String directory = "";
            do {
                IASys.out.println();
                if (isDefault) {
                    directory = consoleUtils.promptAndGetValue(promptMain, false);
                } else {
                    directory = consoleUtils.promptAndGetValue(promptWithDefault, false);
                }
                // A blank answer accepts whatever is offered: the default, or the earlier choice
                // when one differs. It skips the absolute and file checks but still faces the
                // write, validity and overtop checks below.
                if (directory == null || directory.trim().equals("")) {
                    if (isDefault) {
                        directory = this.currentDirectory;
                    } else {
                        directory = this.chosenDirectory;
                    }
                    allowed = true;
                } else {
                    // The word "default", in any case, selects the default and skips the
                    // absolute-path check.
                    if (directory.trim().equalsIgnoreCase("default")) {
                        directory = this.currentDirectory;
                    } else {
                        allowed = FileUtil.isAbsolute(directory);
                        if (!allowed) {
                            IASys.out.println();
                            consoleUtils.wprintln(InstallConsole.cccp.getValue("InstallDirActionPanel.alertDialog.relativePath"));
                            // In a do-while, continue jumps to the condition; allowed is false
                            // here, so the user is asked again.
                            continue;
                        }
                    }
                    File file = new File(directory);
                    // An existing regular file is refused outright. Any other path is normalized
                    // and shown for a yes/no confirm, and a "no" leaves allowed false so the loop
                    // repeats.
                    if (!file.isFile()) {
                        directory = PathUtil.normalizePath(file);
                        IASys.out.println();
                        allowed = consoleUtils.promptAndYesNoChoice(InstallConsole.cccp.getValue("InstallDirActionConsole.installDirIsStr") + directory + "\n" + InstallConsole.cccp.getValue("GenericConsoleStrings.isThisCorrect"));
                    } else {
                        allowed = false;
                        IASys.out.println();
                        IASys.out.println(InstallConsole.cccp.getValue("InstallDirActionConsole.suppliedPathStr"));
                        IASys.out.println();
                        IASys.out.println("   " + directory);
                        IASys.out.println();
                        IASys.out.println(InstallConsole.cccp.getValue("InstallDirActionConsole.cannotOverwriteStr"));
                    }
                }
                if (allowed) {
                    // The write test runs against the nearest existing ancestor, so a
                    // not-yet-created directory can still pass.
                    allowed = this.isDirectoryWritable(directory);
                    if (!allowed) {
                        IASys.out.println();
                        consoleUtils.wprintln(InstallConsole.cccp.getValue("InstallDirActionConsole.alertDialog.text"));
                        continue;
                    }
                    if (!(allowed = FileUtil.isValidPath(directory))) {
                        IASys.out.println();
                        consoleUtils.wprintln(InstallConsole.cccp.getValue("InstallDirActionPanel.alertDialog.invalidPath"));
                        continue;
                    }
                    // The location-based overtop test runs only when isOvertopCheckRequired
                    // agrees.
                    if (this.isOvertopCheckRequired(this.action.getInstaller()) && InstanceDetector.getInstance().isThisOvertopInstallationBasedOnLocation(this.action.getInstaller(), directory)) {
                        // behaviour 30 only warns; any other behaviour rejects the location
                        if (this.action.getInstaller().getInstanceDefinition().getOvertopBehaviour() == 30) {
                            IASys.out.println();
                            consoleUtils.wprintln(InstallConsole.cccp.getValue("InstallDirActionPanel.alertDialog.instanceOvertopInstallation"));
                            consoleUtils.enterToContinue();
                            // allowed is still true at this point, so this continue ends the loop
                            // and the directory is accepted after the warning. Other behaviours
                            // set allowed to false below and ask again.
                            continue;
                        }
                        IASys.out.println();
                        consoleUtils.wprintln(InstallConsole.cccp.getValue("InstallDirActionPanel.alertDialog.instanceOvertopInstallationStay"));
                        allowed = false;
                    }
                }
            } while (!allowed);
            resources.setInstallDirectory(directory);
            // Disk space is recomputed only for maintenance action 0 and only when the accepted
            // path differs from the previous choice. On a first run, chosenDirectory already
            // equals the default, so accepting the default skips it.
            if (InstallerModeController.getMaintenanceAction() == 0 && !directory.equals(this.chosenDirectory)) {
                CheckDiskSpaceUtil.recomputeDiskSpace(this.action.getInstaller());
            }
            // Remembered for the next run of this step.
            this.chosenDirectory = directory;
        } else {
            if (additionalText != null && additionalText.length() != 0) {
                consoleUtils.wprintln(additionalText);
                IASys.out.println();
            }
            consoleUtils.wprintln(installDirLabel);
            IASys.out.println();
            IASys.out.println("  " + defaultDirLabel + this.currentDirectory);
            // In a locked upgrade reached by going back, the flag is cleared and the previous
            // piece runs, so going back passes straight through this display-only step.
            if (installer != null && installer.getUpgradeSettings().getEnableUpgrade() && !installer.getUpgradeSettings().getAllowCustomizationOfUserInstallDirectory() && RunTimeUpgradeManager.getInstance().isRunningInUpgradeMode() && ConsoleBasedAAMgr.getInstance().isPrevClicked()) {
                ConsoleBasedAAMgr.getInstance().setPrevClicked(false);
                ConsoleBasedAAMgr.getInstance().runPreviousInstallPiece();
            }
        }
    }

    /**
     * True only when overtop check, instance management and maintenance support are all enabled
     * and the installer is not uninstalling.
     */
    private boolean isOvertopCheckRequired(Installer installer) {
        boolean required = false;
        if (installer.getInstanceDefinition().isEnableOvertopCheck() && installer.getInstanceDefinition().isEnableInstanceManagement() && installer.getMaintModeConfigs().isMaintModeSupportEnabled() && !InstallerModeController.isUninstallMode()) {
            required = true;
        }
        return required;
    }

    /**
     * Walks up from the path to the first existing directory, then writes and deletes a test file
     * there; any exception means not writable. Example: for /opt/new/app with only /opt present,
     * the walk tries /opt/new, then stops at /opt and writes /opt/ia_test.
     */
    private boolean isDirectoryWritable(String path) {
        boolean writable = true;
        File dir = new File(path);
        int index = -1;
        String separator = System.getProperty("file.separator");
        // walk up to the nearest existing ancestor
        while (!dir.exists()) {
            index = dir.getPath().lastIndexOf(separator);
            // With no separator left, the walk stops on a path that still does not exist, and
            // mkdirs below then tries to create it.
            if (index <= -1) break;
            dir = new File(dir.getPath().substring(0, index));
        }
        // This does nothing when the walk ended on an existing directory.
        dir.mkdirs();
        try {
            File testFile = new File(dir.getPath() + separator + "ia_test");
            int counter = 1;
            // If ia_test is taken, it tries test1, test2 and so on, so an existing file is never
            // overwritten.
            while (testFile.exists()) {
                testFile = new File(dir.getPath() + separator + "test" + counter);
                ++counter;
            }
            PrintStream stream = new PrintStream(new FileOutputStream(testFile));
            stream.println("I can write here!");
            stream.close();
            // The delete result is not checked; only a failure to create or write the file makes
            // the path unwritable.
            testFile.delete();
            writable = true;
        }
        catch (Exception e) {
            writable = false;
        }
        return writable;
    }

    @Override
    public String getTitle() {
        return ((InstallDirActionConsole)this.action).getStepTitle();
    }
}
