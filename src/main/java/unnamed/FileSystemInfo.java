package unnamed;

/**
 * What is known of a mounted file system: its type and the device or remote source it
 * comes from.
 */
public class FileSystemInfo {
    private String type;
    private String device;

    public FileSystemInfo(String type, String device) {
        this.type = type;
        this.device = device;
    }

    public String getType() {
        return this.type;
    }

    public String getDevice() {
        return this.device;
    }
}
