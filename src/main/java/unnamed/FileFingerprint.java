package unnamed;

import java.io.File;

/*
 * A key that changes when a file is replaced or written: its path, size and time of change.
 */
public final class FileFingerprint {
    private FileFingerprint() {
    }

    public static String compute(File file) {
        // For example "/opt/a.jar|1024|5000". A missing file gives "…|0|0".
        return file.getAbsolutePath() + "|" + file.length() + "|" + file.lastModified();
    }
}
