/*
 * Prompts on the console for a hidden password until the input is accepted, then stores it and a
 * match index in the action's named variables. Blank input is accepted only when the action allows
 * it. Without validation, any non-blank input is stored with index 0. With validation, the input
 * is encrypted and compared with each entry of the action's password list.
 */
package com.zerog.ia.installer.consoles;

import com.zerog.ia.api.priv.InstallConsole;
import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.IASys;
import com.zerog.ia.api.pub.PreviousRequestException;
import com.zerog.ia.installer.ZGInstallConsole;
import com.zerog.ia.installer.actions.GetPasswordConsole;
import com.zerog.ia.installer.actions.InstallConsoleAction;
import com.zerog.ia.installer.util.ReplayVariableManager;
import com.zerog.ia.installer.util.VariableSnapshotManager;

import java.util.Vector;

import unnamed.StringEncryptor;
import unnamed.SensitiveText;

public class GetPasswordConsoleUI extends ZGInstallConsole {
    public GetPasswordConsoleUI(InstallConsoleAction action) {
        super(action);
    }

    @Override
    public void executeConsoleAction() throws PreviousRequestException {
        boolean done = false;
        ConsoleUtils service = (ConsoleUtils)InstallConsole.cccp.getService(ConsoleUtils.class);
        String additionalText = ((GetPasswordConsole)this.consoleAction).getAdditionalText();
        String prompt = ((GetPasswordConsole)this.consoleAction).getPrompt();
        String errorNarrative = this.getValue("GetPasswordConsole.errDialog.narrative");
        // The loop repeats the prompt until done is set by an accepted blank, an unvalidated
        // entry, or a match in the list.
        String input = "";
        service.wprintln(additionalText);
        IASys.out.println();
        do {
            input = service.promptAndGetSensitiveInformation(prompt);
            if (input.length() == 0) {
                if (((GetPasswordConsole)this.getAction()).getAllowBlankInput()) {
                    this.setBlankPasswordVariables();
                    done = true;
                } else {
                    this.printMessage(this.getValue("GetPasswordConsole.pwdToContinueStr"));
                    done = false;
                }
            } else if (!((GetPasswordConsole)this.getAction()).getValidatePassword()) {
                this.storePassword(input, 0);
                done = true;
            } else {
                Vector passwordsList = ((GetPasswordConsole)this.getAction()).getPasswordsList();
                // With an empty list nothing can match and no message is printed, so the prompt
                // simply repeats.
                if (!passwordsList.isEmpty()) {
                    SensitiveText sensitiveText = new SensitiveText(input);
                    // Comparison is done on the encrypted form, so the list entries must hold
                    // values encrypted the same way.
                    String encrypted = (String)StringEncryptor.encryptValue(sensitiveText.getText(), this.getAction().getInstaller());
                    for(int i = 0; i < passwordsList.size(); ++i) {
                        if (encrypted.equals(passwordsList.elementAt(i))) {
                            done = true;
                            // The match index is one-based: the first list entry gives 1, leaving
                            // 0 for blank or unvalidated input.
                            this.storePassword(input, i + 1);
                            break;
                        }
                    }
                    if (!done) {
                        this.printMessage(errorNarrative);
                    }
                }
            }
        } while(!done);
        return;
    }

    private void printMessage(String message) {
        IASys.out.println(message);
        IASys.out.println();
    }

    private void setBlankPasswordVariables() {
        InstallConsole.cccp.setVariable(((GetPasswordConsole)this.getAction()).getPasswordEntered(), "");
        InstallConsole.cccp.setVariable(((GetPasswordConsole)this.getAction()).getMatchingPasswordInd(), new Integer(0));
        // A blank password also sets Product_0 to true.
        InstallConsole.cccp.setVariable("Product_0", new Boolean(true));
    }

    private void storePassword(String password, int matchIndex) {
        // The password variable is excluded from variable snapshots and replay recording before
        // its value is set, so the entered text stays out of both.
        VariableSnapshotManager.getInstance().excludeAdditionalVariable(((GetPasswordConsole)this.getAction()).getPasswordEntered());
        ReplayVariableManager.getInstance().addVariabletoExclusionVector(((GetPasswordConsole)this.getAction()).getPasswordEntered());
        InstallConsole.cccp.setVariable(((GetPasswordConsole)this.getAction()).getPasswordEntered(), password);
        InstallConsole.cccp.setVariable(((GetPasswordConsole)this.getAction()).getMatchingPasswordInd(), new Integer(matchIndex));
    }

    @Override
    public String getTitle() {
        return ((GetPasswordConsole)super.consoleAction).getTitle();
    }
}
