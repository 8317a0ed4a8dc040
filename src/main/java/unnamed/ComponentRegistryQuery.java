/*
 * Set the guid, and the matched name if wanted, before calling search, then read the results.
 * search walks each registry component with that id and skips any whose name differs from
 * matchedValue. It takes the key path and version from the first kept component and adds one
 * reference for each kept component.
 */
package unnamed;

import com.zerog.registry.UUID;

import java.util.Enumeration;
import java.util.Vector;

/*
 * Finds in the global product registry the components with a guid (and, if set, the name that
 * matched a dependency): their key path and version, and a reference to each.
 */
public class ComponentRegistryQuery {
    private String componentGuid;
    private String matchedValue;
    private String componentKeyPath;
    private String version;
    private Vector references = new Vector();

    public void setComponentGuid(String componentGuid) {
        this.componentGuid = componentGuid;
    }

    public void setMatchedValue(String matchedValue) {
        this.matchedValue = matchedValue;
    }

    public void search() {
        // Only the reference list is reset here; componentKeyPath and version keep any values from
        // an earlier search, because they are filled only while still null.
        this.references = new Vector();
        ProductRegistry registry = RegistryFacade.getInstance().getGlobalRegistry();
        // A missing registry, a null guid or a guid that UUID.isValid rejects ends the search with
        // an empty list.
        if (registry == null || this.componentGuid == null || !UUID.isValid(this.componentGuid)) {
            return;
        }
        Enumeration components = registry.findComponentsById(UUID.getInstance(this.componentGuid));
        while (components != null && components.hasMoreElements()) {
            RegisteredComponent component = new RegisteredComponent((ComponentDescriptor) components.nextElement());
            // With no matchedValue, every component with the id is kept.
            if (this.matchedValue != null && !this.matchedValue.equals(component.getName())) {
                continue;
            }
            // This tests the path, not a count, so a first kept component with a null location
            // lets the next one supply both values. For example, kept components at null and /b
            // give the path /b and two references.
            if (this.componentKeyPath == null) {
                this.componentKeyPath = component.getLocation();
                this.version = component.getVersion();
            }
            this.references.addElement(new ComponentReference(this.componentGuid, component.getName()));
        }
    }

    public String getComponentKeyPath() {
        return this.componentKeyPath;
    }

    public String getVersion() {
        return this.version;
    }

    /**
     * Returns the field itself, so callers see the vector that the last search filled.
     */
    public Vector getReferences() {
        return this.references;
    }
}
