package com.zerog.ia.api.pub;

/*
 * An error raised by custom code, reported in the install log like the failure of an action.
 */
public class CustomError extends Exception {
    /**
     * Only a message; unlike InstallException it has no cause constructor.
     */
    public CustomError(String message) {
        super(message);
    }
}
