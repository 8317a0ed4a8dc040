/*
 * Console counterpart of the install set chooser: the constructor loads the title, prompt and
 * feature step title from the resource bundle, each is substituted on read, and a string constant
 * names the console UI class. getBundlesConsole creates the CustomizeBundlesConsole once and
 * places it right after this step through ConsoleBasedAAMgr.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.ConsoleBasedAAMgr;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.util.IAResourceBundle;

/*
 * Console step that lets the user pick the install set (consoles.ChooseInstallSetActionConsoleUI).
 * With "customize", a feature selection step (its bundles console) follows it; with "bundles only"
 * that feature step replaces the install set choice.
 */
public class ChooseInstallSetActionConsole extends InstallConsoleAction {
    public static final String DESCRIPTION = IAResourceBundle.getValue("Designer.Action.ChooseInstallSetActionConsole.visualName");
    public static final String INSTALL_CONSOLE_CLASS_NAME = "com.zerog.ia.installer.consoles.ChooseInstallSetActionConsoleUI";

    private String title;
    private String prompt;
    private String bundlesTitle;
    private boolean customize = true;
    private boolean bundlesOnly = false;
    /**
     * Null until getBundlesConsole first runs; it is not among the serializable properties.
     */
    private transient CustomizeBundlesConsole bundlesConsole = null;

    static {
        ClassInfoManager.register(ChooseInstallSetActionConsole.class, DESCRIPTION, "com/zerog/ia/designer/images/actions/consoleIcon.png");
    }

    public ChooseInstallSetActionConsole() {
        this.title = IAResourceBundle.getValue("ChooseInstallSetActionConsole.title");
        this.prompt = IAResourceBundle.getValue("ChooseInstallSetActionConsole.prompt");
        this.bundlesTitle = IAResourceBundle.getValue("CustomizeBundlesConsole.title");
        this.setInstallConsoleClassName(INSTALL_CONSOLE_CLASS_NAME);
    }

    public String getTitle() {
        return InstallPiece.variableFacade.substitute(this.title);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrompt() {
        return InstallPiece.variableFacade.substitute(this.prompt);
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public String getBundlesTitle() {
        return InstallPiece.variableFacade.substitute(this.bundlesTitle);
    }

    public void setBundlesTitle(String bundlesTitle) {
        this.bundlesTitle = bundlesTitle;
    }

    public boolean getCustomize() {
        return this.customize;
    }

    public void setCustomize(boolean customize) {
        this.customize = customize;
    }

    public boolean getBundlesOnly() {
        return this.bundlesOnly;
    }

    public void setBundlesOnly(boolean bundlesOnly) {
        this.bundlesOnly = bundlesOnly;
    }

    /**
     * The feature selection step of this chooser, put right after it in the running sequence the
     * first time it is asked for; disabled until "customize" is chosen (or "bundles only").
     */
    public CustomizeBundlesConsole getBundlesConsole() {
        // The null check limits the insertion to at most once per instance, so repeated calls do
        // not add the step twice.
        if (this.bundlesConsole == null) {
            this.bundlesConsole = new CustomizeBundlesConsole();
            this.bundlesConsole.setInstaller(this.getInstaller());
            this.bundlesConsole.setTitle(this.bundlesTitle);
            // True only when customize and bundlesOnly are both set; with the defaults the step
            // starts disabled, and later flag changes do not reach it.
            this.bundlesConsole.setEnabled(this.customize && this.bundlesOnly);
            // Without a ConsoleBasedAAMgr instance the step is created but not inserted, and
            // because it is now cached, later calls do not insert it either.
            if (ConsoleBasedAAMgr.getInstance() != null) {
                ConsoleBasedAAMgr.getInstance().addInstallPieceAfterMe(this, this.bundlesConsole);
            }
        }
        return this.bundlesConsole;
    }

    public String[] getReplayVariables() {
        // Returns the same fixed install set variable name as the panel action.
        return new String[] { "$CHOSEN_INSTALL_SET$" };
    }

    public String getVisualNameSelf() {
        // Reads the raw field instead of getTitle, so variable references show unsubstituted; a
        // blank or null title falls back to NONE_YET.
        String title = this.title;
        if (title == null || title.trim().equals("")) {
            title = InstallConsoleAction.NONE_YET;
        }
        return DESCRIPTION + ": " + title;
    }

    public String[] getExternalizedProperties() {
        // The prompt is localizable here, unlike in the panel action, which has no prompt.
        return new String[] { "title", "prompt", "bundlesTitle" };
    }

    public static String[] getSerializableProperties() {
        return new String[] { "title", "prompt", "bundlesTitle", "customize", "bundlesOnly" };
    }
}
