/*
 * The console-mode counterpart of the add-feature intro action, shown through
 * DisplayMessageConsoleUI with a localized title and message. It can be displayed only when
 * maintenance-mode support and add-feature are both selected in the designer and the console
 * install permission flag is present. It is allowed as a pre-install action only.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.designer.customizers.TAdvanced;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.util.IAResourceBundle;

import unnamed.FeatureFlags;

public class IntroActionAddFeatureConsole extends DisplayMessageConsole {
	public static final String DESCRIPTION = IAResourceBundle.getValue("Designer.Action.IntroActionAddFeatureConsole.visualName");
    public static final String INSTALL_CONSOLE_CLASS_NAME = "com.zerog.ia.installer.consoles.DisplayMessageConsoleUI";
    
	static
	{
		ClassInfoManager.register(IntroActionAddFeatureConsole.class, DESCRIPTION, "com/zerog/ia/designer/images/actions/consoleIcon.png");
	}
	public IntroActionAddFeatureConsole()
	{
		super();
		// The title and message are set after the superclass constructor has run, so they replace
		// whatever DisplayMessageConsole set.
		setTitle(IAResourceBundle.getValue("IntroActionAddFeatureConsole.title"));
		setMessage(IAResourceBundle.getValue("IntroActionAddFeatureConsole.message"));
		setInstallConsoleClassName(INSTALL_CONSOLE_CLASS_NAME);
	}

    public String getVisualNameSelf()
    {
        String title = getTitle();
        if(title == null || title.trim().equals(""))
        {
            // A blank title falls back to InstallConsoleAction.NONE_YET before the description
            // prefix is added.
            title = InstallConsoleAction.NONE_YET;
        }
        return DESCRIPTION + ": " + title;
    }
    public static boolean canBePreAction()
    {
        return true;
    }
    public static boolean canBePostAction()
    {
        return false;
    }
	public static boolean canBeDisplayed()
	{
		// All three conditions must hold; any one of them being false keeps the action hidden.
		return TAdvanced.maintModeSupport && TAdvanced.addFeatureSelected && FeatureFlags.hasFlags(InstallConsoleAction.installPermissionFlag);
	}
    public static boolean canBePreUninstallAction()
    {
        return false;
    }
    public static boolean canBePostUninstallAction()
    {
        return false;
    }
}
