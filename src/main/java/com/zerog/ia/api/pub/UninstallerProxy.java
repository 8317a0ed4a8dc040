package com.zerog.ia.api.pub;

import com.zerog.util.IAResourceBundle;

import java.awt.Frame;
import java.io.DataInput;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import unnamed.GuiAccessImpl;
import unnamed.ResourceAccessImpl;
import unnamed.SystemAccessImpl;
import unnamed.VariableResolverImpl;

/**
 * What a custom code action sees of the running uninstaller: variables, resources, services,
 * the progress display, and the data it logged when it was installed.
 */
public class UninstallerProxy {

    private ResourceAccessImpl resourceAccess;
    private GuiAccessImpl guiAccess;
    private SystemAccessImpl systemAccess;
    private UninstallerAccess uninstallerAccess;
    private VariableResolverImpl variableAccess = new VariableResolverImpl();
    private ProgressAccess progressAccess;

    public UninstallerProxy(ResourceAccessImpl resourceAccess, GuiAccessImpl guiAccess, SystemAccessImpl systemAccess, UninstallerAccess uninstallerAccess) {
        this.resourceAccess = resourceAccess;
        this.guiAccess = guiAccess;
        this.systemAccess = systemAccess;
        this.uninstallerAccess = uninstallerAccess;
    }

    public DataInput getLogInput() {
        return this.uninstallerAccess.getLogInput();
    }

    public String substitute(String text) {
        return this.variableAccess.substitute(text);
    }

    public Object getVariable(String name) {
        return this.variableAccess.getVariable(name);
    }

    public Object setVariable(String name, Object value) {
        return this.variableAccess.setVariable(name, value);
    }

    public String getValue(String key) {
        return IAResourceBundle.getValue(key);
    }

    public URL getResource(String resourceName) {
        return this.resourceAccess.getResource(resourceName);
    }

    public File getTempDirectory() throws IOException {
        return this.resourceAccess.getTempDirectory();
    }

    public Object getService(Class serviceClass) {
        return this.systemAccess.getService(serviceClass);
    }

    public Frame getFrame() {
        return this.guiAccess.getFrame();
    }

    public void setProgressAccess(ProgressAccess progressAccess) {
        this.progressAccess = progressAccess;
    }

    public void setProgressPercentage(float percent) {
        if (this.progressAccess != null) {
            this.progressAccess.setProgressPercentage(percent);
        }
    }

    public void setProgressStatusText(String text) {
        if (this.progressAccess != null) {
            this.progressAccess.setProgressStatusText(text);
        }
    }
}
