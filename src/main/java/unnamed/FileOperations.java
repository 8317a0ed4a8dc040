package unnamed;

/*
 * Entry point of the file operations the uninstall actions use.
 */
public class FileOperations {

    private static FileOperations instance;

    public static synchronized FileOperations getInstance() {
        if (instance == null) {
            instance = new FileOperations();
        }
        return instance;
    }

    public DirectoryRemoval forDirectory(String path) {
        return new DirectoryRemoval(path);
    }
}
