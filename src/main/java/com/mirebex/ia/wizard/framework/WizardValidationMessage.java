package com.mirebex.ia.wizard.framework;

/**
 * What a wizard page found wrong in its fields when the user wants to go on: a short message, a
 * longer description, and optionally the field and a hint.
 */
public class WizardValidationMessage {
    private final String message;
    private final String description;
    private final String field;
    private final String hint;

    /**
     * No argument is checked, and null is kept as given.
     */
    public WizardValidationMessage(String message, String description, String field, String hint) {
        this.message = message;
        this.description = description;
        this.field = field;
        this.hint = hint;
    }

    public String getMessage() {
        return this.message;
    }

    public String getDescription() {
        // The only part the wizard puts in its warning dialog.
        return this.description;
    }

    public String getField() {
        return this.field;
    }

    public String getHint() {
        return this.hint;
    }
}
