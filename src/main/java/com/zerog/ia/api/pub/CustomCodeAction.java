package com.zerog.ia.api.pub;

/**
 * The base of a customer's custom code action. The installer loads the subclass named in the
 * project, calls install() when the action runs and uninstall() when the product is removed.
 */
public abstract class CustomCodeAction {

    /**
     * Static, so one proxy set here is shared by every action class loaded with this one;
     * install() and uninstall() also get theirs as an argument.
     */
    protected static InstallerProxy installerProxy;
    protected static UninstallerProxy uninstallerProxy;

    public static void setInstallerProxy(InstallerProxy proxy) {
        installerProxy = proxy;
    }

    public static void setUninstallerProxy(UninstallerProxy proxy) {
        uninstallerProxy = proxy;
    }

    public abstract void install(InstallerProxy ip) throws InstallException;

    public abstract void uninstall(UninstallerProxy up) throws InstallException;

    public abstract String getInstallStatusMessage();

    public abstract String getUninstallStatusMessage();

    // time units the progress bar gives this action; none by default
    public long getEstimatedTimeToInstall(InstallerProxy ip) {
        return 0;
    }

    /**
     * The uninstall counterpart: 0 unless a subclass overrides it.
     */
    public long getEstimatedTimeToUninstall(UninstallerProxy up) {
        return 0;
    }
}
