/*
 * Prompts for a database connection in a fixed order: host, port, database name, user, then
 * password. Each answer goes into the install variable whose name the
 * ChooseDBConnectionActionConsole holds. ask and label are the shared helpers for the four plain
 * prompts, and the title comes from the action.
 */
package com.zerog.ia.installer.consoles;

import com.zerog.ia.api.priv.InstallConsole;
import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.IASys;
import com.zerog.ia.api.pub.PreviousRequestException;
import com.zerog.ia.installer.ZGInstallConsole;
import com.zerog.ia.installer.actions.ChooseDBConnectionActionConsole;
import com.zerog.ia.installer.actions.InstallConsoleAction;
import com.zerog.ia.installer.util.MnemonicString;

/**
 * The console screen of ChooseDBConnectionActionConsole: each setting of the connection is asked with
 * its variable's value as the default (Enter keeps it); the password is not echoed.
 */
public class ChooseDBConnectionActionConsoleUI extends ZGInstallConsole {

    public ChooseDBConnectionActionConsoleUI(InstallConsoleAction action) {
        super(action);
    }

    public void executeConsoleAction() throws PreviousRequestException {
        ChooseDBConnectionActionConsole action = (ChooseDBConnectionActionConsole) getAction();
        ConsoleUtils console = (ConsoleUtils) InstallConsole.cccp.getService(ConsoleUtils.class);
        console.wprintln(getValue("ChooseDBConnectionAction.connectionMessage"));
        IASys.out.println();
        ask(console, "ChooseDBConnectionAction.serverHost", action.getServerHost());
        ask(console, "ChooseDBConnectionAction.serverPort", action.getServerPort());
        ask(console, "ChooseDBConnectionAction.datebaseName", action.getDbName());
        ask(console, "ChooseDBConnectionAction.username", action.getUsername());
        // The password prompt has no default value.
        String password = console.promptAndGetSensitiveInformation(label("ChooseDBConnectionAction.password"));
        // An empty answer leaves the password variable as it was, so pressing Enter keeps a
        // password set earlier.
        if (password.length() > 0) {
            InstallConsole.cccp.setVariable(action.getPassword(), password);
        }
    }

    private void ask(ConsoleUtils console, String key, String variable) throws PreviousRequestException {
        // The action holds a variable reference such as "$DB_SERVER_HOST$". Resolving it gives the
        // current value, which becomes the default.
        String current = InstallConsole.cccp.substitute(variable);
        // If resolving gives back the reference text itself, the default is shown empty and not as
        // the raw "$NAME$".
        String value = console.promptAndGetValueWithDefaultValue(label(key), current.equals(variable) ? "" : current);
        // The answer is always written back, even when Enter only kept the default.
        InstallConsole.cccp.setVariable(variable, value);
    }

    // the panel's labels without their mnemonic marks and their colon (the prompt puts one after)
    private String label(String key) {
        String label = new MnemonicString(getValue(key)).toString();
        // For example, "Server Host:" becomes "Server Host".
        return label.endsWith(":") ? label.substring(0, label.length() - 1) : label;
    }

    public String getTitle() {
        return ((ChooseDBConnectionActionConsole) getAction()).getTitle();
    }
}
