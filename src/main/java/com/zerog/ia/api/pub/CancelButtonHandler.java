package com.zerog.ia.api.pub;

/**
 * Custom code that wants to be told when the user cancels the installation.
 */
public interface CancelButtonHandler {

    public void installCancelled(InstallerProxy proxy) throws InstallException;
}
