/*
 * Console message step: the constructor names DisplayMessageConsoleUI as its console class. The
 * title and message getters substitute install variables at run time, but return the stored text
 * unchanged when Beans.isDesignTime() is true.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.InstallPiece;

import java.beans.Beans;

/*
 * Console step that shows a title and a message (consoles.DisplayMessageConsoleUI).
 */
public class DisplayMessageConsole extends InstallConsoleAction {
    private String title = "";
    private String message = "";

    public DisplayMessageConsole() {
        this.setInstallConsoleClassName("com.zerog.ia.installer.consoles.DisplayMessageConsoleUI");
    }

    public String getTitle() {
        // At design time the raw text is returned, so the editor keeps the variable references
        // intact.
        if (Beans.isDesignTime()) {
            return this.title;
        }
        return InstallPiece.variableFacade.substitute(this.title);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        if (Beans.isDesignTime()) {
            return this.message;
        }
        return InstallPiece.variableFacade.substitute(this.message);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * The name is the title alone, with no description prefix. It goes through getTitle, so at run
     * time it reflects substituted values; a null or blank title gives NONE_YET.
     */
    public String getVisualNameSelf() {
        String title = this.getTitle();
        if (title == null || title.trim().equals("")) {
            title = InstallConsoleAction.NONE_YET;
        }
        return title;
    }

    public String[] getExternalizedProperties() {
        return new String[] { "title", "message" };
    }

    public static String[] getSerializableProperties() {
        return new String[] { "title", "message" };
    }
}
