package com.zerog.ia.installer.rules;

import com.zerog.ia.installer.InstallComponent;
import com.zerog.ia.installer.Rule;

import java.util.Enumeration;
import java.util.Hashtable;

import unnamed.ProductRegistry;
import unnamed.RegistryFacade;

/*
 * Added to a component whose dependency is satisfied by a component already in the product
 * registry: the component is installed only if no component with its id is listed there.
 */
public class NotAlreadyListedInRegistryRule extends Rule {

    public String getGenericDisplayString() {
        return "NALR";
    }

    public boolean checkSelf(Hashtable hashtable) {
        // A rule attached to anything other than a component never blocks it.
        if (!(getContainer() instanceof InstallComponent)) {
            return true;
        }
        InstallComponent component = (InstallComponent) getContainer();
        ProductRegistry registry = RegistryFacade.getInstance().getGlobalRegistry();
        // When there is no registry or no component id, there is nothing to look up, so the rule
        // passes.
        if (registry == null || component.getUniqueId() == null) {
            return true;
        }
        Enumeration listed = registry.findComponentsById(component.getUniqueId());
        // The rule fails as soon as one registry entry has the component's id. A null enumeration
        // counts as none.
        return listed == null || !listed.hasMoreElements();
    }
}
