package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.util.IAResourceBundle;

/**
 * A panel step that shows an HTML page of the installer (installpanels.HTMLInstallPanel). With
 * readVariablesFromForm, the values of the page's form become install variables on Next.
 */
public class HTMLPanelAction extends MinimalUIAction {
    public static final String DESCRIPTION = IAResourceBundle.getValue("Designer.Action.HTMLPanelAction.visualName");

    /**
     * Form values are read only when this is switched on; it is off by default.
     */
    private boolean readVariablesFromForm = false;

    static {
        ClassInfoManager.register(HTMLPanelAction.class, DESCRIPTION, "com/zerog/ia/designer/images/actions/panelIcon.png");
    }

    public String getInstallPanelClassName() {
        return "com.zerog.ia.installer.installpanels.HTMLInstallPanel";
    }

    public boolean isReadVariablesFromForm() {
        return this.readVariablesFromForm;
    }

    public void setReadVariablesFromForm(boolean readVariablesFromForm) {
        this.readVariablesFromForm = readVariablesFromForm;
    }

    public String getVisualNameSelf() {
        // There is no placeholder here, so a blank title gives DESCRIPTION followed by ": ".
        return DESCRIPTION + ": " + this.getTitle();
    }

    public static String[] getSerializableProperties() {
        return new String[] { "title", "resourcePath", "resourceName", "readVariablesFromForm" };
    }
}
