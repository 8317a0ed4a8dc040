/*
 * Looks up an installed component by UUID in product registries and publishes how many were found,
 * their versions and their locations as installer variables. installSelf first loads or refreshes
 * the registries, resets the three output variables, and validates the settings. It then queries
 * the global registry, falls back to per-location registry files, sorts entries in ascending
 * version order, filters them by install location and version comparison, and writes
 * comma-separated lists. Invalid settings add a message to the returned status instead of
 * throwing, leaving the outputs at count 0 and empty strings. Search options, output variable
 * names and the comment are bean properties persisted through getSerializableProperties.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.GeneralAction;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.util.ClassInfoManager;
import com.zerog.ia.installer.util.Version;
import com.zerog.ia.installer.util.magicfolders.MagicFolder;
import com.zerog.registry.UUID;
import com.zerog.util.IAResourceBundle;
import com.zerog.util.ZGUtil;

import java.beans.Beans;
import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import unnamed.DebugLog;
import unnamed.FeatureFlags;
import unnamed.InstallerModeController;
import unnamed.ObjectComparator;
import unnamed.ProductRegistry;
import unnamed.ComponentDescriptor;
import unnamed.DefaultRegistryManager;
import unnamed.RegistryFacade;

public class RegistryFindAction extends GeneralAction {
    private static final long registryStamp = FeatureFlags.flagBit10;

    public static final String DESCRIPTION = IAResourceBundle.getValue("Designer.Action.RegistryFindAction.visualName");

    /**
     * LESS through MORE are the values of compareMode and are read only in matchesEntry; any other
     * value makes every version comparison fail.
     */
    public static final int LESS = 0;
    public static final int LESS_OR_EQUAL = 1;
    public static final int EQUAL = 2;
    public static final int MORE_OR_EQUAL = 3;
    public static final int MORE = 4;
    /**
     * Path segment also embedded in the registry file name built in findInAllRegistries.
     */
    public static final String REGISTRY_FOLDER = "\\Zero G Registry\\";

    private String componentUUID = null; //the component's UUID
    private boolean highestVersionOnly = true; //keeps only the component with the highest version
    private boolean compareVersion = false; //should the components be compared to the Version object.
    private boolean searchLocationOnly = false; //search only the given location
    private String searchLocation = null;

    //The variable names for the results.
    private String countVariable = "$REG_COMPONENT_COUNT$"; //the total number of components found with the given uuid
    private String versionsVariable = "$REG_COMPONENT_VERSIONS$";
    private String locationsVariable = "$REG_COMPONENT_LOCATIONS$";

    private String version = "";
    /**
     * Default 1 is LESS_OR_EQUAL, so with compareVersion on, a component at or below the given
     * version matches.
     */
    private int compareMode = 1;
    /**
     * When false, findInAllRegistries searches none of the three registry files, so a miss in the
     * global registry yields zero results.
     */
    private boolean verifyComponentForAllReg = false;
    private String comment;

    static {
        ClassInfoManager.register(RegistryFindAction.class,
                DESCRIPTION, "com/zerog/ia/designer/images/actions/FindComponent.png");
    }

    public String getVisualNameSelf() {
        // An empty or null comment is replaced by a bracket placeholder from the resource bundle,
        // so the designer label never ends with a bare colon.
        return DESCRIPTION + ": " + (comment == null || comment.equals("") ?
                IAResourceBundle.getValue("Designer.Customizer.commentBracket") : comment);
    }

    public boolean isInInvalidState() {

        // Only a blank or missing UUID marks the action invalid; a badly formed UUID is caught
        // later, in validateInputs at run time.
        return (componentUUID == null || componentUUID.trim().equals(""));
    }

    public void setComponentUUID(String uuid) {
        componentUUID = uuid;
    }

    public String getComponentUUID() {
        // At run time variable references in the UUID are expanded. In the designer the raw text
        // is returned so the variable reference itself is what gets shown and edited.
        if (!Beans.isDesignTime()) {
            return InstallPiece.variableFacade.substitute(componentUUID, false);
        } else {
            return componentUUID;
        }
    }

    public void setHighestVersionOnly(boolean highest) {
        highestVersionOnly = highest;
    }

    public boolean getHighestVersionOnly() {
        return highestVersionOnly;
    }

    public boolean getVerifyComponentForAllReg() {
        return this.verifyComponentForAllReg;
    }

    public void setVerifyComponentForAllReg(boolean verifyComponentForAllReg) {
        this.verifyComponentForAllReg = verifyComponentForAllReg;
    }

    public void setCompareVersion(boolean flag) {
        compareVersion = flag;
    }

    public boolean getCompareVersion() {
        return compareVersion;
    }

    public void setCountVariable(String variableName) {
        countVariable = variableName;
    }

    public String getCountVariable() {
        return countVariable;
    }

    public void setSearchLocation(String loc) {
        searchLocation = loc;
    }

    public String getSearchLocation() {
        return searchLocation;
    }

    public void setSearchLocationOnly(boolean flag) {
        searchLocationOnly = flag;
    }

    public boolean getSearchLocationOnly() {
        return searchLocationOnly;
    }

    public void setVersionsVariable(String versionsVariable) {
        this.versionsVariable = versionsVariable;
    }

    public String getVersionsVariable() {
        return versionsVariable;
    }

    public void setLocationsVariable(String locationsVariable) {
        this.locationsVariable = locationsVariable;
    }

    public String getLocationsVariable() {
        return locationsVariable;
    }

    public void setCompareMode(int mode) {
        compareMode = mode;
    }

    public int getCompareMode() {
        return compareMode;
    }

    public void setVersion(String v) {
        version = v;
    }

    public String getVersion() {
        return version;
    }

    public boolean isVersionValid() {
        boolean valid = true;
        // A value starting with "$" is taken as a variable reference and accepted unchecked, since
        // it can only be parsed after substitution; validateInputs repeats the check on the
        // substituted text.
        if (!version.startsWith("$")) {
            Version v = new Version();
            v.setVersionFromString(version);
            valid = v.isValid();
            v = null;
        }
        return valid;
    }

    public static boolean canBeDisplayed() {
        return FeatureFlags.hasFlags(registryStamp) ? true : false;
    }

    public boolean hasInstallPermissions() {
        return FeatureFlags.hasFlags(registryStamp);
    }

    public static boolean canBePreAction() {
        return true;
    }

    public static boolean canBePostAction() {
        return true;
    }

    public IAStatus installSelf() {
        // Registries are loaded before the outputs are reset and validation runs. In uninstall
        // mode the uninstall registries are refreshed; otherwise loading is told whether this
        // action sits among the pre-install actions.
        if (InstallerModeController.isUninstallMode()) {
            RegistryFacade.getInstance().refreshUninstallRegistries(true);
        } else {
            //determine if we are in Pre Install Actions
            boolean inPreInstall = isInPreInstallActions(super.installer.getPreInstallActions());
            RegistryFacade.getInstance().loadRegistries(getInstaller(), inPreInstall);
        }
        IAStatus status = new IAStatus(this, 95);
        // Clearing outputs first means a validation failure or an empty search still leaves count
        // 0 and empty lists rather than values from an earlier run.
        resetVariables();

        if (validateInputs(status)) {
            queryComponent(status);
        }

        return status;
    }

    /**
     * Flattens nested action groups first so this action is found even inside an ActionGroup;
     * membership uses Vector.contains, which compares with equals.
     */
    private boolean isInPreInstallActions(Vector actions) {
        boolean b = false;
        Vector realActions = flattenActions(actions);
        if (realActions.contains(this)) {
            b = true;
        }
        return b;
    }

    /**
     * Depth-first and recursive: each ActionGroup is replaced by its flattened visual children,
     * keeping order. A null vector gives an empty result, so a missing action list counts as not
     * pre-install.
     */
    private Vector flattenActions(Vector actions) {
        Vector realActions = new Vector();
        if (actions == null) {
            return realActions;
        }
        for (int i = 0; i < actions.size(); i++) {
            InstallPiece ip = (InstallPiece) actions.get(i);
            if (ip instanceof ActionGroup) {
                Vector childV = flattenActions(ip.getVisualChildrenVector());
                for (int j = 0; j < childV.size(); j++) {
                    realActions.add(childV.get(j));
                }
            } else {
                realActions.add(ip);
            }
        }
        return realActions;
    }

    /**
     * Validates inputs.
     */
    private boolean validateInputs(IAStatus status) {
        //validate result variables
        boolean validVars = isNonBlank(getCountVariable()) &&
                isNonBlank(getVersionsVariable()) &&
                isNonBlank(getLocationsVariable());

        if (!validVars) {
            status.appendStatus(IAResourceBundle.getValue("Installlog.RegistryFindAction.DefineAllVariables"), 97);
            return false;
        }

        if (!isNonBlank(getComponentUUID())) {
            status.appendStatus(IAResourceBundle.getValue("Installlog.RegistryFindAction.DefineUUID"), 97);
            return false;
        }

        //validate component uuid
        try {
            // Parsed only to validate; UUID.getInstance signals a malformed value with
            // IllegalArgumentException, which is reported with the offending text.
            UUID.getInstance(getComponentUUID());
        } catch (IllegalArgumentException iae) {
            status.appendStatus(getComponentUUID()
                    + IAResourceBundle.getValue("Installlog.RegistryFindAction.InvalidUUID") + " "
                    + iae, 97);
            return false;
        }

        //validate search location
        if (getSearchLocationOnly() && !isNonBlank(getSearchLocation())) {
            status.appendStatus(IAResourceBundle.getValue("Installlog.RegistryFindAction.LocationUndefined"), 97);
            return false;
        }

        //validate version
        if (getCompareVersion()) {
            // The blank check is on the raw text, but the parse below uses the substituted value,
            // so a variable that expands to an unparseable version is still rejected.
            boolean versionEmpty = !isNonBlank(getVersion());
            if (versionEmpty) {
                status.appendStatus(IAResourceBundle.getValue("Installlog.RegistryFingAction.VersionStringEmpty"), 97);
                return false;
            }
            Version v = new com.zerog.ia.installer.util.Version();
            String sub = InstallPiece.variableFacade.substitute(version, false);
            v.setVersionFromString(sub);
            boolean valid = v.isValid();
            if (!valid) {
                status.appendStatus(IAResourceBundle.getValue("Installlog.RegistryFindAction.InvalidVersion") + " " + InstallPiece.variableFacade.substitute(version, false), 97);
                return false;
            }
        }

        return true;
    }

    /**
     * Treats null, empty and whitespace-only strings alike as missing.
     */
    private boolean isNonBlank(String str) {
        return str != null && !("".equals(str.trim()));
    }

    /**
     * Does the registry search.
     */
    private void queryComponent(IAStatus status) {
        UUID uuid = UUID.getInstance(getComponentUUID());
        Vector enumeration = findComponentEntries(uuid);

        // Sorting happens before filtering, so filterEntries receives entries in ascending version
        // order and can take the last match as the highest.
        if (enumeration != null) {
            Enumeration componentEnum = enumeration.elements();

            // Every raw entry is written to the debug log before filtering, which shows what the
            // registries held even when nothing matches.
            DebugLog.log("================================ query registry ================");
            Object element;
            while (componentEnum.hasMoreElements()) {
                element = componentEnum.nextElement();
                DebugLog.log(element + "");
            }

            sortByVersion(enumeration);
            Vector matches = filterEntries(enumeration);
            storeResults(matches);
        }

    }

    /**
     * The global registry is tried first. The registry files are read only when the global
     * registry is absent or returns no entries, so results never mix the two sources.
     */
    private Vector findComponentEntries(UUID uuid) {
        Vector enumeration = null;

        //Get the global registry.
        ProductRegistry globalRegistry = RegistryFacade.getInstance().getGlobalRegistry();
        if (globalRegistry != null) {
            enumeration = new Vector();
            Enumeration localEnum = globalRegistry.findComponentsById(uuid);
            while (localEnum.hasMoreElements()) {
                enumeration.addElement(localEnum.nextElement());
            }
        }

        if (enumeration == null || enumeration.isEmpty()) {
            enumeration = findInAllRegistries(uuid);
        }

        return enumeration;
    }

    /**
     * One registry reader is reused by pointing it at three files with the same relative name
     * under MagicFolder locations 159, 973 and 974. All three are read up front, but each is
     * searched only while verifyComponentForAllReg is set and nothing has been found yet, so the
     * first registry with a hit wins. A registry that reads as null is skipped.
     */
    private Vector findInAllRegistries(UUID uuid) {
        Vector enumeration = new Vector();
        String registryName = "\\Zero G Registry\\.com.zerog.registry.xml";

        DefaultRegistryManager registryReader = (DefaultRegistryManager) DefaultRegistryManager.getInstance();
        File registryFile = new File(MagicFolder.get(159).getPath(), registryName);
        registryReader.setRegistryFile(registryFile);
        ProductRegistry allUsersRegistry = registryReader.readRegistry();

        registryFile = new File(MagicFolder.get(973).getPath(), registryName);
        registryReader.setRegistryFile(registryFile);
        ProductRegistry singleUsersRegistry = registryReader.readRegistry();

        registryFile = new File(MagicFolder.get(974).getPath(), registryName);
        registryReader.setRegistryFile(registryFile);
        ProductRegistry roamingUsersRegistry = registryReader.readRegistry();

        Enumeration localEnum;
        if (getVerifyComponentForAllReg() && enumeration.isEmpty() && allUsersRegistry != null) {
            localEnum = allUsersRegistry.findComponentsById(uuid);
            while (localEnum.hasMoreElements()) {
                enumeration.addElement(localEnum.nextElement());
            }
        }

        if (getVerifyComponentForAllReg() && enumeration.isEmpty() && singleUsersRegistry != null) {
            localEnum = singleUsersRegistry.findComponentsById(uuid);
            while (localEnum.hasMoreElements()) {
                enumeration.addElement(localEnum.nextElement());
            }
        }

        if (getVerifyComponentForAllReg() && enumeration.isEmpty() && roamingUsersRegistry != null) {
            localEnum = roamingUsersRegistry.findComponentsById(uuid);
            while (localEnum.hasMoreElements()) {
                enumeration.addElement(localEnum.nextElement());
            }
        }

        return enumeration;
    }

    /**
     * Sorts the entries by version. They are sorted in increasing order.
     */
    private void sortByVersion(Vector v) {

        //comparator to sort the entries based on version
        ObjectComparator comparator = new ObjectComparator() {
            public int compare(Object a, Object b) {
                Version v1 = new Version();
                Version v2 = new Version();

                v1.setVersionFromString(((ComponentDescriptor) a).getVersion());
                v2.setVersionFromString(((ComponentDescriptor) b).getVersion());

                return v1.compareTo(v2);
            }
        };

        // The bounds are inclusive indexes, from 0 to the last element.
        ZGUtil.xsort(v, 0, v.size() - 1, comparator);
    }

    private Vector filterEntries(Vector enumeration) {

        Vector ret = new Vector();

        int size = enumeration.size();

        for (int i = 0; i < size; i++) {
            ComponentDescriptor rec = (ComponentDescriptor) enumeration.elementAt(i);
            if (matchesEntry(rec)) {
                ret.addElement(rec);
            }
        }

        // Because the input is sorted ascending, the last match is the highest version. For
        // example, with matches 1.0, 2.0 and 3.0 only 3.0 is kept. With no matches the empty
        // vector is returned unchanged.
        if (getHighestVersionOnly() && ret.size() > 0) {
            ComponentDescriptor rec = (ComponentDescriptor) ret.lastElement();
            ret.removeAllElements();
            ret.addElement(rec);
        }
        return ret;
    }

    /**
     * An entry must pass both tests. If searchLocationOnly is set, the substituted search location
     * must equal the installation path exactly (case-sensitive String.equals, no path
     * normalization). If compareVersion is set, the version test below applies; otherwise every
     * entry passes.
     */
    private boolean matchesEntry(ComponentDescriptor rec) {
        boolean ret = true;
        if (searchLocationOnly) {
            //the installation path must equal the search location

            ret = InstallPiece.variableFacade.substitute(getSearchLocation(), false).equals(rec.getInstallationPath());
        }
        //else return true for all matches

        if (ret) {
            if (compareVersion) {
                Version v1 = new Version();
                v1.setVersionFromString(InstallPiece.variableFacade.substitute(version, false));

                Version v2 = new Version();
                v2.setVersionFromString(rec.getVersion());

                //the component's version compared to the given version
                int compareResult = v2.compareTo(v1);

                int compareMode = getCompareMode();

                //compare with the given mode
                if (compareResult < 0) {
                    //component version lower than the given version
                    if (compareMode == LESS || compareMode == LESS_OR_EQUAL) {
                        ret = true;
                    } else {
                        ret = false;
                    }

                } else if (compareResult > 0) {
                    //component version higher than the given version
                    if (compareMode == MORE || compareMode == MORE_OR_EQUAL) {
                        ret = true;
                    } else {
                        ret = false;
                    }

                } else {
                    //versions are equal
                    if (compareMode == LESS_OR_EQUAL || compareMode == MORE_OR_EQUAL
                            || compareMode == EQUAL) {
                        ret = true;
                    } else {
                        ret = false;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Count, versions and locations are written in three variables with matching order, so the nth
     * version and nth location belong to the same entry. Versions are resolved per entry as given
     * or NONE when empty.
     */
    private void storeResults(Vector matches) {

        //the variable names
        final String countName = getCountVariable();
        final String versionsName = getVersionsVariable();
        final String locationsName = getLocationsVariable();

        //the result
        int size = matches.size();
        // Both lists are cleared before the loop, so with zero matches the count is 0 and both
        // lists are empty strings.
        InstallPiece.variableFacade.setVariable(countName, new Integer(size));
        InstallPiece.variableFacade.setVariable(versionsName, "");
        InstallPiece.variableFacade.setVariable(locationsName, "");

        //check if there were any results. If not, count is already set to 0.
        if (size > 0) {
            final StringBuffer sb = new StringBuffer();
            final StringBuffer verStr = new StringBuffer();
            ComponentDescriptor entry;
            String installPath;
            String versionStr;
            for (int i = 0; i < size; i++) {
                entry = (ComponentDescriptor) matches.elementAt(i);
                installPath = entry.getInstallationPath();
                versionStr = entry.getVersion();

                //append comma
                if (i != 0) {
                    sb.append(",");
                    verStr.append(",");
                }

                //check if the location is null
                if (installPath == null || installPath.equals("")) {
                    sb.append("NONE");
                } else {
                    //check if the location exists
                    File f = new File(installPath);
                    if (!f.exists()) {
                        sb.append("NULL");
                    } else {
                        //exists. just use the parent for the locations variable
                        String parent = f.getParent();
                        if (parent == null) {
                            sb.append("NULL");
                        } else {
                            sb.append(parent);
                        }
                    }
                }

                //check if the version is null
                if (versionStr == null || versionStr.equals("")) {
                    verStr.append("NONE");
                } else {
                    //append version string
                    verStr.append(versionStr);
                }

            }//end for

            InstallPiece.variableFacade.setVariable(versionsName, verStr.toString());
            InstallPiece.variableFacade.setVariable(locationsName, sb.toString());
        }
    }

    /**
     * Uses the configured variable names at call time, so renaming an output variable also changes
     * which variable is reset.
     */
    private void resetVariables() {
        //the variable names
        final String countName = getCountVariable();
        final String versionsName = getVersionsVariable();
        final String locationsName = getLocationsVariable();

        //the result
        InstallPiece.variableFacade.setVariable(countName, new Integer(0));
        InstallPiece.variableFacade.setVariable(versionsName, "");
        InstallPiece.variableFacade.setVariable(locationsName, "");
    }

    public static String[] getSerializableProperties() {
        // Each name matches a getter/setter pair on this class. A new configurable field must be
        // added here to be saved with the action.
        String[] propStrings = new String[]{
                "componentUUID",
                "highestVersionOnly",
                "verifyComponentForAllReg",
                "compareMode",
                "version",
                "compareVersion",
                "searchLocationOnly",
                "searchLocation",
                "countVariable",
                "versionsVariable",
                "locationsVariable",
                "comment"
        };
        return propStrings;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getComment() {
        return this.comment;
    }

    public static boolean canBePreUninstallAction() {
        return true;
    }

    public static boolean canBePostUninstallAction() {
        return true;
    }

    public static boolean canBeUninstallAction() {
        return true;
    }
}
