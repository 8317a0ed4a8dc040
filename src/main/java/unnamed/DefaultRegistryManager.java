package unnamed;

import java.io.File;
import java.io.IOException;

/*
 * Reads and writes the product registries as .com.zerog.registry.xml files: the global one
 * in the cache directory, a local one next to each product's uninstaller.
 */
public class DefaultRegistryManager extends RegistryManager
{
    private File registryFile;

    public void setRegistryFile(File registryFile)
    {
        this.registryFile = registryFile;
    }

    /*
     * The registry of the file set last, or null when it cannot be read.
     */
    public ProductRegistry readRegistry()
    {
        try
        {
            // With no file set, load fails too. The failure is logged and null is returned.
            return load(registryFile);
        }
        catch (Exception e)
        {
            DebugLog.log("Unable to read the registry " + registryFile + ": " + e.getMessage());
            return null;
        }
    }

    public ProductRegistry loadDefaultRegistry() throws IOException, RegistryException
    {
        return load(getCache().resolveCacheFile(getCache().getCacheDirectory()));
    }

    public ProductRegistry loadRegistry(String location) throws IOException, RegistryException
    {
        return load(getCache().resolveCacheFile(new File(location)));
    }

    private ProductRegistry load(File file) throws IOException, RegistryException
    {
        ProductRegistry registry;
        // A missing or empty file gives a new empty registry instead of an error, so a first run
        // starts from nothing.
        if (file.exists() && file.length() > 0)
        {
            XmlElement root;
            try
            {
                root = new XmlParser(file).parse();
            }
            catch (Exception e)
            {
                // Any parser failure becomes a RegistryException, so callers catch only the
                // declared types.
                throw new RegistryException("Unable to parse " + file + ": " + e.getMessage());
            }
            if (root == null)
                throw new RegistryException("Unable to read " + file);
            registry = new XMLRegistryBuilder(root).build();
        }
        else
        {
            registry = new XMLRegistry();
        }
        // An empty registry is tied to its file as well, so a later save or store writes it back
        // to the same place.
        getCache().putCachedFile(registry, file);
        return registry;
    }

    public void saveRegistry(ProductRegistry registry) throws IOException
    {
        File file = getCache().getCachedFile(registry);
        // A registry that was never loaded or written here goes to the global registry file.
        if (file == null)
            file = getCache().resolveCacheFile(getCache().getCacheDirectory());
        write(registry, file);
    }

    /*
     * Writes a registry to the file it was read from; a registry read from nowhere has no
     * place to go. With createParent, a missing folder of that file is made first.
     */
    public void storeRegistry(ProductRegistry registry, boolean createParent) throws IOException
    {
        File file = getCache().getCachedFile(registry);
        // Unlike saveRegistry, this refuses to write rather than falling back to the global file.
        if (file == null)
            throw new IOException("No file is known for the registry " + registry);
        if (createParent && file.getParentFile() != null)
            file.getParentFile().mkdirs();
        write(registry, file);
    }

    private void write(ProductRegistry registry, File file) throws IOException
    {
        MirebexRegistrySerializer.getInstance().write(registry, file);
        // The registry is tied to the file only after the write succeeds.
        getCache().putCachedFile(registry, file);
    }

    public RegistryCache getCache()
    {
        return RegistryCache.getInstance();
    }
}
