/*
 * Shows the final install message on the console and waits for Enter. It picks the rollback
 * message in rollback mode, the upgrade-failed message when running in upgrade mode while replay
 * recording, and the normal message otherwise. The title falls back to a localized default.
 */
package com.zerog.ia.installer.consoles;

import com.zerog.ia.api.priv.InstallConsole;
import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.IASys;
import com.zerog.ia.api.pub.PreviousRequestException;
import com.zerog.ia.installer.RunTimeUpgradeManager;
import com.zerog.ia.installer.actions.InstallCompleteActionConsole;
import com.zerog.ia.installer.actions.InstallConsoleAction;

import unnamed.InstallerModeController;

public class InstallCompleteActionConsoleUI extends DisplayMessageConsoleUI {
    public InstallCompleteActionConsoleUI(InstallConsoleAction action) {
        super(action);
    }

    @Override
    public void executeConsoleAction() throws PreviousRequestException {
        ConsoleUtils service = (ConsoleUtils)InstallConsole.cccp.getService(ConsoleUtils.class);
        String message = "";
        // Rollback mode is checked first, so it wins over the upgrade case.
        if (InstallerModeController.isRollbackMode()) {
            message = ((InstallCompleteActionConsole)super.consoleAction).getRollbackMessage();
        } else if (RunTimeUpgradeManager.getInstance().isRunningInUpgradeMode() && InstallerModeController.isReplayRecording()) {
            message = ((InstallCompleteActionConsole)super.consoleAction).getUpgradeFailedMessage();
        } else {
            message = ((InstallCompleteActionConsole)super.consoleAction).getMessage();
        }
        String prompt = this.getValue("InstallCompleteActionConsole.prompt");
        service.wprintln(message);
        IASys.out.println();
        service.enterToContinue(prompt);
    }

    @Override
    public String getTitle() {
        String title = ((InstallCompleteActionConsole)super.consoleAction).getTitle();
        // A null, empty or whitespace-only title falls back to the localized default.
        if (title == null || title.trim().equals("")) {
            title = this.getValue("InstallCompleteActionConsole.Title");
        }
        return title;
    }
}
