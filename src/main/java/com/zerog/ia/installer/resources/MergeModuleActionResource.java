/*
 * A resource whose type is always mergemodule and whose name is copied from the given
 * subinstaller.
 */
package com.zerog.ia.installer.resources;

import com.zerog.ia.installer.actions.Subinstaller;

import unnamed.ResourceComponent;
import unnamed.MirebexResource;

public class MergeModuleActionResource extends MirebexResource {
    public String resourceName;
    
    public MergeModuleActionResource(final Subinstaller subinstaller, final ResourceComponent component, final String resourcePath, final boolean firstFlag, final boolean secondFlag, final boolean thirdFlag) {
        super("mergemodule", component, resourcePath, firstFlag, secondFlag, thirdFlag);
        this.resourceName = "";
        // The name is read once here, so a later change to the subinstaller's name does not reach
        // this resource.
        this.resourceName = subinstaller.getResourceName();
    }
    
    @Override
    public String getResourceName() {
        return this.resourceName;
    }
}
