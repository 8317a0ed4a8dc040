/*
 * Shows a message with a prompt of one to three options. It stores the chosen option's list index
 * in the action's variable, then applies that option's dismissal action. In silent mode nothing is
 * shown or stored. Quit and previous are turned off while the prompt is open and turned back on
 * before the dismissal action runs, since that action may go back or exit.
 */
package com.zerog.ia.installer.consoles;

import com.zerog.ia.api.priv.InstallConsole;
import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.IASys;
import com.zerog.ia.api.pub.PreviousRequestException;
import com.zerog.ia.installer.ZGInstallConsole;
import com.zerog.ia.installer.actions.InstallConsoleAction;
import com.zerog.ia.installer.actions.PromptUserConsole;

import java.util.Vector;

import unnamed.InstallerModeController;

public class PromptUserConsoleUI extends ZGInstallConsole {
    public PromptUserConsoleUI(InstallConsoleAction action) {
        super(action);
    }

    @Override
    public void executeConsoleAction() throws PreviousRequestException {
        if (InstallerModeController.isSilentMode()) {
            return;
        }
        IASys.setQuitEnabled(false);
        IASys.setPreviousEnabled(false);
        ConsoleUtils consoleUtils = (ConsoleUtils)InstallConsole.cccp.getService(ConsoleUtils.class);
        String message = ((PromptUserConsole)this.action).getMessage();
        // Printed unless empty or, once trimmed, equal to NO_MESSAGE.
        if (!"".equals(message) && !message.trim().equals(PromptUserConsole.NO_MESSAGE)) {
            consoleUtils.wprintln(message);
        }
        IASys.out.println();
        // Combination 0 offers only option 0: the user presses Enter, the variable is set to 0,
        // and option 0's dismissal applies.
        if (((PromptUserConsole)this.action).getButtonCombination() == 0) {
            StringBuffer buffer = new StringBuffer(this.getValue("PromptUserConsole.singleChoicePrompt").trim());
            buffer.append(" (");
            buffer.append(((PromptUserConsole)this.action).getOption0Label());
            buffer.append(")");
            consoleUtils.enterToContinue(buffer.toString());
            int dismissalAction = ((PromptUserConsole)this.action).getOption0DismissalAction();
            InstallConsole.cccp.setVariable(((PromptUserConsole)this.action).getVariableName(), new Integer(0));
            IASys.setQuitEnabled(true);
            IASys.setPreviousEnabled(true);
            this.handleDismissalAction(dismissalAction);
        } else {
            Vector<String> choices = new Vector<String>();
            choices.addElement(((PromptUserConsole)this.action).getOption0Label());
            int buttonCombination = ((PromptUserConsole)this.action).getButtonCombination();
            // Option 0 is always listed; combination 1 adds option 1, 2 adds option 2, and 3 adds
            // both. In combination 2, list index 1 therefore holds option 2.
            if (buttonCombination == 1 || buttonCombination == 3) {
                choices.addElement(((PromptUserConsole)this.action).getOption1Label());
            }
            if (buttonCombination == 2 || buttonCombination == 3) {
                choices.addElement(((PromptUserConsole)this.action).getOption2Label());
            }
            int selectedAction = 0;
            // The list starts with index 0 as the default answer.
            int choice = consoleUtils.createChoiceListAndGetValue(this.getValue("PromptUserConsole.multipleChoicePrompt"), choices, 0);
            // Maps the list index back to an option. Example: in combination 2, picking the second
            // entry gives choice 1 and option 2's dismissal, while the variable stores 1. Any
            // other combination lists only option 0 and keeps selectedAction 0, which goes back.
            switch (buttonCombination) {
                case 1: {
                    if (choice == 0) {
                        selectedAction = ((PromptUserConsole)this.action).getOption0DismissalAction();
                        break;
                    }
                    selectedAction = ((PromptUserConsole)this.action).getOption1DismissalAction();
                    break;
                }
                case 2: {
                    if (choice == 0) {
                        selectedAction = ((PromptUserConsole)this.action).getOption0DismissalAction();
                        break;
                    }
                    selectedAction = ((PromptUserConsole)this.action).getOption2DismissalAction();
                    break;
                }
                case 3: {
                    if (choice == 0) {
                        selectedAction = ((PromptUserConsole)this.action).getOption0DismissalAction();
                        break;
                    }
                    if (choice == 1) {
                        selectedAction = ((PromptUserConsole)this.action).getOption1DismissalAction();
                        break;
                    }
                    selectedAction = ((PromptUserConsole)this.action).getOption2DismissalAction();
                    break;
                }
            }
            InstallConsole.cccp.setVariable(((PromptUserConsole)this.action).getVariableName(), new Integer(choice));
            IASys.setQuitEnabled(true);
            IASys.setPreviousEnabled(true);
            this.handleDismissalAction(selectedAction);
        }
    }

    // 0 goes back, 1 continues, 2 exits the installer
    private void handleDismissalAction(int dismissalAction) throws PreviousRequestException {
        switch (dismissalAction) {
            case 0: {
                throw new PreviousRequestException();
            }
            case 2: {
                // Exit code 1000; if the installer's exit throws, the process is ended directly
                // with the same code. If exit returns, control falls into case 1 and the method
                // returns normally, as it does for any unlisted value.
                try {
                    this.getAction().getInstaller().exit(1000);
                }
                catch (Throwable e) {
                    System.exit(1000);
                }
            }
            case 1: {
                break;
            }
        }
    }

    @Override
    public String getTitle() {
        return ((PromptUserConsole)this.action).getTitle();
    }
}
