/*
 * A resource that keeps the name it was given at construction, plus a helper that deletes
 * same-named entries from the product registry. The helper walks the components listed under the
 * component registry's root. It picks those whose UUID equals the owner's install component id.
 * From each such component's resource list it removes the first entry whose name matches the given
 * resource's name, ignoring case.
 */
package com.zerog.ia.installer.resources;

import java.util.Enumeration;

import unnamed.ResourceComponent;
import unnamed.ComponentDescriptor;
import unnamed.MirebexComponentRegistry;
import unnamed.MirebexResource;
import unnamed.ResourceDescriptor;
import unnamed.ComponentResource;
import unnamed.ProductRegistry;

public class CustomActionResource extends MirebexResource {
    private String resourceName = null;
    
    public CustomActionResource(final String resourceName, final String resourceType, final ResourceComponent component, final String resourcePath, final boolean firstFlag, final boolean secondFlag, final boolean thirdFlag) {
        super(resourceType, component, resourcePath, firstFlag, secondFlag, thirdFlag);
        // Held here and returned by getResourceName; the type, component, path and three flags go
        // to the base constructor unchanged.
        this.resourceName = resourceName;
    }
    
    @Override
    public String getResourceName() {
        return this.resourceName;
    }
    
    // Removes the first registered entry with the same name from the owner's component.
    public void overWriteDuplicateResourceEntryInReg(final ResourceDescriptor resource, final ProductRegistry resourceRegistry, final ComponentResource owner) {
        // When the owner has no install component, the test below can never succeed, so nothing is
        // removed.
        final ResourceComponent resourceComponent = owner.getResourceComponent();
        final MirebexComponentRegistry componentRegistry = MirebexComponentRegistry.getInstance();
        final Enumeration components = componentRegistry.getComponents(componentRegistry.getRoot());
        while (components != null && components.hasMoreElements()) {
            final ComponentDescriptor component = (ComponentDescriptor) components.nextElement();
            if (resourceComponent != null && component != null && component.getUuid() == resourceComponent.getUniqueId()) {
                final Enumeration componentResources = resourceRegistry.getComponentResources(component);
                while (componentResources != null) {
                    if (!componentResources.hasMoreElements()) {
                        break;
                    }
                    final ResourceDescriptor entry = (ResourceDescriptor) componentResources.nextElement();
                    // Names compare ignoring case, so an entry named SETUP.EXE counts as a
                    // duplicate of Setup.exe.
                    if (resource.getName().equalsIgnoreCase(entry.getName())) {
                        resourceRegistry.removeResource(entry, component);
                        // Only the first match in a component is removed, so a second entry with
                        // the same name stays; the outer loop keeps going, so another component
                        // with the same UUID would also lose one entry.
                        break;
                    }
                }
            }
        }
    }
}
