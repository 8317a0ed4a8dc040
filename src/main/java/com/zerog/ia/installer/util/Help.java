package com.zerog.ia.installer.util;

import com.zerog.ia.script.AbstractScriptObject;

/**
 * The help shown for the installer or for one panel: a title and a text, and whether to show it.
 */
public class Help extends AbstractScriptObject {
    private String title = "";
    private String helpText = "";
    /**
     * Help is shown by default. The title and text start empty, not null.
     */
    private boolean showHelp = true;

    public static String[] getSerializableProperties() {
        return new String[]{"title", "helpText", "showHelp"};
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHelpText() {
        return this.helpText;
    }

    public void setHelpText(String helpText) {
        this.helpText = helpText;
    }

    public boolean getShowHelp() {
        return this.showHelp;
    }

    public void setShowHelp(boolean showHelp) {
        this.showHelp = showHelp;
    }
}
