/*
 * Describes a directory as an install resource of type "directory". It reports the last path
 * element as its name, and reports whether subdirectories are included as the argument string
 * "true" or "false".
 */
package unnamed;

import java.io.File;

public class DirectoryResource extends InstallResource
{

    public DirectoryResource(ResourceComponent parent, String directoryName, boolean isInstalled, boolean isRemotable, boolean isVisible, boolean includeSubDirectoriess)
    {
        super("directory", parent, directoryName, isInstalled, isRemotable, isVisible);
        includeSubdirs = includeSubDirectoriess;
        d = new File(directoryName);
    }

    @Override
    public String getResourceName()
    {
        return d.getName();
    }

    @Override
    public String getResourceArguments()
    {
        return includeSubdirs ? "true" : "false";
    }

    private boolean includeSubdirs;
    private File d;
}
