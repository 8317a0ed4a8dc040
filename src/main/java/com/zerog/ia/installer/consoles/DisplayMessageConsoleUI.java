/*
 * Prints the message of the DisplayMessageConsole it was built with, then a blank line, then waits
 * on enterToContinue. The title also comes from that action, so the action passed in must be a
 * DisplayMessageConsole, or the casts fail at run time.
 */
package com.zerog.ia.installer.consoles;

import com.zerog.ia.api.priv.InstallConsole;
import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.IASys;
import com.zerog.ia.api.pub.PreviousRequestException;
import com.zerog.ia.installer.ZGInstallConsole;
import com.zerog.ia.installer.actions.DisplayMessageConsole;
import com.zerog.ia.installer.actions.InstallConsoleAction;

/*
 * Shows the message of a DisplayMessageConsole and waits for enter.
 */
public class DisplayMessageConsoleUI extends ZGInstallConsole {
    public DisplayMessageConsoleUI(InstallConsoleAction action) {
        super(action);
    }

    public void executeConsoleAction() throws PreviousRequestException {
        ConsoleUtils service = (ConsoleUtils) InstallConsole.cccp.getService(ConsoleUtils.class);
        service.wprintln(((DisplayMessageConsole) this.consoleAction).getMessage());
        IASys.out.println();
        service.enterToContinue();
    }

    public String getTitle() {
        return ((DisplayMessageConsole) this.consoleAction).getTitle();
    }
}
