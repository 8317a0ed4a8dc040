package unnamed;

import com.zerog.ia.installer.Installer;

/*
 * A script object that is told the installer it belongs to.
 */
public interface InstallerAware
{
    /**
     * The installer passed here is the one whose script holds this object.
     */
    public void setInstaller(Installer installer);
}
