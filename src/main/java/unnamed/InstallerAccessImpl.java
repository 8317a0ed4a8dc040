/*
 * Wraps the running installer for custom code and returns the InstallerResources that
 * InstallerResourcesImpl.getInstance provides.
 */
package unnamed;

import com.zerog.ia.api.pub.InstallerResources;
import com.zerog.ia.installer.Installer;

/**
 * The running installer as custom code reaches it.
 */
public class InstallerAccessImpl {

    private Installer installer;

    public InstallerAccessImpl(Installer installer) {
        this.installer = installer;
    }

    public Installer getInstaller() {
        return this.installer;
    }

    public InstallerResources getInstallerResources() {
        return InstallerResourcesImpl.getInstance();
    }
}
