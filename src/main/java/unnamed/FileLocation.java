package unnamed;

import java.io.FileNotFoundException;

/**
 * A path on the target system that a file operation goes to. The null device is a location the
 * operations leave alone: what is written there is ignored.
 */
public class FileLocation {

    /**
     * The path is only checked, not kept. A null, empty or blank path throws.
     */
    public FileLocation(String path) throws FileNotFoundException {
        if (path == null || path.trim().length() == 0) {
            throw new FileNotFoundException("no path given");
        }
    }

    public static boolean isIgnored(String path) {
        // "/dev/null" must match exactly, while "NUL" matches in any case.
        return path != null && (path.equals("/dev/null") || path.equalsIgnoreCase("NUL"));
    }
}
