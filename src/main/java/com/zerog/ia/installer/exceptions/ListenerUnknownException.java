package com.zerog.ia.installer.exceptions;

/*
 * Thrown when a listener is added to an object that has no events of that listener's kind.
 */
public class ListenerUnknownException extends Exception {
    /**
     * The only constructor, so every instance carries a message.
     */
    public ListenerUnknownException(String message) {
        super(message);
    }
}
