/*
 * Defines the install-complete panel variant for a failed installation. It reuses
 * InstallCompleteActionPanel with its own localised step title and message, canBeDisplayed and
 * canBePreAction always return false, and install permission depends on feature flag bit 27.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.util.IAResourceBundle;

import unnamed.FeatureFlags;

public class InstallFailedAction extends InstallCompleteAction {
   private static long installPermissionsFlag;
   public static final String DESCRIPTION;
   public static final String INSTALL_PANEL_CLASS_NAME = "com.zerog.ia.installer.installpanels.InstallCompleteActionPanel";

   public InstallFailedAction() {
      this.setInstallPanelClassName("com.zerog.ia.installer.installpanels.InstallCompleteActionPanel");
      this.setStepTitle(IAResourceBundle.getValue("InstallFailedAction.stepTitle"));
      this.setMessage(IAResourceBundle.getValue("InstallFailedAction.message"));
   }

   public static boolean canBeDisplayed() {
      return false;
   }

   public boolean hasInstallPermissions() {
      return FeatureFlags.hasFlags(installPermissionsFlag);
   }

   /**
    * Shows DESCRIPTION followed by the step title, or NONE_YET when the title is null or blank.
    */
   public String getVisualNameSelf() {
      String stepTitle = this.getStepTitle();
      if (stepTitle == null || stepTitle.trim().equals("")) {
         stepTitle = InstallPanelAction.NONE_YET;
      }

      return DESCRIPTION + ": " + stepTitle;
   }

   public static boolean canBePreAction() {
      return false;
   }

   /**
    * True only while justification is 0, alignment is 3, and the title and message still equal the
    * localised defaults set by the constructor; a null step title or message throws
    * NullPointerException here.
    */
   public boolean isDefaultPanel() {
      return this.getJustification() == 0 && this.getAlignment() == 3 && this.getStepTitle().equals(IAResourceBundle.getValue("InstallFailedAction.stepTitle")) && this.getMessage().equals(IAResourceBundle.getValue("InstallFailedAction.message"));
   }

   static {
      installPermissionsFlag = FeatureFlags.flagBit27;
      DESCRIPTION = IAResourceBundle.getValue("Designer.Action.InstallFailed.visualName");
      ClassInfoManager.register(InstallFailedAction.class, DESCRIPTION, "com/zerog/ia/designer/images/actions/panelIcon.png");
   }
}
