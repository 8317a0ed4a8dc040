package com.zerog.ia.api.pub;

/** Thrown when custom code asks for the bundled JRE that this installer cannot install. */
public class CannotInstallJREException extends Exception {

    public CannotInstallJREException(String message) {
        super(message);
    }
}
