package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.InstallPiece;

/*
 * Console step that shows a title and a message (consoles.DisplayMessageConsoleUI).
 */
public abstract class DisplayMessageConsole extends InstallConsoleAction {
    private String title = "";
    private String message = "";

    public DisplayMessageConsole() {
        this.setInstallConsoleClassName("com.zerog.ia.installer.consoles.DisplayMessageConsoleUI");
    }

    public String getTitle() {
        return InstallPiece.variableFacade.substitute(this.title);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return InstallPiece.variableFacade.substitute(this.message);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String[] getExternalizedProperties() {
        return new String[] { "title", "message" };
    }

    public static String[] getSerializableProperties() {
        return new String[] { "title", "message" };
    }
}
