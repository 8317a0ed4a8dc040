/*
 * Adapts an InstallComponent, together with a version string and key resource, to the
 * RegistryComponent interface. Identity, name, vendor and feature references come from the wrapped
 * component. The version numbers come from a ComponentVersion parsed once in the constructor, and
 * the component must be non-null for the delegating getters to work.
 */
package unnamed;

import com.zerog.ia.installer.InstallComponent;
import com.zerog.ia.installer.util.ComponentVersion;
import com.zerog.registry.UUID;

public class ForeignRegistryComponent implements RegistryComponent {
    private String registryKey;
    private InstallComponent component;
    private String versionText;
    private ComponentVersion version = null;
    private RegistryResource keyResource = null;

    public ForeignRegistryComponent(String key, String version, InstallComponent component, RegistryResource keyResource) {
        this.registryKey = key;
        this.component = component;
        this.versionText = version;
        this.keyResource = keyResource;
        try {
            this.version = new ComponentVersion(this.versionText);
        }
        catch (NumberFormatException e) {
            System.err.println("unable to parse version from foreign registry:" + e);
            this.version = new ComponentVersion("1.0.0.0");
        }
    }

    public UUID getUniqueId() {
        return this.component.getUniqueId();
    }

    public String getComponentName() {
        return this.component.getComponentName();
    }

    public String getVendorName() {
        return this.component.getVendorName();
    }

    public ComponentResource getKeyResource() {
        return this.keyResource;
    }

    public RegistrableFeature[] getFeatureReferences() {
        return this.component.getFeatureReferences();
    }

    public int getVersionMajor() {
        return this.version.getVersionMajor();
    }

    public int getVersionMinor() {
        return this.version.getVersionMinor();
    }

    public int getVersionRevision() {
        return this.version.getVersionRevision();
    }

    public int getVersionSubRevision() {
        return this.version.getVersionSubrevision();
    }
}
