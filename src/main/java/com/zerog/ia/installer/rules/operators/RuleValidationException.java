package com.zerog.ia.installer.rules.operators;

/*
 * A rule expression that cannot be read: a syntax error, or a rule id the piece does not have.
 */
public class RuleValidationException extends Exception {
    /**
     * Messages include the whole expression so the log shows which one failed.
     */
    public RuleValidationException(String message) {
        super(message);
    }
}
