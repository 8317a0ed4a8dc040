package unnamed;

import java.io.File;

/**
 * One line of the mount table: the device (or remote source) mounted, where, and its file
 * system type (null when the table does not tell).
 */
public class MountEntry {
    private String device;
    private String mountPoint;
    private String type;

    public MountEntry(String device, String mountPoint, String type) {
        this.device = device;
        this.mountPoint = mountPoint;
        this.type = type;
    }

    public String getDevice() {
        return this.device;
    }

    public String getMountPoint() {
        return this.mountPoint;
    }

    public String getType() {
        return this.type;
    }

    /** The bytes this process may still write on the mounted file system. */
    public long getAvailableSize() {
        return new File(this.mountPoint).getUsableSpace();
    }
}
