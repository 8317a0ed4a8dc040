package com.zerog.ia.api.pub;

/**
 * Custom code that undoes its own work when the installation is rolled back.
 */
public interface RollbackHandler {

    /**
     * Gets an InstallerProxy, as install() does, and may throw InstallException.
     */
    public void rollback(InstallerProxy proxy) throws InstallException;
}
