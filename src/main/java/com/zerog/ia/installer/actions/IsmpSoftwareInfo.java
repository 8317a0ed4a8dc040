/*
 * Looks up software entries by a UUID in a product registry and writes what it finds into
 * installer variables: a comma-joined list of install locations, a comma-joined list of versions,
 * and a count. installSelf substitutes installer variables into each configured field and queries
 * one registry. If that finds nothing, it queries a second registry, then fills whichever output
 * variable names are non-empty. isInInvalidState and zipTo share the same required-field rules,
 * and zipCustomCodeSelf adds a database client jar to the build.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.api.pub.InstallShieldUniversalRegistry;
import com.zerog.ia.api.pub.InstallShieldUniversalSoftwareObject;
import com.zerog.ia.installer.GeneralAction;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.ia.installer.util.DependenciesPropertyData;
import com.zerog.resources.ZGBuildOutputStream;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;
import com.zerog.util.zip.ZipCreator;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import unnamed.BuildErrorReporter;
import unnamed.DependencyArchiver;
import unnamed.TextUtil;
import unnamed.RegistryFactory;
import unnamed.RegistryLocator;

public class IsmpSoftwareInfo extends GeneralAction {
    public static final String DESCRIPTION = IAResourceBundle.getValue("Designer.Action.IsmpSoftwareInfo.visualName");
    /**
     * Set in the static block to DESCRIPTION followed by ": ", and used as the prefix of both the
     * visual name and the log description.
     */
    public static final String TAG;
    /**
     * Static, so every instance adds to and archives the same list.
     */
    private static final Vector dependencyData;
    private String uuid = "";
    private boolean useHighestVersion = true;
    private boolean useInstallLocation = true;
    private String installLocation = "$USER_INSTALL_DIR$";
    private boolean useCompareVersion = false;
    /**
     * Passed unchanged to the registry's version comparison, and only when useCompareVersion is
     * on.
     */
    private int compareMode = 2;
    private String version = "";
    private String vpdLocation = "";
    /**
     * Output variable names; a null or empty name turns off writing that output.
     */
    private String countVariable = "$ISMP_COMPONENT_COUNT$";
    private String versionsVariable = "$ISMP_COMPONENT_VERSIONS$";
    private String locationsVariable = "$ISMP_COMPONENT_LOCATIONS$";

    static {
        TAG = DESCRIPTION + ": ";
        dependencyData = new Vector();
        ClassInfoManager.register(com.zerog.ia.installer.actions.IsmpSoftwareInfo.class, DESCRIPTION, "com/zerog/ia/designer/images/actions/FindComponent.png");
    }

    @Override
    public String getVisualNameSelf() {
        return TAG + InstallPiece.variableFacade.substitute(this.getUuid());
    }

    public static boolean canBeDisplayed() {
        return true;
    }

    public static boolean canBePostAction() {
        return true;
    }

    public static boolean canBePreAction() {
        return true;
    }

    @Override
    public boolean hasInstallPermissions() {
        return true;
    }

    public static boolean canBePreUninstallAction() {
        return true;
    }

    public static boolean canBePostUninstallAction() {
        return true;
    }

    @Override
    public void zipCustomCodeSelf(ZipCreator zipCreator) {
        // Prefers hsqldb.jar when it exists in the dbclients folder of the resource directory, and
        // otherwise names derby.jar in that same folder.
        if ((new File(ZGUtil.getResourceDirectory(), "dbclients" + File.separator + "hsqldb.jar")).exists()) {
            dependencyData.add(new DependenciesPropertyData("hsqldb.jar", ZGUtil.getResourceDirectory() + File.separator + "dbclients"));
        } else {
            dependencyData.add(new DependenciesPropertyData("derby.jar", ZGUtil.getResourceDirectory() + File.separator + "dbclients"));
        }

        DependencyArchiver.addDependencies(zipCreator, this, dependencyData);
    }

    public static String[] getSerializableProperties() {
        return new String[]{"uuid", "version", "compareMode", "useHighestVersion", "useCompareVersion", "vpdLocation", "countVariable", "versionsVariable", "locationsVariable", "useInstallLocation", "installLocation"};
    }

    /**
     * Reads and writes the same field as getLocationsVariable and setLocationsVariable;
     * installSelf uses this pair.
     */
    public String getInstallLocationVariable() {
        return this.locationsVariable;
    }

    public void setInstallLocationVariable(String locationsVariable) {
        this.locationsVariable = locationsVariable;
    }

    public String getUuid() {
        return this.uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getVersion() {
        return this.version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public IAStatus installSelf() {
        // The same status object is returned whether or not a UUID is set, so a lookup that finds
        // nothing does not change the result.
        IAStatus status = new IAStatus(this, 99);
        InstallShieldUniversalRegistry registry = RegistryFactory.createRegistry();
        // Substitution lets the configured VPD location, like the UUID, version and location
        // below, contain installer variables that resolve before the query.
        registry.setVpdLocation(InstallPiece.variableFacade.substitute(this.getVpdLocation()));
        String uuidValue = InstallPiece.variableFacade.substitute(this.getUuid());
        // With an empty UUID after substitution, no lookup is done and no output variable is
        // written.
        if (!uuidValue.equals("")) {
            InstallShieldUniversalSoftwareObject[] softwareObjects = null;
            String versionValue = InstallPiece.variableFacade.substitute(this.getVersion());
            String locationValue = InstallPiece.variableFacade.substitute(this.getInstallLocation());

            // Try the primary registry first, then fall back to the alternate one
            int attempt;
            for(attempt = 0; attempt < 2; ++attempt) {
                if (registry.isVpdAvailable()) {
                    // Three query shapes are used: by UUID and location (at most one object, with
                    // or without a version comparison), by UUID with a version comparison, or by
                    // UUID alone.
                    if (this.getUseInstallLocation()) {
                        InstallShieldUniversalSoftwareObject softwareObject = null;
                        if (this.getUseCompareVersion()) {
                            softwareObject = registry.getSoftwareObject(uuidValue, locationValue, versionValue, this.getCompareMode());
                        } else {
                            softwareObject = registry.getSoftwareObject(uuidValue, locationValue);
                        }

                        if (softwareObject != null) {
                            // Wrapping the single hit in an array lets the code below treat both
                            // query shapes alike.
                            softwareObjects = new InstallShieldUniversalSoftwareObject[]{softwareObject};
                        }
                    } else if (this.getUseCompareVersion()) {
                        softwareObjects = registry.getSoftwareObjects(uuidValue, versionValue, this.getCompareMode());
                    } else {
                        softwareObjects = registry.getSoftwareObjects(uuidValue);
                    }
                }

                // Stops at the first registry that returns at least one entry; a null or empty
                // result moves on to the next pass.
                if (softwareObjects != null && softwareObjects.length > 0) {
                    break;
                }

                // Replaces the registry for the second pass; after the second pass this call also
                // runs, but the loop then ends.
                registry = RegistryLocator.getAlternateRegistry();
            }

            // Each flag is true only for a non-null, non-empty variable name, and only flagged
            // outputs are built or written.
            boolean setLocations = this.getInstallLocationVariable() != null && !this.getInstallLocationVariable().equals("");
            boolean setVersions = this.getVersionsVariable() != null && !this.getVersionsVariable().equals("");
            boolean setCount = this.getCountVariable() != null && !this.getCountVariable().equals("");
            String locations = "";
            String versions = "";
            int count;
            if (softwareObjects != null && softwareObjects.length > 0) {
                // When useHighestVersion is true the loop stops after index 0, so only the first
                // entry returned is used and count ends at 1; otherwise it walks all entries. For
                // example, three entries at "/a", "/b" and "/c" with useHighestVersion false give
                // locations "/a,/b,/c" and count 3.
                for(count = 0; count < softwareObjects.length && (!this.getUseHighestVersion() || count <= 0); ++count) {
                    if (setLocations) {
                        if (count != 0) {
                            locations = locations + ",";
                        }

                        locations = locations + softwareObjects[count].getInstallLocation();
                    }

                    if (setVersions) {
                        if (count != 0) {
                            versions = versions + ",";
                        }

                        versions = versions + softwareObjects[count].getVersion();
                    }
                }

                if (setCount) {
                    // count holds the number of entries appended, because the loop leaves it one
                    // past the last index used.
                    InstallPiece.variableFacade.setVariable(this.getCountVariable(), "" + count);
                }
            } else if (this.getCountVariable() != null && !this.getCountVariable().equals("")) {
                // When nothing matches, "0" is still written, so the count variable does not keep
                // an older value.
                InstallPiece.variableFacade.setVariable(this.getCountVariable(), "0");
            }

            if (setLocations) {
                // Runs even when nothing was found, in which case it writes an empty string.
                InstallPiece.variableFacade.setVariable(this.getInstallLocationVariable(), locations);
            }

            if (setVersions) {
                InstallPiece.variableFacade.setVariable(this.getVersionsVariable(), versions);
            }

            return status;
        } else {
            return status;
        }
    }

    @Override
    public boolean isInInvalidState() {
        // Invalid when the UUID is missing, when version comparison is on but no version is given,
        // or when location matching is on but no location is given; the checks run in that order.
        if (this.getUuid() != null && !this.getUuid().equals("")) {
            if (this.getUseCompareVersion() && (this.getVersion() == null || this.getVersion().equals(""))) {
                return true;
            } else if (this.getUseInstallLocation() && (this.getInstallLocation() == null || this.getInstallLocation().equals(""))) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    @Override
    public void zipTo(ZGBuildOutputStream stream, Hashtable hashtable) {
        // Only reports the missing fields; nothing is written to the stream.
        if (this.isInInvalidState()) {
            BuildErrorReporter.getInstance().reportIssue(this.getVisualNameSelf(), this.getVisualNameSelf(), this.getVisualNameSelf(), IAResourceBundle.getValue("Designer.Customizer.IsmpGeneral.pleaseFillAllRequiredFields"));
        }

    }

    public String getVpdLocation() {
        return this.vpdLocation;
    }

    public void setVpdLocation(String vpdLocation) {
        this.vpdLocation = vpdLocation;
    }

    @Override
    public String getLogDescription() {
        // Passes TAG and a width of 26 to TextUtil.pad.
        return TextUtil.pad(TAG, 26);
    }

    public String getCountVariable() {
        return this.countVariable;
    }

    public void setCountVariable(String countVariable) {
        this.countVariable = countVariable;
    }

    public String getLocationsVariable() {
        return this.locationsVariable;
    }

    public void setLocationsVariable(String locationsVariable) {
        this.locationsVariable = locationsVariable;
    }

    public String getVersionsVariable() {
        return this.versionsVariable;
    }

    public void setVersionsVariable(String versionsVariable) {
        this.versionsVariable = versionsVariable;
    }

    public int getCompareMode() {
        return this.compareMode;
    }

    public void setCompareMode(int compareMode) {
        this.compareMode = compareMode;
    }

    public boolean getUseHighestVersion() {
        return this.useHighestVersion;
    }

    public void setUseHighestVersion(boolean useHighestVersion) {
        this.useHighestVersion = useHighestVersion;
    }

    public boolean getUseCompareVersion() {
        return this.useCompareVersion;
    }

    public void setUseCompareVersion(boolean useCompareVersion) {
        this.useCompareVersion = useCompareVersion;
    }

    public boolean getUseInstallLocation() {
        return this.useInstallLocation;
    }

    public void setUseInstallLocation(boolean useInstallLocation) {
        this.useInstallLocation = useInstallLocation;
    }

    public String getInstallLocation() {
        return this.installLocation;
    }

    public void setInstallLocation(String installLocation) {
        this.installLocation = installLocation;
    }

    public static boolean canBeUninstallAction() {
        return true;
    }
}
