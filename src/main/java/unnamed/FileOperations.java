package unnamed;

import com.zerog.util.ZGUtil;

/*
 * Entry point of the file operations the uninstall actions use.
 */
public class FileOperations {

    private static FileOperations instance;

    /**
     * Created on first use. Synchronized so two threads cannot make two instances.
     */
    public static synchronized FileOperations getInstance() {
        if (instance == null) {
            instance = new FileOperations();
        }
        return instance;
    }

    // files in use are a Windows matter: elsewhere the folder is removed the plain way
    public DirectoryAccess forDirectory(String path) {
        DirectoryAccess directory = new InUseDirectoryAccess(path);
        // In-use handling is on only on Windows.
        directory.setInUseHandlingEnabled(ZGUtil.WIN32);
        return directory;
    }
}
