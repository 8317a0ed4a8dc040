/*
 * Defines a checked exception that carries only a message text.
 */
package com.zerog.xml.parser;

public class ParseException extends Exception {
    public ParseException(String message) {
        super(message);
    }
}
