/*
 * Warns on the console when the install folder lacks free space, and repeats the warning until
 * CheckDiskSpaceConsole reports enough space or input ends. setup decides whether the screen
 * appears at all. executeConsoleAction reads the required and free amounts again on each pass, so
 * space freed before pressing Enter is counted. fill puts each formatted number into its localized
 * message.
 */
package com.zerog.ia.installer.consoles;

import com.zerog.ia.api.priv.InstallConsole;
import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.PreviousRequestException;
import com.zerog.ia.installer.ZGInstallConsole;
import com.zerog.ia.installer.actions.CheckDiskSpaceConsole;
import com.zerog.ia.installer.actions.InstallConsoleAction;

import java.text.DecimalFormat;

public class CheckDiskSpaceConsoleUI extends ZGInstallConsole {

    public CheckDiskSpaceConsoleUI(InstallConsoleAction action) {
        super(action);
    }

    // shown only when the install folder lacks space
    public boolean setup() {
        return !((CheckDiskSpaceConsole) this.action).isEnoughDiskSpace();
    }

    public String getTitle() {
        return this.getValue("CheckDiskSpace.title");
    }

    public void executeConsoleAction() throws PreviousRequestException {
        ConsoleUtils consoleUtils = (ConsoleUtils) InstallConsole.cccp.getService(ConsoleUtils.class);
        CheckDiskSpaceConsole check = (CheckDiskSpaceConsole) this.action;
        // Two decimals, always shown: 1234.5 becomes "1234.50" and 12 becomes "12.00".
        DecimalFormat format = new DecimalFormat("0.00");
        // The check is made again after every Enter, so the loop ends as soon as enough space is
        // free.
        while (!check.isEnoughDiskSpace()) {
            double required = check.requiredDiskSpaceInMegs();
            double free = check.freeDiskSpaceInMegs();
            consoleUtils.wprintln(this.getValue("CheckDiskSpace.warning"));
            consoleUtils.wprintln("");
            consoleUtils.wprintln(fill(this.getValue("CheckDiskSpace.megsNeeded"), format.format(required)) + " "
                    + fill(this.getValue("CheckDiskSpace.megsFree"), format.format(free)));
            consoleUtils.wprintln("    " + check.getInstallPath());
            consoleUtils.wprintln("");
            // The shortfall is required minus free, for example 500.00 - 320.25 gives "179.75".
            consoleUtils.wprintln(fill(this.getValue("CheckDiskSpace.pleaseFree"), format.format(required - free)) + "  "
                    + this.getValue("CheckDiskSpace.otherwise"));
            // at the end of the input (no answer comes, null) the screen ends as the other prompts do
            if (consoleUtils.promptAndGetValue(this.getValue("ConsoleUtils.enterToContinue"), false) == null) {
                return;
            }
        }
    }

    // the messages hold XXX where the number goes
    private static String fill(String message, String number) {
        // The last "XXX" is the one replaced, and index + 3 skips the marker's three characters:
        // "Need XXX MB" with "500.00" gives "Need 500.00 MB". Without a marker, the number goes
        // after a space at the end.
        int index = message.lastIndexOf("XXX");
        if (index < 0) {
            return message + " " + number;
        }
        return message.substring(0, index) + number + message.substring(index + 3);
    }
}
