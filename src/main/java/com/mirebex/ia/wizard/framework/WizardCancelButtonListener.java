package com.mirebex.ia.wizard.framework;

/**
 * Told when the user presses the Cancel button of a wizard.
 */
public interface WizardCancelButtonListener {
    /**
     * Once a listener is added, the wizard no longer closes itself on Cancel; a listener must
     * close it.
     */
    void cancelButtonPressed();
}
