package unnamed;

import com.zerog.ia.installer.Installer;

/*
 * Loading and storing of the product registries for a run of an installer or uninstaller.
 */
public interface RegistryAccess
{
    public void loadRegistries(Installer installer, boolean forceNonUninstall);

    public void refreshUninstallRegistries(boolean reload);

    /**
     * When commitGlobalRegistry is true, the global registry is written as well.
     */
    public void commitRegistries(boolean commitGlobalRegistry);
}
