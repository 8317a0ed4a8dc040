/*
 * Starts, stops or pauses a Windows service by running the net command with the configured service
 * name through Exec's runCommand. operationType picks the verb and serviceName the service; these
 * two, plus showPleaseWaitPanel and waitForProcess, are the properties listed for serialization.
 * On platforms other than Windows the action does nothing at install time and fails its rule
 * check. Both display and install rights depend on the permissionCode feature flag.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.beans.Beans;
import java.util.Hashtable;

import unnamed.FeatureFlags;

public class NTServiceController extends Exec {

    /**
     * The single feature flag checked by both canBeDisplayed and hasInstallPermissions.
     */
    public static long permissionCode = FeatureFlags.flagBit24;
    public final static String NONE_YET = IAResourceBundle.getValue("Designer.Action.NTServiceController.noServiceSpecified");
    public final static String DESCRIPTION = IAResourceBundle.getValue("Designer.Action.NTServiceController.visualName");
    public final static String NULL_STR = "";

    private String serviceName;
    /**
     * Holds START, STOP or PAUSE; any other value is treated as PAUSE by the switches below.
     */
    private int operationType = 0;
    public final static int START = 0;
    public final static int STOP = 1;
    public final static int PAUSE = 2;

    static {
        ClassInfoManager.register(NTServiceController.class, DESCRIPTION, "com/zerog/ia/designer/images/actions/NTServiceManager.png");
    }

    public NTServiceController() {
        serviceName = NULL_STR;
    }

    public void setOperationType(int newType) {
        operationType = newType;
    }

    public int getOperationType() {
        return operationType;
    }

    public void setServiceName(String name) {
        serviceName = name;
    }

    public String getServiceName() {
        return serviceName;
    }

    /**
     * Design time and install time use different resource keys for the same verb. The service name
     * is appended after a space, with NONE_YET shown when the name is empty.
     */
    public String getVisualNameSelf() {
        String s = "";
        if (Beans.isDesignTime()) {
            switch (getOperationType()) {
                case START:
                    s = "Designer.Action.NTServiceController.visualNameStart";
                    break;
                case STOP:
                    s = "Designer.Action.NTServiceController.visualNameStop";
                    break;
                case PAUSE:
                default:
                    s = "Designer.Action.NTServiceController.visualNamePause";
            }
        } else {
            switch (getOperationType()) {
                case START:
                    s = "Designer.Action.NTServiceController.start";
                    break;
                case STOP:
                    s = "Designer.Action.NTServiceController.stop";
                    break;
                case PAUSE:
                default:
                    s = "Designer.Action.NTServiceController.pause";
            }
        }
        StringBuffer buf = new StringBuffer();
        buf.append(IAResourceBundle.getValue(s));
        buf.append(" ");
        if (getServiceName().equals(NULL_STR))
            buf.append(NONE_YET);
        else {
            // A name wrapped in dollar signs, such as $SVC$, is shown after variable substitution;
            // if substitution returns null, the raw name is shown instead.
            if (serviceName != null && serviceName.startsWith("$") && serviceName.endsWith("$")) {
                String temp = VariableFacade.getInstance().substitute(serviceName);
                if (temp != null)
                    buf.append(temp);
                else
                    buf.append(getServiceName());
            } else
                buf.append(getServiceName());

        }
        return buf.toString();
    }

    /**
     * A null or whitespace-only service name marks the action as not configured.
     */
    public boolean isInInvalidState() {
        return (getServiceName() == null || getServiceName().trim().equals(NULL_STR));
    }

    public String getLogDescription() {
        return getVisualNameSelf();
    }

    public boolean getSuppressConsoleWindow() {
        return true;
    }

    public IAStatus installSelf()
            throws Exception {
        IAStatus status = new IAStatus(this, 95);
        // Off Windows, the status is returned with report level -2 and no command is run.
        if (!ZGUtil.WIN32) {
            status.setReportLevel(-2);
            return status;
        }
        // The command is net followed by the verb and the service name; getServiceName() goes into
        // the array unchanged, e.g. net stop MySvc.
        String localCommand[] = new String[3];
        localCommand[0] = "net";
        switch (getOperationType()) {
            case START:
                localCommand[1] = "start";
                break;
            case STOP:
                localCommand[1] = "stop";
                break;
            case PAUSE:
            default:
                localCommand[1] = "pause";
        }
        localCommand[2] = getServiceName();
        try {
            // If runCommand returns false, the installer is asked to defer this action instead of
            // recording a failure.
            if (!runCommand(localCommand, waitForProcess, "Managing NT Service: " + getServiceName(), true))
                getInstaller().defer(this);
        } catch (Exception e) {
            // An exception does not abort the install: its text is appended to the returned status
            // with code 97.
            e.printStackTrace();
            status.appendStatus(e.toString(), 97);
        }
        return status;
    }

    /**
     * On non-Windows systems the rules always fail, so the action is skipped there.
     */
    public boolean checkRulesSelf(Hashtable system) {
        if (ZGUtil.WIN32)
            return super.checkRulesSelf(system);
        else
            return false;
    }

    public static boolean canBeDisplayed() {
        return FeatureFlags.hasFlags(permissionCode);
    }

    public boolean hasInstallPermissions() {
        return FeatureFlags.hasFlags(permissionCode);
    }

    public static boolean canBePreAction() {
        return true;
    }

    public static boolean canBePostAction() {
        return true;
    }

    public static boolean canBeUninstallAction() {
        return true;
    }

    /**
     * Lists the bean properties saved with the action; serviceName and operationType are the ones
     * installSelf reads.
     */
    public static String[] getSerializableProperties() {
        return new String[]{
                "operationType",
                "serviceName",
                "showPleaseWaitPanel",
                "waitForProcess"
        };
    }

    public String[] getExternalizedProperties() {
        return new String[]{
        };
    }


}
