/*
 * Keeps one process-wide cache that links each loaded ProductRegistry to the file it came from, in
 * both directions, together with that file's modification time when it was recorded. getInstance
 * creates a DefaultRegistryCache on first use. Subclasses supply the cache directory and the rule
 * that maps a file to its cache file.
 */
package unnamed;

import java.io.File;
import java.util.Hashtable;

// Referenced classes of package unnamed:
//            DefaultRegistryCache, ProductRegistry, RegistrySettings

public abstract class RegistryCache
{

    private static RegistryCache instance = null;
    private Hashtable filesByRegistry;
    private boolean cacheEnabled;
    private Hashtable registriesByFile;
    private Hashtable timestampsByRegistry;

    public static RegistryCache getInstance()
    {
        if(instance == null)
            instance = new DefaultRegistryCache();
        return instance;
    }

    public RegistryCache()
    {
        filesByRegistry = new Hashtable();
        cacheEnabled = RegistrySettings.isCacheEnabled();
        registriesByFile = new Hashtable();
        timestampsByRegistry = new Hashtable();
    }

    public abstract File getCacheDirectory();

    public abstract File resolveCacheFile(File f);

    public File getCachedFile(ProductRegistry registry)
    {
        Object obj = filesByRegistry.get(registry);
        return obj != null ? (File)obj : null;
    }

    public void putCachedFile(ProductRegistry registry, File file)
    {
        filesByRegistry.put(registry, file);
        // File.lastModified gives 0 for a missing file. Hashtable rejects a null registry or file
        // with NullPointerException.
        timestampsByRegistry.put(registry, new Long(file.lastModified()));
        registriesByFile.put(file, registry);
    }
}
