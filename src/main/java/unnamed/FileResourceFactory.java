/*
 * Hands out FileResource objects from one lazily created shared factory and rejects a missing path
 * first.
 */
package unnamed;

/**
 * Gives the FileResource of a path.
 */
public class FileResourceFactory
{
    private static FileResourceFactory instance = null;

    private FileResourceFactory()
    {
    }

    public static synchronized FileResourceFactory getInstance()
    {
        if (instance == null)
        {
            instance = new FileResourceFactory();
        }
        return instance;
    }

    public FileResource createFileResource(String path) throws ResourceException
    {
        // A null or empty path throws, but a path of spaces passes and becomes a File.
        if (path == null || path.length() == 0)
        {
            throw new ResourceException("No path given for the file resource", path);
        }
        return new FileResource(path);
    }
}
