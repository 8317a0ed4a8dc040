package com.zerog.ia.api.pub;

/**
 * Thrown by custom code when its install or uninstall step fails.
 */
public class InstallException extends Exception {

    /**
     * The base of the fatal and nonfatal failures, and the type install() and uninstall() declare.
     */
    public InstallException() {
        super();
    }

    public InstallException(String message) {
        super(message);
    }

    public InstallException(String message, Throwable cause) {
        super(message, cause);
    }
}
