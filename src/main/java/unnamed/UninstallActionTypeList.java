/*
 * Groups the resources the descriptor list marks for uninstall by type, building one
 * UninstallActionType per type the first time it appears. Each type's service is made by
 * reflection from a fixed table of type names and class names. Resources whose type has no table
 * entry, or whose service class cannot be created, are logged and skipped. The types are kept both
 * in first-seen order and in a table keyed by name.
 */
package unnamed;

import com.zerog.ia.installer.uninstall.DescriptorList;
import com.zerog.ia.installer.uninstall.UninstallService;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/*
 * The resource types of the resources the registry says are to be uninstalled, each with the
 * service class that uninstalls resources of that type.
 */
public class UninstallActionTypeList {

    /**
     * Each row is a resource type and the class loaded for it; customcode and customcode_post
     * share one class.
     */
    private static final String[][] SERVICES = {
        {"file", "com.zerog.ia.installer.actions.InstallFile"},
        {"directory", "com.zerog.ia.installer.actions.InstallDirectory"},
        {"shortcut", "com.zerog.ia.installer.actions.CreateShortcut"},
        {"customcode", "com.zerog.ia.installer.actions.CustomAction"},
        {"customcode_post", "com.zerog.ia.installer.actions.CustomAction"},
        {"rpm_entry", "com.zerog.ia.installer.RPMRegisterer"},
        {"rpm_or_deb_package", "com.zerog.ia.installer.actions.InstallRPMPackage"},
        {"iseries", "com.zerog.ia.installer.iseries.service.i5OSActionServiceImpl"},
        {"post_processed_dir", "com.zerog.ia.installer.uninstall.PostProcessedDirectory"}
    };

    // post-uninstall custom code runs in the "CustomActionPost" category
    private static final int CUSTOMCODE_POST_SEQUENCE = 11500;

    /**
     * In the order each type's first resource appeared, not sorted by sequence number.
     */
    private Vector actionTypes = new Vector();

    /**
     * Type name to its UninstallActionType, so later resources of a type join the one already
     * built.
     */
    private Hashtable byName = new Hashtable();

    public UninstallActionTypeList(DescriptorList descriptorList) {
        // A null list leaves both collections empty.
        if (descriptorList == null) {
            return;
        }
        Vector resources = descriptorList.determineResourcesThatShouldBeUninstalled();
        for (int i = 0; resources != null && i < resources.size(); i++) {
            ResourceDescriptor resource = (ResourceDescriptor) resources.elementAt(i);
            String type = resource.getType();
            // A resource without a type is skipped with no log line.
            if (type == null) {
                continue;
            }
            UninstallActionType actionType = (UninstallActionType) this.byName.get(type);
            if (actionType == null) {
                UninstallService service = createService(type);
                // Nothing is stored for a type whose service failed, so every resource of that
                // type repeats the lookup and logs again.
                if (service == null) {
                    DebugLog.info("No uninstall service for resource type " + type + ": " + resource.getInstallationPath());
                    continue;
                }
                actionType = new UninstallActionType(type, service);
                // Replaces the sequence number the service gave, so post-uninstall custom code
                // runs in its own place.
                if ("customcode_post".equals(type)) {
                    actionType.sequenceNum = CUSTOMCODE_POST_SEQUENCE;
                }
                this.byName.put(type, actionType);
                this.actionTypes.addElement(actionType);
            }
            actionType.addResource(resource);
        }
    }

    /**
     * Returns null for an unknown type, or when loading, creating or casting the class throws;
     * each call makes a new instance.
     */
    public static UninstallService createService(String type) {
        for (int i = 0; i < SERVICES.length; i++) {
            if (SERVICES[i][0].equals(type)) {
                try {
                    return (UninstallService) Class.forName(SERVICES[i][1]).newInstance();
                } catch (Throwable t) {
                    DebugLog.error("Unable to create the uninstall service " + SERVICES[i][1] + ": " + t);
                    return null;
                }
            }
        }
        return null;
    }

    public Enumeration getActionTypes() {
        return this.actionTypes.elements();
    }

    public boolean containsType(String type) {
        // A null type is never contained.
        return type != null && this.byName.containsKey(type);
    }
}
