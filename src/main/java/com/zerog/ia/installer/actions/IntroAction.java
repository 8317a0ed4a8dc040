/*
 * A DisplayMessage action that shows a message panel through IntroActionPanel, taking its step
 * title and message from resource keys. Whether it can be displayed and whether it has install
 * permissions both depend on FeatureFlags checking installPermissionFlag. That flag and the
 * localized strings are set in the static block, which runs after the field initializers above it.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.util.IAResourceBundle;

import unnamed.FeatureFlags;

public class IntroAction extends DisplayMessage
{
    /**
     * Mutable and static; the static block sets it to the intro action mask, and both permission
     * checks read it.
     */
    public static long installPermissionFlag;
    public static final String NONE_YET;
    
    public static final String NULL_STR = "";
    public static final String DESCRIPTION;
    public static final String INSTALL_PANEL_CLASS_NAME = "com.zerog.ia.installer.installpanels.IntroActionPanel";
    private boolean enabled;
    
    /**
     * The constructor calls the overridable key getters, so a subclass can supply its own keys,
     * but those overrides run before the subclass's own fields are initialized.
     */
    public IntroAction() {
        super();
        this.enabled = true;
        this.setInstallPanelClassName(INSTALL_PANEL_CLASS_NAME);
        this.setJustification(0);
        this.setAlignment(3);
        this.setStepTitle(IAResourceBundle.getValue(this.getStepTitleKey()));
        this.setMessage(IAResourceBundle.getValue(this.getMessageKey()));
    }
    
    public String getStepTitleKey() {
        return "IntroAction.stepTitle";
    }
    
    /**
     * The title key is always the same as the step title key.
     */
    @Override
    public String getTitleKey() {
        return this.getStepTitleKey();
    }
    
    public String getMessageKey() {
        return "IntroAction.message";
    }
    
    @Override
    public String getVisualNameSelf() {
        String stepTitle = this.getStepTitle();
        if (stepTitle == null || stepTitle.trim().equals("")) {
            // A blank title falls back to InstallPanelAction.NONE_YET, not the NONE_YET declared
            // in this class.
            stepTitle = InstallPanelAction.NONE_YET;
        }
        return DESCRIPTION + ": " + stepTitle;
    }
    
    public static boolean canBeDisplayed() {
        return FeatureFlags.hasFlags(IntroAction.installPermissionFlag);
    }
    
    @Override
    public boolean hasInstallPermissions() {
        return FeatureFlags.hasFlags(IntroAction.installPermissionFlag);
    }
    
    public static boolean canBePostAction() {
        return false;
    }
    
    public static boolean canBePreUninstallAction() {
        return false;
    }
    
    public static boolean canBePostUninstallAction() {
        return false;
    }
    
    @Override
    public boolean addsRuntimeClasses() {
        return false;
    }
    
    static {
        IntroAction.installPermissionFlag = FeatureFlags.introActionMask;
        NONE_YET = IAResourceBundle.getValue("Designer.Action.IntroAction.noMessageIndicated");
        DESCRIPTION = IAResourceBundle.getValue("Designer.Action.IntroAction.visualName");
        // DESCRIPTION is assigned on the line above, so registration receives the localized name
        // rather than null.
        ClassInfoManager.register(IntroAction.class, IntroAction.DESCRIPTION, "com/zerog/ia/designer/images/actions/panelIcon.png");
    }
}
