package com.zerog.ia.installer.rules.operators;

/*
 * A rule that failed while it was evaluated.
 */
public class RuleOperationException extends Exception {
    /**
     * Keeps the runtime exception the rule threw as the cause.
     */
    public RuleOperationException(String message, Throwable cause) {
        super(message, cause);
    }
}
