/*
 * Holds one found match between a dependency and a registered component. The guid and name are
 * fixed at construction. The install component, key path and version start null and stay null
 * until their setters run. ComponentRegistryQuery builds these from the guid and name alone.
 */
package unnamed;

import com.zerog.ia.installer.InstallComponent;

/*
 * A reference from a component of the product being installed to a component already in the
 * registry that satisfies its dependency.
 */
public class ComponentReference {
    private String componentGuid;
    private String name;
    /**
     * Never set by the constructor; it stays null until setInstallComponent is called.
     */
    private InstallComponent installComponent;
    private String keyPath;
    private String version;

    public ComponentReference(String componentGuid, String name) {
        this.componentGuid = componentGuid;
        this.name = name;
    }

    public String getComponentGuid() {
        return this.componentGuid;
    }

    public String getName() {
        return this.name;
    }

    public InstallComponent getInstallComponent() {
        return this.installComponent;
    }

    public void setInstallComponent(InstallComponent installComponent) {
        this.installComponent = installComponent;
    }

    public String getKeyPath() {
        return this.keyPath;
    }

    public void setKeyPath(String keyPath) {
        this.keyPath = keyPath;
    }

    public String getVersion() {
        return this.version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
