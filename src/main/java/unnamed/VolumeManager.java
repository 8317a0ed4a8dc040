package unnamed;

import com.zerog.util.ZGUtil;

import java.io.File;
import java.util.Enumeration;

/**
 * The volumes of this machine; getInstance gives the manager of the running platform.
 */
public abstract class VolumeManager {

    public static VolumeManager getInstance() {
        // Every platform that is not Windows gets the Unix manager.
        if (ZGUtil.WIN32) {
            return Win32VolumeManager.getInstance();
        }
        return UnixVolumeManager.getInstance();
    }

    public abstract Enumeration getVolumes();

    /**
     * The volume the file lives on: of the volumes holding it, the one with the longest mount point;
     * null when none does.
     */
    public Volume getVolume(File file) {
        Enumeration volumes = getVolumes();
        // A manager that answers no enumeration gives no volume.
        if (volumes == null) {
            return null;
        }
        Volume result = null;
        while (volumes.hasMoreElements()) {
            Volume volume = (Volume) volumes.nextElement();
            // Nested mounts: a file under /home matches both "/" and "/home", and the longer
            // "/home" wins. On equal lengths the earlier volume stays, since the test is strict.
            if (volume.isOnVolume(file) && (result == null || volume.getMountPoint().length() > result.getMountPoint().length())) {
                result = volume;
            }
        }
        return result;
    }
}
