/*
 * Passes a rule only when the installer's running mode matches the one mode chosen for it: 0
 * installation, 1 add features, 2 remove features, 3 repair, 4 uninstallation or 99 upgrade, with
 * -1 meaning none chosen. Each setCheckIs method selects its mode only when passed true, and the
 * matching getter tests for it. checkSelf first decides by whether maintenance mode support and
 * upgrades are enabled, and otherwise compares the maintenance action from InstallerModeController
 * with the stored mode. isCompatibleWith limits where the rule may be attached, based on the same
 * two settings.
 */
package com.zerog.ia.installer.rules;

import com.zerog.ia.installer.InstallBundle;
import com.zerog.ia.installer.InstallComponent;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.InstallSet;
import com.zerog.ia.installer.Rule;
import com.zerog.ia.installer.RunTimeUpgradeManager;
import com.zerog.ia.installer.actions.MaintModeAction;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.util.IAResourceBundle;

import java.beans.Beans;
import java.util.Hashtable;

import unnamed.InstallerModeController;

/**
 * This Rule checks the mode the installer is running in
 * (installation, add or remove features, repair, uninstallation or upgrade).
 */
public class RunningModeChk extends Rule
{
    public final static String GENERIC_RULE_DISP_STRING = "CRM";

    private short runningMode = -1;               // -1 indicates no mode selected
    /**
     * Mode value for upgrade, kept apart from the 0 to 4 values compared with the maintenance
     * action.
     */
    private final short upgradeMode = 99;
    /**
     * Declared before the static block, so it is already initialized when the block registers it
     * as the display name.
     */
    public final static String DESCRIPTION = IAResourceBundle.getValue("Designer.Rule.RunningModeChk.visualName");

    static
    {
        ClassInfoManager.register(RunningModeChk.class, DESCRIPTION, null);
    }

    public static String[] getSerializableProperties()
    {
        return new String[] {"runningMode", "ruleId", "expressionID"};
    }

    public short getRunningMode()
    {
        return this.runningMode;
    }

    public void setRunningMode(short i)
    {
        runningMode = i;
    }

    public RunningModeChk()
    {
        generateAndSetRuleId();
    }

    @Override
    public String getVisualNameSelf()
    {
        return DESCRIPTION;
    }

    public boolean getCheckIsInstallation()
    {
        return (runningMode == 0);
    }

    public void setCheckIsInstallation(boolean b)
    {
        // Passing false leaves the mode unchanged; these boolean setters cannot clear a mode, only
        // setRunningMode can.
        if (b)
        {
            runningMode = 0;
        }
    }

    public boolean getCheckIsAddFeatures()
    {
        return (runningMode == 1);
    }

    public void setCheckIsAddFeatures(boolean b)
    {
        if (b)
        {
            runningMode = 1;
        }
    }

    public boolean getCheckIsRepairInstallation()
    {
        return (runningMode == 3);
    }

    public void setCheckIsRepairInstallation(boolean b)
    {
        if (b)
        {
            runningMode = 3;
        }
    }

    public boolean getCheckIsUninstallation()
    {
        return (runningMode == 4);
    }

    public void setCheckIsUninstallation(boolean b)
    {
        if (b)
        {
            runningMode = 4;
        }
    }

    public boolean getCheckIsRemoveFeatures()
    {
        return (runningMode == 2);
    }

    public void setCheckIsRemoveFeatures(boolean b)
    {
        if (b)
        {
            runningMode = 2;
        }
    }

    public static boolean canBeDisplayed()
    {
        return true;
    }   //  canBeDisplayed Method

    @Override
    public boolean hasInstallPermissions()
    {
        return (true);
    }   // hasInstallPermissions Method

    public static boolean isCompatibleWith(InstallPiece installPiece)
    {
        // In the designer with maintenance mode or upgrade enabled, the rule fits any piece except
        // InstallComponent, InstallBundle and InstallSet; in every other case compatibility is
        // simply whether either feature is enabled.
        if ( Beans.isDesignTime() && 
    			( installPiece.getInstaller().getMaintModeConfigs().isMaintModeSupportEnabled() || installPiece.getInstaller().getUpgradeSettings().isEnableUpgrade() ) )
        	{
        		if(installPiece instanceof InstallComponent 
        				|| installPiece instanceof InstallBundle 
        				|| installPiece instanceof InstallSet )
        		{
        			return false;
        		}
        	return true;
        	}
        	else
        	return installPiece.getInstaller().getMaintModeConfigs().isMaintModeSupportEnabled() || installPiece.getInstaller().getUpgradeSettings().isEnableUpgrade(); 	
    }   // isCompatibleWith Method

    public boolean isThisRuleAppliedOnAnActionIncludedInMergeModule()
    {
        InstallPiece ip = getContainer();
        // A rule with no container is treated as outside any merge module.
        if (ip == null) { return false; }
        return ip.isInMergeModule();
    }

    @Override
    public boolean checkSelf(Hashtable environment)
    {

        boolean result = true;

        if (!Beans.isDesignTime())
        {

            InstallPiece ip = getContainer();
            if (ip instanceof MaintModeAction) return true;  //We always return true in this case.
            // These two settings come from this rule's own installer, while the branch further
            // down asks the container's installer.
            boolean maintModeSupportEnabled = ( (InstallPiece) this).installer.getMaintModeConfigs().isMaintModeSupportEnabled();
            boolean enableUpgrade = ( (InstallPiece) this).installer.getUpgradeSettings().getEnableUpgrade();

            if (!maintModeSupportEnabled && !enableUpgrade)
                return true;  //There is no point to check anything.

            // With only upgrades enabled, the rule passes only when it selects upgrade mode and
            // the run is an upgrade; every other mode fails.
            if (enableUpgrade && !maintModeSupportEnabled)
            {
                if ( (getRunningMode() == upgradeMode) && (RunTimeUpgradeManager.getInstance().isRunningInUpgradeMode()))
                    return true; //This is the case where we are running just in upgrade mode and we do not have installation for instance.
                return false;  //If we have something different in this case we return false.

            }

            if (enableUpgrade && maintModeSupportEnabled)
            {
                // With both features on, an upgrade rule passes early when the run is an upgrade
                // and the maintenance action is 0; otherwise control falls through to the
                // comparison below.
                if ( (getRunningMode() == upgradeMode) && (RunTimeUpgradeManager.getInstance().isRunningInUpgradeMode())
                    && ( InstallerModeController.getMaintenanceAction() == 0))
                    return true; //This is the case where we are running in upgrade mode and the current mode is installation
            }

            // With no container the result stays true.
            if ( ( ip != null ) && ( ip instanceof InstallPiece ) )
            {

                if ( ( (InstallPiece) ip).getInstaller().getMaintModeConfigs().isMaintModeSupportEnabled())
                {
                    // Example: a rule set to 2 passes when the maintenance action is 2 and fails
                    // when it is 0.
                    result = (InstallerModeController.getMaintenanceAction() == getRunningMode());
                }
                else
                {
                    // Reached only if the container's installer reports maintenance mode off while
                    // this rule's installer reported it on; then only installation and
                    // uninstallation rules pass.
                    result = (
                        (runningMode == 0) ||
                        (runningMode == 4));
                }
            }
        }

        return result;
    }

    public void setCheckIsUpgrade(boolean refused)
    {
        // Selects upgrade mode 99 when passed true; false leaves the mode unchanged.
        if (refused)
        {
            runningMode = upgradeMode;
        }
    } // setCheckIsUpgrade

    public boolean getCheckIsUpgrade()
    {
        return (runningMode == upgradeMode);
    } // getCheckIsUpgrade

    @Override
    public String getGenericDisplayString()
    {
        return GENERIC_RULE_DISP_STRING;
    } // getGenericDisplayString
}
