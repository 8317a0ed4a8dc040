/*
 * An intro message panel action, driven by IntroActionPanel, that uses add-feature resource keys
 * for its step title and message. Unlike IntroAction, it can be displayed only when the designer's
 * maintenance-mode support and add-feature options are both on. Install permission still depends
 * on the intro action feature flag. It is also marked as usable as a pre-install action.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.designer.customizers.TAdvanced;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.util.IAResourceBundle;

import unnamed.FeatureFlags;

public class IntroActionAddFeature extends DisplayMessage {
	/**
	 * Initialized inline to the same mask IntroAction uses, so both classes share the same
	 * permission check.
	 */
	public static long installPermissionFlag = FeatureFlags.introActionMask;
	public static final String NONE_YET = IAResourceBundle.getValue("Designer.Action.IntroAction.noMessageIndicated");
	public static final String NULL_STR = "";
	public static final String DESCRIPTION = IAResourceBundle.getValue("Designer.Action.IntroActionAddFeature.visualName");
	public static final String INSTALL_PANEL_CLASS_NAME = "com.zerog.ia.installer.installpanels.IntroActionPanel";
	private boolean enabled = true;
	static
	{
		// The static field initializers above run first, so DESCRIPTION is set before
		// registration.
		ClassInfoManager.register(IntroActionAddFeature.class, DESCRIPTION, "com/zerog/ia/designer/images/actions/panelIcon.png");
	}
	public IntroActionAddFeature()
	{
		// The key getters below are overridable and are called from this constructor, so a
		// subclass's keys are used.
		super();
		setInstallPanelClassName(INSTALL_PANEL_CLASS_NAME);
		setJustification(0);
		setAlignment(3);
		setStepTitle(IAResourceBundle.getValue(getStepTitleKey()));
		setMessage(IAResourceBundle.getValue(getMessageKey()));
	}
	public String getStepTitleKey()
	{
		return "IntroActionAddFeature.stepTitle";
	}
	public String getTitleKey()
	{
		return getStepTitleKey();
	}
	public String getMessageKey()
	{
		return "IntroActionAddFeature.message";
	}
	public String getVisualNameSelf()
	{
		String stepTitle = getStepTitle();
		if(stepTitle == null || stepTitle.trim().equals(""))
		{
			// A blank step title falls back to InstallPanelAction.NONE_YET, not this class's
			// NONE_YET.
			stepTitle = InstallPanelAction.NONE_YET;
		}
		return DESCRIPTION + ": " + stepTitle;
	}
	public static boolean canBeDisplayed()
	{
		// Depends only on the two designer settings, not on the feature flag that
		// hasInstallPermissions checks.
		return TAdvanced.maintModeSupport && TAdvanced.addFeatureSelected;
	}
	public boolean hasInstallPermissions()
	{
		return FeatureFlags.hasFlags(installPermissionFlag);
	}
	public static boolean canBePreAction()
	{
		return true;
	}
	public static boolean canBePostAction()
	{
		return false;
	}
	public static boolean canBePreUninstallAction()
	{
		return false;
	}
	public static boolean canBePostUninstallAction()
	{
		return false;
	}
	public boolean addsRuntimeClasses()
	{
		return false;
	}
}
