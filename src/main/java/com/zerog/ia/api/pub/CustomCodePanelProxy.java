/*
 * Lets custom code panels substitute and set installer variables. Both calls go to the variable
 * facade, not to the installer or to any of the four access objects that the constructor stores.
 */
package com.zerog.ia.api.pub;

import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.util.VariableFacade;

public class CustomCodePanelProxy {
    private Installer installer;
    // the services custom code panels reach through this proxy
    private Object guiAccess;
    private Object resourceAccess;
    private Object serviceAccess;
    private Object installerAccess;

    public CustomCodePanelProxy(Installer installer, Object guiAccess, Object resourceAccess, Object serviceAccess, Object installerAccess) {
        this.installer = installer;
        this.guiAccess = guiAccess;
        this.resourceAccess = resourceAccess;
        this.serviceAccess = serviceAccess;
        this.installerAccess = installerAccess;
    }

    public String substitute(String text) {
        return VariableFacade.getInstance().substitute(text);
    }

    /**
     * Works on the same facade instance that CustomCodeConsoleProxy uses, so a value set from a
     * panel can be read back from a console.
     */
    public void setVariable(String name, Object value) {
        VariableFacade.getInstance().setVariable(name, value);
    }
}
