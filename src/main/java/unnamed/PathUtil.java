package unnamed;

import java.io.File;
import java.io.IOException;

public class PathUtil {

    /** See ZGFile.normalizePath: the canonical parent joined with the file's own name. */
    public static String normalizePath(File file) {
        return ZGFile.normalizePath(file);
    }

    /** True when the file is a Windows share, "\\server\share". */
    public static boolean isUncPath(File file) {
        return ZGFile.isUncPath(file);
    }

    /**
     * The path a search path entry stands for: canonical (links resolved)
     * when it can be had, absolute otherwise, without a trailing separator.
     */
    public static String toPath(File file) {
        String path;
        try {
            path = file.getCanonicalPath();
        } catch (IOException e) {
            path = file.getAbsolutePath();
        }
        // Strips trailing separators but keeps a root: "/opt/app/" becomes "/opt/app", while "/"
        // and "C:\" stay.
        while (path.length() > 1 && path.endsWith(File.separator) && !path.endsWith(":" + File.separator)) {
            path = path.substring(0, path.length() - 1);
        }
        return path;
    }
}
