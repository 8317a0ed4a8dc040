/*
 * Abstract installer action that also acts as a component resource. Subclasses supply the
 * resource's name, type, path and arguments and do the install work in installResource. The
 * action's own install component is returned as the resource's component.
 */
package com.zerog.ia.installer.resources;

import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.IAStatus;

import unnamed.RegistryServices;
import unnamed.ResourceComponent;
import unnamed.ComponentResource;

public abstract class ResourceAction extends Action implements ComponentResource {
    public ResourceAction() {
    }
    
    public ResourceAction(final RegistryServices actionContext) {
        super(actionContext);
    }
    
    @Override
    public String getVisualNameSelf() {
        return null;
    }
    
    @Override
    public IAStatus installSelf() throws Exception {
        // The resource is installed before the action registers itself through addListener2; the
        // listener is added whatever status comes back, and only an exception from installResource
        // skips it.
        final IAStatus resource = this.installResource();
        this.addListener2(this);
        return resource;
    }
    
    public abstract IAStatus installResource();
    
    public abstract String getResourceName();
    
    public abstract String getResourceType();
    
    public abstract String getResourcePath();
    
    public abstract String getResourceArguments();
    
    @Override
    public ResourceComponent getResourceComponent() {
        return this.getInstallComponent();
    }
    
    @Override
    public boolean getRollbackEnabledCancel() {
        return super.getRollbackEnabledCancel();
    }
    
    @Override
    public boolean getRollbackEnabledError() {
        return super.getRollbackEnabledError();
    }
}
