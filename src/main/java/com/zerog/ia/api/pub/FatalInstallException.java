package com.zerog.ia.api.pub;

/**
 * A custom code failure that makes the installation fail.
 */
public class FatalInstallException extends InstallException {

    /**
     * An InstallException, so install() and uninstall() may throw it as declared.
     */
    public FatalInstallException() {
        super();
    }

    public FatalInstallException(String message) {
        super(message);
    }

    public FatalInstallException(String message, Throwable cause) {
        super(message, cause);
    }
}
