package unnamed;

import com.zerog.ia.installer.uninstall.UninstallService;

import java.util.Comparator;
import java.util.Vector;

/*
 * One resource type recorded in the registry ("file", "directory", ...), the service that
 * uninstalls it and the recorded resources of that type. A no-argument instance is the comparator
 * that orders the types by their uninstall sequence number.
 */
public class UninstallActionType implements Comparator {

    public int sequenceNum;

    public UninstallService service;

    private String typeName;

    private Vector resources = new Vector();

    /**
     * For use only as a comparator: typeName and service stay null and sequenceNum 0.
     */
    public UninstallActionType() {
    }

    public UninstallActionType(String typeName, UninstallService service) {
        this.typeName = typeName;
        this.service = service;
        // The sequence number is read from the service once, here; a caller may overwrite it
        // afterwards, as the list does for customcode_post.
        this.sequenceNum = service.getUninstallSequenceNum();
    }

    public String getTypeName() {
        return this.typeName;
    }

    public void addResource(ResourceDescriptor resource) {
        this.resources.addElement(resource);
    }

    /**
     * Returns the vector itself, not a copy, so a caller's changes change this type's resources.
     */
    public Vector getResources() {
        return this.resources;
    }

    // The line each recorded resource is handed to the service with: "<arguments> <path>", or the path;
    // a native package's is "<package> <repository file> <package file>", as InstallRPMPackage.uninstall reads it.
    public static String makeEntry(ResourceDescriptor resource) {
        String path = resource.getInstallationPath();
        String arguments = resource.getArguments();
        if ("rpm_or_deb_package".equals(resource.getType())) {
            return arguments + " " + path + " " + resource.getName();
        }
        // Null or blank arguments give the bare path with no leading space; arguments "-r" and
        // path "/opt/app" give "-r /opt/app".
        if (arguments == null || arguments.trim().length() == 0) {
            return path;
        }
        return arguments + " " + path;
    }

    public int compare(Object first, Object second) {
        int a = ((UninstallActionType) first).sequenceNum;
        int b = ((UninstallActionType) second).sequenceNum;
        // Compares rather than subtracts, so sequence numbers far apart cannot overflow into the
        // wrong sign.
        return a < b ? -1 : (a == b ? 0 : 1);
    }

    public String toString() {
        return this.typeName + " (" + this.sequenceNum + ")";
    }
}
