package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.util.IAResourceBundle;

/**
 * The licence agreement step (installpanels.LicenseAgrActionPanel): the licence text or page of
 * the installer, which the user must accept to go on.
 */
public class LicenseAgrAction extends MinimalUIAction {
    public static final String DESCRIPTION = IAResourceBundle.getValue("Designer.Action.LicenseAgrAction.visualName");

    static {
        ClassInfoManager.register(LicenseAgrAction.class, DESCRIPTION, "com/zerog/ia/designer/images/actions/panelIcon.png");
    }

    public LicenseAgrAction() {
        this.setTitle(IAResourceBundle.getValue("LicenseAgrUI.title"));
    }

    public String getVisualNameSelf() {
        // There is no NONE_YET fallback here: a blank title shows as the description followed by
        // ": ".
        return DESCRIPTION + ": " + this.getTitle();
    }
}
