/*
 * Answers the JSR-88 factory lookup for deployer:geronimo: URIs with a manager built from dynamic
 * proxies. The manager's distribute copies the archive into a target folder and reports a finished
 * task. Each proxy handler switches on the method name and returns null for any method it does not
 * handle.
 */
package com.zerog.ia.installer.jee;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

import javax.enterprise.deploy.spi.DeploymentManager;
import javax.enterprise.deploy.spi.Target;
import javax.enterprise.deploy.spi.TargetModuleID;
import javax.enterprise.deploy.spi.factories.DeploymentFactory;
import javax.enterprise.deploy.spi.status.DeploymentStatus;
import javax.enterprise.deploy.spi.status.ProgressObject;

/**
 * Test data: the JSR-88 deployment factory a server's deployment jar names (Geronimo's, here); its
 * manager distributes an archive by copying it into the folder given as the deployment plan.
 */
public class FakeDeploymentFactory implements DeploymentFactory {

    public boolean handlesURI(String uri) {
        return uri.startsWith("deployer:geronimo:");
    }

    public DeploymentManager getDeploymentManager(String uri, String user, String password) {
        return proxy(DeploymentManager.class, (p, m, a) -> {
            if (m.getName().equals("getTargets")) {
                // The single target returns server from every one of its methods.
                return new Target[] {proxy(Target.class, (p2, m2, a2) -> "server")};
            }
            // Only a distribute whose second argument is a File copies anything; the third
            // argument is the destination folder, and the copy fails if a file of that name is
            // already there.
            if (m.getName().equals("distribute") && a[1] instanceof File) {
                File archive = (File) a[1];
                Files.copy(archive.toPath(), new File((File) a[2], archive.getName()).toPath());
                return done(archive.getName());
            }
            // start reports completion with no module; any other method returns null.
            return m.getName().equals("start") ? done(null) : null;
        });
    }

    public DeploymentManager getDisconnectedDeploymentManager(String uri) {
        return null;
    }

    public String getDisplayName() {
        return "Fake";
    }

    public String getProductVersion() {
        return "1";
    }

    // a task that has completed, with the module it made
    static ProgressObject done(String moduleId) {
        // Every method of the module returns moduleId, which for distribute is the archive's file
        // name.
        TargetModuleID module = proxy(TargetModuleID.class, (p, m, a) -> moduleId);
        // The status reports completed and not failed.
        DeploymentStatus status = proxy(DeploymentStatus.class, (p, m, a) -> m.getName().equals("isCompleted") ? Boolean.TRUE
            : m.getName().equals("isFailed") ? Boolean.FALSE : null);
        return proxy(ProgressObject.class, (p, m, a) -> m.getName().equals("getDeploymentStatus") ? status
            : m.getName().equals("getResultTargetModuleIDs") ? new TargetModuleID[] {module} : null);
    }

    static <T> T proxy(Class<T> type, InvocationHandler handler) {
        // Uses the interface's own class loader, so the proxy implements the same interface type
        // the caller holds.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class[] {type}, handler));
    }
}
