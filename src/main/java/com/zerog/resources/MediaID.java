package com.zerog.resources;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.UUID;

/**
 * Identifies one media part (one resource zip) of an installer.
 * Each disk holds a MediaId.properties file with the id of its first part.
 */
public class MediaID
{
    private static final String ID_KEY = ".MEDIA_ID";

    private String id;
    private File directory = null;

    public MediaID()
    {
        this.id = UUID.randomUUID().toString();
    }

    public MediaID(Properties properties)
    {
        this(properties, "");
    }

    public MediaID(Properties properties, String prefix)
    {
        this.id = properties.getProperty(prefix + ID_KEY);
    }

    /**
     * Stores this id in the given properties under the given prefix.
     */
    public Properties ac(Properties properties, String prefix)
    {
        properties.setProperty(prefix + ID_KEY, this.id);
        return properties;
    }

    /**
     * Sets the directory of this media and writes its MediaId.properties there.
     */
    public void setDirectory(File directory) throws IOException
    {
        this.directory = directory;
        directory.mkdirs();
        Properties properties = new Properties();
        this.ac(properties, "");
        FileOutputStream fos = new FileOutputStream(new File(directory, "MediaId.properties"));
        try
        {
            properties.store(fos, "Media identification");
        }
        finally
        {
            fos.close();
        }
    }

    public String getDisplayName()
    {
        if (this.directory != null)
        {
            return this.id + " (" + this.directory.getPath() + ")";
        }
        return this.id;
    }

    public boolean equals(Object o)
    {
        if (!(o instanceof MediaID))
        {
            return false;
        }
        String other = ((MediaID)o).id;
        return this.id == null ? other == null : this.id.equals(other);
    }

    public int hashCode()
    {
        return this.id == null ? 0 : this.id.hashCode();
    }

    public String toString()
    {
        return "MediaID: " + this.id;
    }
}
