package unnamed;

import com.zerog.ia.installer.ComponentDependency;
import com.zerog.registry.UUID;

import java.util.Enumeration;

/*
 * Looks in the global product registry for a component that satisfies a dependency (same id,
 * version within the bounds, key file if asked).
 */
public class ComponentDependencyResolver {
    /**
     * Returns the first component with the dependency's guid that the dependency accepts. Returns
     * null when there is no global registry, when the guid is null or invalid, or when nothing
     * matches.
     */
    public ComponentMatch resolve(ComponentDependency dependency) {
        ProductRegistry registry = RegistryFacade.getInstance().getGlobalRegistry();
        String guid = dependency.getGuid();
        if (registry == null || guid == null || !UUID.isValid(guid)) {
            return null;
        }
        Enumeration components = registry.findComponentsById(UUID.getInstance(guid));
        while (components != null && components.hasMoreElements()) {
            RegisteredComponent component = new RegisteredComponent((ComponentDescriptor) components.nextElement());
            if (dependency.matches(component)) {
                return new ComponentMatch(component.getName(), component.getLocation());
            }
        }
        return null;
    }
}
