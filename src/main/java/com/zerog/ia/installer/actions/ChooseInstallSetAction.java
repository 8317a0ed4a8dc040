/*
 * Stores the settings of the install set chooser: its title and the feature panel's title, both
 * substituted on read, plus the customize and bundlesOnly flags. The feature panel is a
 * CustomizeBundles that is built on first request, kept in a transient field and given this
 * action's installer.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.util.IAResourceBundle;

/*
 * Panel step that lets the user pick the install set (installpanels.ChooseInstallSetActionPanel).
 * With "customize", its feature selection panel (getBundlesPanel, which the panel puts right after
 * it) follows; with "bundles only" that feature panel replaces the install set choice.
 */
public class ChooseInstallSetAction extends InstallPanelAction {
    public static final String DESCRIPTION = IAResourceBundle.getValue("Designer.Action.ChooseInstallSetAction.visualName");

    private String bundlesTitle;
    private boolean customize = true;
    private boolean bundlesOnly = false;
    /**
     * Null until getBundlesPanel first runs; it is not among the serializable properties.
     */
    private transient CustomizeBundles bundlesPanel = null;

    static {
        ClassInfoManager.register(ChooseInstallSetAction.class, DESCRIPTION, "com/zerog/ia/designer/images/actions/panelIcon.png");
    }

    public ChooseInstallSetAction() {
        this.setTitle(IAResourceBundle.getValue("ChooseInstallSetAction.title"));
        this.bundlesTitle = IAResourceBundle.getValue("CustomizeBundlesPanel.title");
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

    // the feature selection panel of this chooser; disabled until "customize" is chosen (or "bundles only")
    public CustomizeBundles getBundlesPanel() {
        // Built only once, so later changes to the title or to the two flags do not reach a panel
        // that already exists.
        if (this.bundlesPanel == null) {
            this.bundlesPanel = new CustomizeBundles();
            this.bundlesPanel.setInstaller(this.getInstaller());
            // Given the raw bundlesTitle, not the substituted text that getBundlesTitle returns.
            this.bundlesPanel.setTitle(this.bundlesTitle);
            // Enabled only when customize and bundlesOnly are both true; with the defaults (true,
            // false) it starts disabled.
            this.bundlesPanel.setEnabled(this.customize && this.bundlesOnly);
        }
        return this.bundlesPanel;
    }

    public String[] getReplayVariables() {
        // A fixed variable name rather than a property, so every chooser of this kind reports the
        // same one.
        return new String[] { "$CHOSEN_INSTALL_SET$" };
    }

    public String getVisualNameSelf() {
        String title = this.getTitle();
        // A blank or null title falls back to NONE_YET.
        if (title == null || title.trim().equals("")) {
            title = InstallPanelAction.NONE_YET;
        }
        return DESCRIPTION + ": " + title;
    }

    public String[] getExternalizedProperties() {
        // Only the two titles go out for localization; the flags do not.
        return new String[] { "title", "bundlesTitle" };
    }

    public static String[] getSerializableProperties() {
        return new String[] { "title", "bundlesTitle", "customize", "bundlesOnly" };
    }
}
