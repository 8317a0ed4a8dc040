package com.zerog.ia.installer.exceptions;

/*
 * The uninstall record could not be committed.
 */
public class InvalidLogException extends Exception {

    /**
     * No message: getMessage returns null.
     */
    public InvalidLogException() {
        super();
    }

    public InvalidLogException(String message) {
        super(message);
    }
}
