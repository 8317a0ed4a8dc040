package com.zerog.ia.installer.util;

/** An action that may ask the installer not to show the please-wait panel while it runs. */
public interface PleaseWaitPanelUser {

    /**
     * False asks the installer not to show the panel for this action.
     */
    public boolean getShowPleaseWaitPanel();
}
