/*
 * Holds a mutable description of one registry resource. String attributes are filled in one by one
 * through setters and exposed through the ComponentResource getters. The component, registry key,
 * version text and key resource are combined into a ForeignRegistryComponent on request. Boolean
 * attributes stay as text and are parsed only when read, so invalid text fails at read time rather
 * than when it is set.
 */
package unnamed;

import com.zerog.ia.installer.InstallComponent;

public class RegistryResource
implements ComponentResource {
    /**
     * Every field stays null until its setter is called, and the getters pass null through.
     */
    private String type;
    private String location;
    private String keyFile;
    private String uninstallable;
    private String rollbackEnabled;
    private String arguments;
    private String name;
    private InstallComponent component;
    private String registryKey;
    private String versionText;
    private RegistryResource keyResource;

    public void setType(String s) {
        this.type = s;
    }

    public String getType() {
        return this.type;
    }

    public void setLocation(String s) {
        this.location = s;
    }

    public String getLocation() {
        return this.location;
    }

    public void setKeyFile(String s) {
        this.keyFile = s;
    }

    public void setUninstallable(String s) {
        this.uninstallable = s;
    }

    public String getUninstallable() {
        return this.uninstallable;
    }

    public void setRollbackEnabled(String s) {
        this.rollbackEnabled = s;
    }

    public String getRollbackEnabled() {
        return this.rollbackEnabled;
    }

    public void setArguments(String s) {
        this.arguments = s;
    }

    public String getArguments() {
        return this.arguments;
    }

    /**
     * Produces a multi-line dump in which each label is followed directly by its value;
     * StringBuffer renders null fields as "null".
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("Resource     name");
        buffer.append(this.name);
        buffer.append("\n");
        buffer.append("     type");
        buffer.append(this.type);
        buffer.append("\n");
        buffer.append("     location");
        buffer.append(this.location);
        buffer.append("\n");
        buffer.append("     keyFile");
        buffer.append(this.keyFile);
        buffer.append("\n");
        buffer.append("     uninstall");
        buffer.append(this.uninstallable);
        buffer.append("\n");
        buffer.append("     cdata");
        buffer.append(this.arguments);
        return buffer.toString();
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the value stored by setName; getResourceName reports the same value.
     */
    public String getResourceTitle() {
        return this.name;
    }

    @Override
    public String getResourceName() {
        return this.getResourceTitle();
    }

    @Override
    public String getResourceType() {
        return this.getType();
    }

    @Override
    public String getResourcePath() {
        return this.getLocation();
    }

    /**
     * An empty argument string is reported as null, so callers see one form for "no arguments"; a
     * null value stays null.
     */
    @Override
    public String getResourceArguments() {
        if ("".equals(this.getArguments())) {
            return null;
        }
        return this.getArguments();
    }

    public void setRegistryKey(String key) {
        this.registryKey = key;
    }

    public void setVersionText(String version) {
        this.versionText = version;
    }

    /**
     * Creates a new ForeignRegistryComponent on every call, parsing the version text again each
     * time. It uses the values given to setRegistryKey, setVersionText, setComponent and
     * setKeyResource.
     */
    @Override
    public RegistryComponent getResourceComponent() {
        return new ForeignRegistryComponent(this.registryKey, this.versionText, this.getComponent(), this.keyResource);
    }

    @Override
    public boolean isResourceUninstallable() {
        // Requires setUninstallable to have been called with "true" or "false". A null value
        // throws NullPointerException from toLowerCase, and any other text throws
        // UnsupportedOperationException.
        return this.parseBoolean(this.getUninstallable());
    }

    /**
     * The comparison ignores case: "TRUE" gives true and "False" gives false, while "yes" throws.
     */
    private boolean parseBoolean(String uninst) {
        if (uninst.toLowerCase().equals("true")) {
            return true;
        }
        if (uninst.toLowerCase().equals("false")) {
            return false;
        }
        throw new UnsupportedOperationException("boolean string something other than true or false");
    }

    public void setComponent(InstallComponent ic) {
        this.component = ic;
    }

    public InstallComponent getComponent() {
        return this.component;
    }

    public void setKeyResource(RegistryResource kf) {
        this.keyResource = kf;
    }

    /**
     * Unlike isResourceUninstallable, an unset value counts as false; other values are parsed the
     * same way.
     */
    public boolean getRollbackEnabledCancel() {
        if (null == this.getRollbackEnabled()) {
            return false;
        }
        return this.parseBoolean(this.getRollbackEnabled());
    }
}
