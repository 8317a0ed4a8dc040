package com.zerog.ia.installer.util.editors;

/** No editor class for the environment (the Unix shell or the platform) could be loaded. */
public class EnvironmentEditorNotFoundException extends Exception {

    /**
     * Only a message is carried, with no cause.
     */
    public EnvironmentEditorNotFoundException(String message) {
        super(message);
    }
}
