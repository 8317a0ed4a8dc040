/*
 * An exception with no message and no cause.
 */
package com.zerog.ia.api.pub;

public class PreviousRequestException extends Exception {

    public PreviousRequestException() {
        super();
    }
}
