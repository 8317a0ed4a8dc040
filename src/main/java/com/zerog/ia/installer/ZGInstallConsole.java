/*
 * Base for console panels bound to an InstallConsoleAction: both action fields hold the same
 * object. getValue looks text up by key in IAResourceBundle. The defaults are that setup succeeds,
 * the panel prints no title of its own, and the detail title equals getTitle.
 */
package com.zerog.ia.installer;

import com.zerog.ia.api.priv.InstallConsole;
import com.zerog.ia.installer.actions.InstallConsoleAction;
import com.zerog.util.IAResourceBundle;

public abstract class ZGInstallConsole implements InstallConsole {
    protected InstallConsoleAction action;
    protected InstallConsoleAction consoleAction;

    public ZGInstallConsole(InstallConsoleAction action) {
        this.action = action;
        this.consoleAction = action;
    }

    public InstallConsoleAction getAction() {
        return this.action;
    }

    public String getValue(String key) {
        return IAResourceBundle.getValue(key);
    }

    public boolean setup() {
        return true;
    }

    public boolean willPrintOwnTitleToConsole() {
        return false;
    }

    public String getConsoleDetailTitle() {
        return this.getTitle();
    }
}
