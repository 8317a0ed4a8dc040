package unnamed;

import com.zerog.util.ZGUtil;

import java.io.File;

/*
 * Where the global product registry lives on this system: the "Zero G Registry" folder of
 * Program Files on Windows; /var for root and the home folder of other users elsewhere.
 */
public class DefaultRegistryCache extends RegistryCache
{
    public static final String REGISTRY_FILE_NAME = ".com.zerog.registry.xml";

    public File getCacheDirectory()
    {
        if (ZGUtil.WIN32)
        {
            String programFiles = System.getenv("ProgramFiles");
            // When the ProgramFiles variable is unset, the usual default folder is used.
            if (programFiles == null)
                programFiles = "C:\\Program Files";
            return new File(programFiles, "Zero G Registry");
        }
        // Only the root user keeps the shared registry in /var. Every other user keeps one in the
        // home folder.
        if ("root".equals(System.getProperty("user.name")))
            return new File("/var");
        return new File(System.getProperty("user.home"));
    }

    /*
     * The registry file of a directory, or the file itself when it already names one.
     */
    public File resolveCacheFile(File f)
    {
        // Only the last name is compared, and the file need not exist yet.
        if (f.getName().equals(REGISTRY_FILE_NAME))
            return f;
        return new File(f, REGISTRY_FILE_NAME);
    }
}
