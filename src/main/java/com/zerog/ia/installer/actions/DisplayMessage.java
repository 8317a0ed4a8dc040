package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.InstallPiece;

import java.beans.Beans;

/*
 * Panel step that shows a message under its step title (the intro and install complete panels).
 * Justification and alignment place the message text on the panel.
 */
public abstract class DisplayMessage extends InstallPanelAction {
    private String message = "";
    /**
     * The defaults 0 and 3 are kept as given; the setters accept any int.
     */
    private int justification = 0;
    private int alignment = 3;

    // the key of the default title text
    public abstract String getTitleKey();

    public String getStepTitle() {
        // stepTitle is another name for the inherited title, and it is stored and externalized
        // under this name.
        return this.getTitle();
    }

    public void setStepTitle(String stepTitle) {
        this.setTitle(stepTitle);
    }

    public String getMessage() {
        // At design time the message shows unresolved, so the designer sees variable names; at run
        // time they are resolved.
        if (Beans.isDesignTime()) {
            return this.message;
        }
        return InstallPiece.variableFacade.substitute(this.message);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getJustification() {
        return this.justification;
    }

    public void setJustification(int justification) {
        this.justification = justification;
    }

    public int getAlignment() {
        return this.alignment;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public String[] getExternalizedProperties() {
        return new String[] { "imagePath", "imageName", "stepTitle", "message", "help" };
    }

    public static String[] getSerializableProperties() {
        // The image, label and help names are not defined here and come from the superclasses.
        return new String[] { "imageOption", "imagePath", "imageName", "stepTitle", "message", "justification", "alignment", "labelOption", "labelIndex", "help" };
    }
}
