/*
 * Gives console custom code its services, resource strings and variables. Three service interfaces
 * are answered with fixed instances and every other class goes to the service manager. The string
 * and variable calls go straight to the resource bundle and the variable facade, so the proxy
 * keeps no state of its own.
 */
package com.zerog.ia.api.pub;

import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.ia.installer.util.service.ServiceManagerFacade;
import com.zerog.util.IAResourceBundle;

import unnamed.InstallerResourcesImpl;
import unnamed.MirebexConsoleUtils;

public class CustomCodeConsoleProxy {

    /**
     * Classes are compared by identity, so a subtype of ConsoleUtils is not matched here and goes
     * to the service manager instead.
     */
    public Object getService(Class serviceClass) {
        if (serviceClass == ConsoleUtils.class) {
            return MirebexConsoleUtils.getInstance();
        }
        if (serviceClass == InstallerResources.class) {
            return InstallerResourcesImpl.getInstance();
        }
        if (serviceClass == ReplayVariableService.class) {
            return unnamed.ReplayVariableServiceImpl.getInstance();
        }
        return ServiceManagerFacade.getInstance().getService(serviceClass);
    }

    public String getValue(String key) {
        return IAResourceBundle.getValue(key);
    }

    public String substitute(String text) {
        return VariableFacade.getInstance().substitute(text);
    }

    public void setVariable(String name, Object value) {
        VariableFacade.getInstance().setVariable(name, value);
    }
}
