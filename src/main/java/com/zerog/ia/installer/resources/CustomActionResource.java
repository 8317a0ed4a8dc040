package com.zerog.ia.installer.resources;

import java.util.Enumeration;

import unnamed.MirebexComponent;
import unnamed.MirebexComponentEntry;
import unnamed.MirebexComponentRegistry;
import unnamed.MirebexResource;
import unnamed.MirebexResourceEntry;
import unnamed.MirebexResourceOwner;
import unnamed.MirebexResourceRegistry;

public class CustomActionResource extends MirebexResource {
    private String resourceName = null;
    
    public CustomActionResource(final String resourceName, final String resourceType, final MirebexComponent component, final String resourcePath, final boolean firstFlag, final boolean secondFlag, final boolean thirdFlag) {
        super(resourceType, component, resourcePath, firstFlag, secondFlag, thirdFlag);
        this.resourceName = resourceName;
    }
    
    @Override
    public String getResourceName() {
        return this.resourceName;
    }
    
    // Removes the first registered entry with the same name from the owner's component.
    public void overWriteDuplicateResourceEntryInReg(final MirebexResourceEntry resource, final MirebexResourceRegistry resourceRegistry, final MirebexResourceOwner owner) {
        final MirebexComponent resourceComponent = owner.getResourceComponent();
        final MirebexComponentRegistry componentRegistry = MirebexComponentRegistry.getInstance();
        final Enumeration components = componentRegistry.getComponents(componentRegistry.getRoot());
        while (components != null && components.hasMoreElements()) {
            final MirebexComponentEntry component = (MirebexComponentEntry) components.nextElement();
            if (resourceComponent != null && component != null && component.getComponentId() == resourceComponent.getUniqueId()) {
                final Enumeration componentResources = resourceRegistry.getComponentResources(component);
                while (componentResources != null) {
                    if (!componentResources.hasMoreElements()) {
                        break;
                    }
                    final MirebexResourceEntry entry = (MirebexResourceEntry) componentResources.nextElement();
                    if (resource.getName().equalsIgnoreCase(entry.getName())) {
                        resourceRegistry.removeResource(entry, component);
                        break;
                    }
                }
            }
        }
    }
}
