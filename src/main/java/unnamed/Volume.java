package unnamed;

import java.io.File;

/**
 * A mounted volume (a Unix file system, a Windows drive).
 */
public interface Volume {
    String getMountPoint();

    boolean isLocal();

    long getFreeSpace();

    /**
     * VolumeManager asks every volume this and picks the longest matching mount point.
     */
    boolean isOnVolume(File file);

    /** The folder the volume is reached at. */
    String getPath();
}
