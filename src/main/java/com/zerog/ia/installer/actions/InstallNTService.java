/*
 * Registers a Windows service by running sc create with the configured name, executable path and
 * display name, set to start automatically. On other systems installSelf runs nothing and returns
 * a status with a lowered report level, and checkRulesSelf rejects those systems too. A failed
 * command is recorded in the returned status rather than thrown. The action is shown only when
 * NTServiceController's permission flag is set, and only as a post-action.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.util.Hashtable;

import unnamed.FeatureFlags;

/**
 * Installs a program as a Windows service (sc create, started automatically); NTServiceController
 * starts and stops it. Nothing is done on other systems.
 */
public class InstallNTService extends Exec {
    public static final String DESCRIPTION = IAResourceBundle.getValue("Designer.Action.InstallNTService.visualName");

    private String serviceName = "";
    private String displayName = "";
    private String servicePath = "";

    static {
        ClassInfoManager.register(InstallNTService.class, DESCRIPTION, "com/zerog/ia/designer/images/actions/NTServiceManager.png");
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getServicePath() {
        return servicePath;
    }

    public void setServicePath(String servicePath) {
        this.servicePath = servicePath;
    }

    public String getVisualNameSelf() {
        return DESCRIPTION + ": " + serviceName;
    }

    public IAStatus installSelf() throws Exception {
        IAStatus status = new IAStatus(this, 95);
        if (!ZGUtil.WIN32) {
            // No command is run; the status is returned with report level -2.
            status.setReportLevel(-2);
            return status;
        }
        // Each option name ending in '=' is passed as its own argument followed by its value. Only
        // servicePath is substituted; an empty display name falls back to the service name, e.g.
        // name MySvc gives DisplayName= MySvc.
        String[] command = {"sc", "create", serviceName, "binPath=", variableFacade.substitute(servicePath), "start=", "auto",
                "DisplayName=", displayName.length() > 0 ? displayName : serviceName};
        // A false result from runCommand appends a failure entry with code 97; the status is still
        // returned to the caller.
        if (!runCommand(command, true, "Installing NT Service: " + serviceName, true)) {
            status.appendStatus("sc create " + serviceName + " failed", 97);
        }
        return status;
    }

    public boolean checkRulesSelf(Hashtable system) {
        // The platform test comes first, so off Windows the inherited rules are not evaluated at
        // all.
        return ZGUtil.WIN32 && super.checkRulesSelf(system);
    }

    public static boolean canBeDisplayed() {
        return FeatureFlags.hasFlags(NTServiceController.permissionCode);
    }

    public static boolean canBePreAction() {
        return false;
    }

    public static boolean canBePostAction() {
        return true;
    }

    public static String[] getSerializableProperties() {
        return new String[] {"serviceName", "displayName", "servicePath"};
    }
}
