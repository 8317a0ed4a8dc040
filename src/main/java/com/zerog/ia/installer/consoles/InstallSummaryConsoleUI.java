/*
 * Reads the step prompt, the summary text and the title from the InstallSummaryConsole it was
 * built with. It prints the prompt and the text in that order, each followed by a blank line, then
 * waits on enterToContinue. The action passed to the constructor must be an InstallSummaryConsole,
 * or the casts fail at run time.
 */
package com.zerog.ia.installer.consoles;

import com.zerog.ia.api.priv.InstallConsole;
import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.IASys;
import com.zerog.ia.api.pub.PreviousRequestException;
import com.zerog.ia.installer.ZGInstallConsole;
import com.zerog.ia.installer.actions.InstallConsoleAction;
import com.zerog.ia.installer.actions.InstallSummaryConsole;

/*
 * Shows the pre-install summary: the prompt, the summary text, then waits for enter.
 */
public class InstallSummaryConsoleUI extends ZGInstallConsole {
    public InstallSummaryConsoleUI(InstallConsoleAction action) {
        super(action);
    }

    public void executeConsoleAction() throws PreviousRequestException {
        ConsoleUtils service = (ConsoleUtils) InstallConsole.cccp.getService(ConsoleUtils.class);
        InstallSummaryConsole summary = (InstallSummaryConsole) this.action;
        service.wprintln(summary.getStepPrompt());
        IASys.out.println();
        service.wprintln(summary.getMessageText());
        IASys.out.println();
        service.enterToContinue();
    }

    public String getTitle() {
        return ((InstallSummaryConsole) this.action).getTitle();
    }
}
