package com.zerog.ia.installer.util.editors;

/** The environment to edit (the user's Unix shell) could not be told. */
public class EnvironmentNotFoundException extends Exception {

    /**
     * Only a message is carried, with no cause.
     */
    public EnvironmentNotFoundException(String message) {
        super(message);
    }
}
