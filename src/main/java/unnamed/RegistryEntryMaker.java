package unnamed;

import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.InstallComponent;
import com.zerog.ia.installer.actions.MakeRegEntry;

/*
 * Makes one Windows registry entry for the registry-import action (SpeedRegistry), through the
 * MakeRegEntry action's reg command. install answers "" when the entry was made, else what failed.
 */
public class RegistryEntryMaker extends MakeRegEntry {

    public RegistryEntryMaker(String keyPath, String valueName, int type, String data, int uninstallOptions, boolean fromZgr) {
        this.setKey(keyPath);
        this.setValueName(valueName);
        this.setDataType(type);
        this.setValue(data);
    }

    /**
     * The field is static, so the view is set for every MakeRegEntry in the JVM, not just this
     * one.
     */
    public static void setRegistryView(int view) {
        MakeRegEntry.registryView = view;
    }

    public String install(InstallComponent component) {
        if (component != null) {
            // The component becomes the install parent before installSelf runs; with a null
            // component the entry is made without one.
            this.addInstallParent(component, false);
        }
        IAStatus status = this.installSelf();
        // Only SUCCESSFUL counts as success; every other level returns the failure message.
        if (status.getSuccessLevel() == IAStatus.SUCCESSFUL) {
            return "";
        }
        return "Unable to write registry entry " + this.getKey() + "\\" + this.getValueName();
    }
}
