package com.zerog.ia.designer.util;

import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.util.IAResourceBundle;

/**
 * The placeholder the Add Action dialog lists in a tab that has nothing (more) to add; it cannot be
 * added itself.
 */
public class NoMoreActionsPiece extends InstallPiece {
    public static final String DESCRIPTION = IAResourceBundle.getValue("Designer.Util.NoMoreActionsPiece.noMoreActions");

    static {
        // Runs when the class loads, so the description and icon are registered before the
        // placeholder is listed.
        ClassInfoManager.register(NoMoreActionsPiece.class, DESCRIPTION, "com/zerog/ia/designer/images/emptyIcon16.png");
    }

    public String getVisualNameSelf() {
        return DESCRIPTION;
    }
}
