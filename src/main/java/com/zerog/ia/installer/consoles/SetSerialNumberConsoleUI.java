/*
 * Asks for a serial number until a valid one, or a permitted blank one, is entered, then records
 * the outcome in installer variables. The validation parameters are stored encrypted in the
 * action. Each is decrypted with the installer and decoded by SerialNumberManager under a seed.
 * validateSerialNumber then returns one flag per product. A valid serial is stored upper-cased,
 * along with the matching product numbers and a Product_N flag for each product, and is kept out
 * of variable snapshots and replay.
 */
package com.zerog.ia.installer.consoles;

import com.zerog.ia.api.priv.InstallConsole;
import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.IASys;
import com.zerog.ia.api.pub.PreviousRequestException;
import com.zerog.ia.installer.ZGInstallConsole;
import com.zerog.ia.installer.actions.InstallConsoleAction;
import com.zerog.ia.installer.actions.SetSerialNumberConsole;
import com.zerog.ia.installer.util.ReplayVariableManager;
import com.zerog.ia.installer.util.SerialNumberManager;
import com.zerog.ia.installer.util.VariableSnapshotManager;

import unnamed.StringEncryptor;

public class SetSerialNumberConsoleUI extends ZGInstallConsole {
    public SetSerialNumberConsoleUI(InstallConsoleAction action) {
        super(action);
    }

    @Override
    public void executeConsoleAction() throws PreviousRequestException {
        ConsoleUtils consoleUtils = (ConsoleUtils)InstallConsole.cccp.getService(ConsoleUtils.class);
        String additionalText = ((SetSerialNumberConsole)this.action).getAdditionalText();
        String prompt = ((SetSerialNumberConsole)this.action).getPrompt();
        consoleUtils.wprintln(additionalText);
        IASys.out.println();
        boolean done = false;
        do {
            // Asks again after every refused answer; blank input is accepted only when the action
            // allows it.
            String serial = consoleUtils.promptAndGetValue(prompt, false);
            if (serial.length() == 0) {
                if (((SetSerialNumberConsole)this.getAction()).getAllowBlankInput()) {
                    this.setBlankSerialVariables();
                    done = true;
                } else {
                    this.showMessage(this.getValue("SetSerialNumberConsole.sNoToContinueStr"));
                }
            } else {
                SerialNumberManager manager = new SerialNumberManager();
                // The fixed seed is set only to decode the stored seed; the decoded seed then
                // replaces it for the decodes that follow.
                manager.setSeed(679834);
                SetSerialNumberConsole serialAction = (SetSerialNumberConsole)this.getAction();
                int seed = Integer.parseInt(manager.decodeStaticString((String)StringEncryptor.decryptValue(serialAction.getSeedStr(), serialAction.getInstaller()), 3, 8));
                manager.setSeed(seed);
                boolean prefix = ((SetSerialNumberConsole)this.getAction()).getPrefix();
                int productCount = Integer.parseInt(manager.decodeMessage((String)StringEncryptor.decryptValue(serialAction.getNoOfProductsStr(), serialAction.getInstaller()), 10));
                String staticString = manager.decodeStaticString((String)StringEncryptor.decryptValue(serialAction.getStaticStringStr(), serialAction.getInstaller()), 5, 15);
                int digitCount = Integer.parseInt(manager.decodeMessage((String)StringEncryptor.decryptValue(serialAction.getNoOfDigitsStr(), serialAction.getInstaller()), 5));
                manager.setSeed(seed);
                // The length passed is the digit count plus the static string's length, so 6
                // digits with a 2-character static string gives 8.
                boolean[] results = manager.validateSerialNumber(serial, productCount, prefix, staticString, digitCount + staticString.length());
                // the serial is valid when it matches at least one product
                boolean noMatch = true;
                for (int index = 0; index < results.length; ++index) {
                    if (results[index]) {
                        noMatch = false;
                    }
                }
                // Matching any one product is enough for the serial to be accepted.
                if (!noMatch) {
                    this.storeValidSerial(results, serial);
                    done = true;
                } else {
                    this.showMessage(this.getValue("SetSerialNumberConsole.errMessage.narrative"));
                }
            }
        } while (!done);
    }

    private void showMessage(String message) {
        IASys.out.println(message);
        IASys.out.println();
    }

    /**
     * Blank input clears the serial variable, sets the matching product to "0" and Product_0 to
     * true; no Product_1 onward flags are set.
     */
    private void setBlankSerialVariables() {
        InstallConsole.cccp.setVariable(((SetSerialNumberConsole)this.getAction()).getSerialNumberEntered(), new String());
        InstallConsole.cccp.setVariable(((SetSerialNumberConsole)this.getAction()).getMatchingProduct(), "0");
        InstallConsole.cccp.setVariable("Product_0", new Boolean(true));
    }

    private void storeValidSerial(boolean[] results, String serial) {
        // The entered serial is excluded from snapshots and replay before it is stored.
        VariableSnapshotManager.getInstance().excludeAdditionalVariable(((SetSerialNumberConsole)this.getAction()).getSerialNumberEntered());
        ReplayVariableManager.getInstance().addVariabletoExclusionVector(((SetSerialNumberConsole)this.getAction()).getSerialNumberEntered());
        StringBuffer matches = new StringBuffer();
        // Products are numbered from 1. Example: results {false, true, true} set Product_1 false,
        // Product_2 and Product_3 true, and build "2,3,".
        for (int index = 0; index < results.length; ++index) {
            StringBuffer name = new StringBuffer("Product_");
            if (results[index]) {
                matches.append(index + 1);
                matches.append(",");
            }
            name.append(index + 1);
            InstallConsole.cccp.setVariable(name.toString(), new Boolean(results[index]));
        }
        // drop the trailing comma
        char[] chars = new char[matches.length() - 1];
        matches.getChars(0, matches.length() - 1, chars, 0);
        // The serial is stored upper-cased, whatever case was typed.
        InstallConsole.cccp.setVariable(((SetSerialNumberConsole)this.getAction()).getSerialNumberEntered(), serial.toUpperCase());
        InstallConsole.cccp.setVariable(((SetSerialNumberConsole)this.getAction()).getMatchingProduct(), new String(chars));
    }

    @Override
    public String getTitle() {
        return ((SetSerialNumberConsole)this.action).getTitle();
    }
}
