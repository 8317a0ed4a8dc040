package unnamed;

import java.io.File;

/*
 * A file or folder of the project's source tree, read by the designer.
 */
public class SourceFile extends File {
    public SourceFile(String path) {
        super(path);
    }

    // The last name of the path, also for a path ending in a separator.
    public static String getBaseName(File file) {
        String path = file.getPath();
        // For example, "a/b/" gives "b". The length check keeps a lone "/" from being stripped to
        // nothing.
        while (path.length() > 1 && (path.endsWith("/") || path.endsWith(File.separator))) {
            path = path.substring(0, path.length() - 1);
        }
        return new File(path).getName();
    }
}
