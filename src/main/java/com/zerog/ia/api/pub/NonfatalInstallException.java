package com.zerog.ia.api.pub;

/**
 * A custom code failure that is logged while the installation goes on.
 */
public class NonfatalInstallException extends InstallException {

    /**
     * Still an InstallException, so it fits the throws clause of install() and uninstall().
     */
    public NonfatalInstallException() {
        super();
    }

    public NonfatalInstallException(String message) {
        super(message);
    }

    public NonfatalInstallException(String message, Throwable cause) {
        super(message, cause);
    }
}
