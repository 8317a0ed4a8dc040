package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.InstallPiece;

/**
 * A panel step that lets the user type or choose a path (installpanels.AbstractFileChooserPanel):
 * a prompt, an additional text, the default path shown first and restored by the restore button.
 */
public abstract class AbstractFileChooser extends InstallPanelAction {

    private String prompt = "";
    private String additionalText = "";
    private String defaultPath = "";
    private String defaultFile = "";
    private boolean canManuallyEnterPath = true;

    public String getPrompt() {
        // The getters return the text with variables substituted; the setters store the raw text.
        return InstallPiece.variableFacade.substitute(this.prompt);
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public String getAdditionalText() {
        return InstallPiece.variableFacade.substitute(this.additionalText);
    }

    public void setAdditionalText(String additionalText) {
        this.additionalText = additionalText;
    }

    public String getDefaultPath() {
        return InstallPiece.variableFacade.substitute(this.defaultPath);
    }

    public void setDefaultPath(String defaultPath) {
        this.defaultPath = defaultPath;
    }

    public String getDefaultFile() {
        return InstallPiece.variableFacade.substitute(this.defaultFile);
    }

    public void setDefaultFile(String defaultFile) {
        this.defaultFile = defaultFile;
    }

    public boolean getCanManuallyEnterPath() {
        return this.canManuallyEnterPath;
    }

    public void setCanManuallyEnterPath(boolean canManuallyEnterPath) {
        this.canManuallyEnterPath = canManuallyEnterPath;
    }

    public String getStepTitle() {
        return this.getTitle();
    }

    // true when a file is chosen, false for a folder
    public abstract boolean getSearchForFile();

    // the panel of ChooseXxx (and of its subclasses) is installpanels.ChooseXxxInstallPanel
    public String getInstallPanelClassName() {
        // Walks up to the direct subclass of AbstractFileChooser, so every subclass below it
        // shares that class's panel.
        Class chooser = this.getClass();
        while (chooser.getSuperclass() != AbstractFileChooser.class) {
            chooser = chooser.getSuperclass();
        }
        String name = chooser.getName();
        // Uses the simple name of that class. For a.b.Foo directly under this class, this gives
        // com.zerog.ia.installer.installpanels.FooInstallPanel.
        return "com.zerog.ia.installer.installpanels." + name.substring(name.lastIndexOf('.') + 1) + "InstallPanel";
    }

    public String getVisualNameSelf() {
        String title = this.getTitle();
        // A null or blank title shows NONE_YET.
        return (title == null || title.trim().equals("")) ? InstallPanelAction.NONE_YET : title;
    }
}
