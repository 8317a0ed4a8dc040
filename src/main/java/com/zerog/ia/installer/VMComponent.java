/*
 * An install component for the VM, with the short name "VM" and a localized name read once when
 * the class loads. It cannot be removed and never reports an invalid state. Its key resource is
 * built from a registration path.
 */
package com.zerog.ia.installer;

import com.zerog.util.IAResourceBundle;

import unnamed.ComponentResource;
import unnamed.PostProcessedDirResource;

/**
 * Install component representing the VM.
 */

public class VMComponent extends InstallComponent {

    private static final String componentNameText = IAResourceBundle.getValue("Designer.Customizer.vmComponent.name");

    /**
     * Null until setRegistrationPath runs, so getKeyResource returns null before then.
     */
    public PostProcessedDirResource keyResource = null;

    public VMComponent(){
        super();
    }

     @Override
     public boolean isRemovable() {
       return false;
    }

    @Override
    public String getComponentName() {
        return componentNameText;
    }

    @Override
    public String getShortName() {
        return "VM";
    }

    public void setRegistrationPath(String regPath) {
        // Each call replaces any earlier key resource.
        keyResource = new PostProcessedDirResource(regPath, this);
    }

    @Override
    public ComponentResource getKeyResource() {
        return keyResource;
    }

     /**
      * Always returns valid state.
      */
     @Override
     public boolean isInInvalidState() {
         return false;
     }
}
