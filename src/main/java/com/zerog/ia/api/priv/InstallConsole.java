/*
 * Declares what a console step provides: a setup check, an action that may throw
 * PreviousRequestException, and its titles.
 */
package com.zerog.ia.api.priv;

import com.zerog.ia.api.pub.CustomCodeConsoleProxy;
import com.zerog.ia.api.pub.PreviousRequestException;

public interface InstallConsole {

    /**
     * As an interface field, this is one proxy, created when the interface is initialized and
     * shared by every implementing class.
     */
    public static final CustomCodeConsoleProxy cccp = new CustomCodeConsoleProxy();

    public boolean setup();

    public void executeConsoleAction() throws PreviousRequestException;

    public String getTitle();

    public boolean willPrintOwnTitleToConsole();

    public String getConsoleDetailTitle();
}
