package unnamed;

import com.zerog.ia.installer.InstallComponent;
import com.zerog.util.ZGUtil;

/*
 * Writes one string value into the Windows registry (root, value type and key creation are
 * those of the native registry access).
 */
public class MirebexRegistryWriter {

    private String key;

    private String valueName;

    private String value;

    public MirebexRegistryWriter(String key, String valueName, int root, String value, int valueType, boolean createKey) {
        this.key = key;
        this.valueName = valueName;
        this.value = value;
    }

    public void write(InstallComponent component) throws InstallException {
        // Off Windows the write fails at once instead of being skipped.
        if (!ZGUtil.WIN32) {
            throw new InstallException("No Windows registry on this platform: " + this.key, null);
        }
        // A false result from the native registry access becomes an InstallException that names
        // the key and the value name.
        if (!WinRegistryAccessImpl.getInstance().setRegistryKeyValue(this.key, this.valueName, this.value)) {
            throw new InstallException("Unable to write " + this.key + "\\" + this.valueName, null);
        }
    }
}
