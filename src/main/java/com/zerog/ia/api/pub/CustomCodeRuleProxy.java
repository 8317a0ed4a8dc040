/*
 * Passes each call to one of three collaborators: variables go to the resolver, resources and the
 * temporary directory to the resource access, and services to the system access. Resource strings
 * alone come from the shared bundle. The public constructor makes a new resolver, which
 * UninstallerProxy relies on. InstallerProxy passes its own resolver through the protected
 * constructor.
 */
package com.zerog.ia.api.pub;

import com.zerog.util.IAResourceBundle;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import unnamed.ResourceAccessImpl;
import unnamed.SystemAccessImpl;
import unnamed.VariableResolverImpl;

/** What a custom code rule may use while it is evaluated: variables, resources, services. */
public class CustomCodeRuleProxy {

    /**
     * These are protected so that subclasses can call more methods on the same objects, as
     * InstallerProxy does with resourceAccess.saveURLContentToFile.
     */
    protected SystemAccessImpl systemAccess;
    protected ResourceAccessImpl resourceAccess;
    protected VariableResolverImpl variableAccess;

    public CustomCodeRuleProxy(SystemAccessImpl systemAccess, ResourceAccessImpl resourceAccess) {
        // Each proxy built this way gets its own new resolver rather than sharing one with another
        // proxy.
        this(systemAccess, resourceAccess, new VariableResolverImpl());
    }

    // the installer's and uninstaller's proxies offer the same, and more
    protected CustomCodeRuleProxy(SystemAccessImpl systemAccess, ResourceAccessImpl resourceAccess, VariableResolverImpl variableAccess) {
        this.systemAccess = systemAccess;
        this.resourceAccess = resourceAccess;
        this.variableAccess = variableAccess;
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

    /**
     * Unlike CustomCodeConsoleProxy, this proxy has no fixed cases for particular classes, so
     * every class goes to the system access.
     */
    public Object getService(Class serviceClass) {
        return this.systemAccess.getService(serviceClass);
    }
}
