package com.zerog.ia.api.pub;

import java.io.DataInput;

/**
 * What the uninstaller gives custom code: the data its install step logged.
 */
public interface UninstallerAccess {

    /**
     * The install step wrote this through InstallerProxy.getLogOutput().
     */
    public DataInput getLogInput();
}
