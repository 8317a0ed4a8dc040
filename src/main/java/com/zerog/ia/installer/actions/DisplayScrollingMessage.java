/*
 * Adds a prompt and a user-choice flag to the message panel, and caches the HTML text pane built
 * from the message. getTextComponent builds a new read-only pane only when the message text
 * differs from the text it last used.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.InstallPiece;

import unnamed.HtmlTextPane;
import unnamed.MirebexSwingComponentFactory;

/*
 * Panel step that shows a prompt above a scrolling text (the pre-install summary). The text pane is
 * made again only when the message text has changed.
 */
public abstract class DisplayScrollingMessage extends DisplayMessage {
    private String stepPrompt = "";
    private boolean requiresUserChoice = false;
    /**
     * transient, so Java serialization skips both fields; after deserialization lastMessageText is
     * null and the next getTextComponent builds a fresh pane.
     */
    protected transient HtmlTextPane textComponent;
    protected transient String lastMessageText;

    public String getStepPrompt() {
        return InstallPiece.variableFacade.substitute(this.stepPrompt);
    }

    public void setStepPrompt(String stepPrompt) {
        this.stepPrompt = stepPrompt;
    }

    public boolean getRequiresUserChoice() {
        return this.requiresUserChoice;
    }

    public void setRequiresUserChoice(boolean requiresUserChoice) {
        this.requiresUserChoice = requiresUserChoice;
    }

    public synchronized String getMessageText() {
        return this.getMessage();
    }

    /**
     * Synchronized on this action, so lastMessageText and textComponent are updated together; the
     * nested call to getMessageText re-enters the same lock.
     */
    public synchronized HtmlTextPane getTextComponent() {
        String text = this.getMessageText();
        // Example: the first call with "A" builds a pane, a second call with "A" returns that same
        // pane, and a change to "B" builds a new one.
        if (this.lastMessageText == null || !this.lastMessageText.equals(text)) {
            this.lastMessageText = text;
            this.textComponent = MirebexSwingComponentFactory.createTextPane(true);
            this.textComponent.setEditable(false);
            this.textComponent.setText(text);
        }
        return this.textComponent;
    }
}
