/*
 * Runs the console step where the user picks the folder for shortcuts, then stores that pick with
 * InstallerResources.setShortcutDirectory. executeConsoleAction loads the labels and fills the
 * default and current directories. It then calls promptForLocation, which shows a numbered list
 * and repeats it until a choice is final. Choosing an alternate location passes control to
 * promptForPath, which checks a typed path and asks the user to confirm it. Fields kept between
 * runs of the same object (useDefaultLocation, lastChoice, firstPrompt, currentDirectory) decide
 * whether a current-location row appears next time and which row is preselected.
 */
package com.zerog.ia.installer.consoles;

import com.zerog.common.java.io.FileUtil;
import com.zerog.ia.api.priv.InstallConsole;
import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.IASys;
import com.zerog.ia.api.pub.InstallerResources;
import com.zerog.ia.api.pub.PreviousRequestException;
import com.zerog.ia.installer.ZGInstallConsole;
import com.zerog.ia.installer.actions.InstallConsoleAction;
import com.zerog.ia.installer.actions.ShortcutLocActionConsole;
import com.zerog.ia.installer.util.InstallerUtil;

import java.io.File;

import unnamed.PathUtil;

public class ShortcutLocActionConsoleUI extends ZGInstallConsole {
    private String defaultDirectory;
    private String currentDirectory;
    /**
     * When false, the next list gets an extra current-location row at index 1. A confirmed custom
     * path clears this flag, and the default, home and none choices set it back.
     */
    private boolean useDefaultLocation;
    /**
     * Picks the plain prompt over the one that mentions a current value. It is set back to true
     * when the user settles on the default directory.
     */
    private boolean firstPrompt;
    /**
     * Either 0 or 1: the number of rows placed before the home row. Subtracting it from the list
     * index makes both layouts use the same case numbers.
     */
    private int choiceOffset;
    /**
     * Row index preselected the next time the list is shown, copied from the choice the last run
     * settled on.
     */
    private int lastChoice;
    private int choice;
    private String choicePrompt;
    private String choicePromptWithCurrent;
    private String pathPrompt;
    private String defaultLocationLabel;
    private String currentLocationLabel;
    private String specifyAlternateLabel;
    private ConsoleUtils consoleUtils;
    private InstallerResources installerResources;
    /**
     * Lowercased in place by executeConsoleAction and getTitle, so promptForPath can search it for
     * the lowercase text "windows".
     */
    private static String osName = System.getProperty("os.name");
    
    public ShortcutLocActionConsoleUI(final InstallConsoleAction installConsoleAction) {
        super(installConsoleAction);
        this.defaultDirectory = null;
        this.currentDirectory = null;
        this.useDefaultLocation = true;
        this.firstPrompt = true;
        this.choiceOffset = 0;
        this.lastChoice = 0;
        this.choice = 0;
        this.consoleUtils = (ConsoleUtils)InstallConsole.cccp.getService(ConsoleUtils.class);
        this.installerResources = (InstallerResources)InstallConsole.cccp.getService(InstallerResources.class);
    }
    
    @Override
    public void executeConsoleAction() throws PreviousRequestException {
        this.choicePrompt = this.getValue("ShortcutLocActionConsole.choicePrompt");
        this.choicePromptWithCurrent = this.getValue("ShortcutLocActionConsole.choicePromptWithCurrent");
        this.pathPrompt = this.getValue("ShortcutLocActionConsole.pathPrompt");
        this.defaultLocationLabel = this.getValue("ShortcutLocActionConsole.defaultLoc");
        this.currentLocationLabel = this.getValue("ShortcutLocActionConsole.currentLoc");
        this.specifyAlternateLabel = this.getValue("ShortcutLocActionConsole.specifyAlternateLoc");
        // Both directories are filled only while null. A later run keeps the first default and the
        // current value written at the end of promptForLocation.
        if (this.defaultDirectory == null) {
            this.defaultDirectory = this.installerResources.getShortcutDirectory();
        }
        if (this.currentDirectory == null) {
            this.currentDirectory = this.defaultDirectory;
        }
        // This must run before promptForLocation, because the Windows check in promptForPath
        // compares against lowercase text.
        if (ShortcutLocActionConsoleUI.osName != null) {
            ShortcutLocActionConsoleUI.osName = ShortcutLocActionConsoleUI.osName.toLowerCase();
        }
        // In custom mode the current-directory row is shown, which pushes home, alternate, blank
        // and none down by one row.
        if (this.useDefaultLocation) {
            this.choiceOffset = 0;
        }
        else {
            this.choiceOffset = 1;
        }
        this.promptForLocation();
    }
    
    private void promptForLocation() throws PreviousRequestException {
        final String unixPrompt = ((ShortcutLocActionConsole)super.action).getUnixPrompt();
        final String homeLabel = this.getValue("ShortcutLocActionConsole.UnixUI.home");
        final String noneLabel = this.getValue("ShortcutLocActionConsole.PlatformUI.UNIX.none");
        String unixTitle = null;
        // A null or whitespace-only prompt from the action falls back to the resource title.
        if (unixPrompt == null || unixPrompt.trim().equals("")) {
            unixTitle = this.getValue("ShortcutLocActionConsole.unixTitle");
        }
        else {
            unixTitle = unixPrompt;
        }
        this.consoleUtils.wprintln(unixTitle);
        // With offset 1 the rows are 0 default, 1 current, 2 home, 3 alternate, 4 blank, 5 none.
        // With offset 0 the current row is left out and the later rows move up by one.
        final String[] choiceLabels = new String[5 + this.choiceOffset];
        final String[] choiceValues = new String[5 + this.choiceOffset];
        choiceLabels[0] = this.defaultLocationLabel + this.defaultDirectory;
        choiceValues[0] = this.defaultDirectory;
        if (!this.useDefaultLocation) {
            choiceLabels[1] = this.currentLocationLabel + this.currentDirectory;
            choiceValues[1] = this.currentDirectory;
        }
        choiceLabels[1 + this.choiceOffset] = homeLabel;
        choiceValues[1 + this.choiceOffset] = InstallConsole.cccp.substitute("$UNIX_USER_HOME$");
        choiceLabels[2 + this.choiceOffset] = this.specifyAlternateLabel;
        // The alternate row has no value because its path comes from promptForPath. Row 3 + offset
        // has neither a label nor a value.
        choiceValues[2 + this.choiceOffset] = null;
        choiceLabels[3 + this.choiceOffset] = null;
        choiceValues[3 + this.choiceOffset] = null;
        choiceLabels[4 + this.choiceOffset] = noneLabel;
        choiceValues[4 + this.choiceOffset] = null;
        this.choice = 0;
        boolean done;
        String selectedDirectory = "";
        do {
            done = false;
            IASys.out.println();
            String prompt;
            if (this.firstPrompt) {
                prompt = this.choicePrompt;
            }
            else {
                prompt = this.choicePromptWithCurrent;
            }
            // lastChoice is the row preselected in the list. The list index that comes back is
            // counted over all rows, including the optional current row.
            this.choice = this.consoleUtils.createChoiceListAndGetValue(prompt, choiceLabels, this.lastChoice);
            // After the subtraction the cases are fixed: -1 is default (offset 1 only), 0 is
            // default or current, 1 is home, 2 is alternate and 4 is none. Example: offset 1 and
            // list index 2 give 1, the home row.
            this.choice -= this.choiceOffset;
            this.firstPrompt = false;
            switch (this.choice) {
                // Cases -1 and 1 do their own setup and then fall through to case 0, so all three
                // read choiceValues[choice + offset]. Case -1 therefore reads row 0, the default.
                case -1: {
                    this.firstPrompt = true;
                    // falls through
                }
                case 1: {
                    this.useDefaultLocation = true;
                    // falls through
                }
                case 0: {
                    done = true;
                    selectedDirectory = choiceValues[this.choice + this.choiceOffset];
                    // The stored choice is turned into a row index for the next list. -1 becomes
                    // row 0, and a current-directory pick becomes row 1, where that row appears
                    // again while useDefaultLocation stays false.
                    if (this.choice == -1) {
                        this.choice = 0;
                    }
                    else if (this.choice == 0) {
                        if (!this.useDefaultLocation) {
                            this.choice = 1;
                        }
                        else {
                            this.firstPrompt = true;
                        }
                    }
                    break;
                }
                case 2: {
                    done = true;
                    // promptForPath returns null when the user answers no, and the list is shown
                    // again. On a yes it has already set this.choice and useDefaultLocation.
                    selectedDirectory = this.promptForPath(this.pathPrompt, choiceValues);
                    if (selectedDirectory == null) {
                        done = false;
                    }
                    break;
                }
                case 4: {
                    done = true;
                    this.useDefaultLocation = true;
                    // Choosing none stores the substituted do-not-install value and returns to the
                    // default layout.
                    selectedDirectory = InstallConsole.cccp.substitute("$DO_NOT_INSTALL$");
                    break;
                }
                // Any other value, such as the blank row 3 + offset, leaves done false and shows
                // the list again.
                default: {
                    break;
                }
            }
        } while (!done);
        // The chosen row becomes the next preselection. The chosen directory becomes the value of
        // the current-location row when the next run starts in custom mode.
        this.lastChoice = this.choice;
        this.installerResources.setShortcutDirectory(selectedDirectory);
        this.currentDirectory = selectedDirectory;
    }
    
    /**
     * Asks again until the text is absolute, passes InstallerUtil.isAcceptablePath and is not
     * flagged by FileUtil.isInvalidPath, normalizing it before those last two checks. Returns the
     * path after a yes to the confirmation, or null after a no.
     */
    private String promptForPath(final String prompt, final String[] choiceValues) throws PreviousRequestException {
        int invalidInput = 0;
        String path;
        do {
            path = this.consoleUtils.promptAndGetValue(prompt);
            IASys.out.println();
            if (!FileUtil.isAbsolute(path)) {
                IASys.out.println();
                this.consoleUtils.wprintln(InstallConsole.cccp.getValue("ShortcutLocActionPanel.alertDialog.relativePath"));
                invalidInput = 1;
                IASys.out.println();
            }
            else {
                path = PathUtil.normalizePath(new File(path));
                if (!InstallerUtil.isAcceptablePath(path)) {
                    IASys.out.println();
                    this.consoleUtils.wprintln(InstallConsole.cccp.getValue("ShortcutLocActionPanel.alertDialog.text"));
                    invalidInput = 1;
                    IASys.out.println();
                }
                else if (FileUtil.isInvalidPath(path)) {
                    IASys.out.println();
                    this.consoleUtils.wprintln(InstallConsole.cccp.getValue("ShortcutLocActionPanel.alertDialog.invalidPath"));
                    invalidInput = 1;
                    IASys.out.println();
                }
                else {
                    invalidInput = 0;
                }
            }
        } while (invalidInput != 0);
        // The confirmation shows the normalized path, so the user sees the form that will be
        // stored.
        if (this.consoleUtils.promptAndYesNoChoice(this.getValue("ShortcutLocActionConsole.shortcutDirIsStr") + path + "\n" + this.getValue("GenericConsoleStrings.isThisCorrect"))) {
            // A confirmed path switches to custom mode with row 1 preselected, unless it equals a
            // value already in the list.
            this.useDefaultLocation = false;
            this.choice = 1;
            for (int i = 0; i < choiceValues.length; ++i) {
                if (choiceValues[i] != null) {
                    boolean matches;
                    // On Windows, paths that differ only in letter case count as the same entry.
                    if (ShortcutLocActionConsoleUI.osName != null && ShortcutLocActionConsoleUI.osName.indexOf("windows") != -1) {
                        matches = choiceValues[i].equalsIgnoreCase(path);
                    }
                    else {
                        matches = choiceValues[i].equals(path);
                    }
                    if (matches) {
                        this.choice = i;
                        // Since useDefaultLocation is false at this point, the test reduces to i
                        // == 1. Matching row 1 keeps custom mode; matching any other row returns
                        // to the default layout. Example: a path equal to the default at row 0
                        // sets choice 0 and useDefaultLocation true.
                        if (!this.useDefaultLocation && (this.useDefaultLocation || i == 1)) {
                            break;
                        }
                        this.useDefaultLocation = true;
                        break;
                    }
                }
            }
        }
        else {
            path = null;
        }
        return path;
    }
    
    @Override
    public String getTitle() {
        if (ShortcutLocActionConsoleUI.osName != null) {
            ShortcutLocActionConsoleUI.osName = ShortcutLocActionConsoleUI.osName.toLowerCase();
        }
        String title = null;
        final String unixTitle = ((ShortcutLocActionConsole)super.action).getUnixTitle();
        // A null or whitespace-only title from the action falls back to a resource string.
        if (unixTitle == null || unixTitle.trim().equals("")) {
            title = this.getValue("ShortcutLocACtionConsole.unixTitle");
        }
        else {
            title = unixTitle;
        }
        return title;
    }
}
