package unnamed;

import com.zerog.resources.MediaID;

import java.util.Properties;

/**
 *
 *  This class is used to Store all of the information for a resource.
 *  It has the following information:
 *  -  file Name
 *  -  file size
 *  -  Set of mediaIds that this resource resides on.
 *
 */
public class MediaFile
{
    /**
     *  File name to store MediaIDs about.
     */
    private String fileName;
    /**
     *  The size of this file.
     */
    private long fileSize;
    /**
     *  The set of Media IDs in this set.
     */
    private MediaEntryList mediaIds;
    /**
     * Indicates this file needs to be accessed randomly.
     */
    private boolean randomAccessRequired = false;
    /** Indicates a de-duped file that is used by more than one container. */
    private boolean duplicateEntry = false;

    /**
     *  Constructs Media file with the filename, filesize and single Media ID.
     */
    public MediaFile( String name, long size, MediaID id)
    {
        this.fileName = name;
        this.fileSize = size;
        // The single id is wrapped in one MediaIds, which becomes the only entry of the list.
        MediaIds mediaIds = new MediaIds();
        mediaIds.addMediaId(id);
        this.mediaIds = new MediaEntryList();
        this.mediaIds.addEntry(mediaIds);
    }


    /**
     *  Constructs Media file with a filename, filesize and a set of Media IDs
     *  as input.
     */
    public MediaFile( String name, long size, MediaIds mids )
    {
        this.fileName = name;
        this.fileSize = size;
        this.mediaIds = new MediaEntryList();
        this.mediaIds.addEntry(mids);
    }


    /**
     *  Constructs Media file with the filename, filesize and single Media ID.
     */
    public MediaFile( String name, long size, boolean needsRandomAccess, MediaID id)
    {
        this( name, size, id);
        this.randomAccessRequired = needsRandomAccess;
    }


    /**
     *  Constructs Media file with a filename, filesize and a set of Media IDs
     *  as input.
     */
    public MediaFile( String name, long size, boolean needsRandomAccess,
                      MediaIds mids )
    {
        this(name,size,mids);
        this.randomAccessRequired = needsRandomAccess;
    }


    /**
     * Reads the form written by toProperties. FileSize is required, because new Long(null) throws
     * NumberFormatException. A missing flag stays false, and only the exact text "true" sets it.
     */
    public MediaFile( Properties properties, String prefix)
    {
        this.mediaIds = new MediaEntryList( properties, prefix );
        this.fileName = properties.getProperty(prefix + ".FileName");
        this.fileSize = new Long(properties.getProperty(prefix + ".FileSize")).longValue();
        String requiresRandom = properties.getProperty(prefix + ".RandomAccessRequired");
        if ( requiresRandom != null )
        {
            this.randomAccessRequired = (requiresRandom.compareTo("true") == 0 );
        }
        String isDuped =properties.getProperty(prefix + ".duplicateEntry");
        if ( isDuped != null )
        {
            this.duplicateEntry = (isDuped.compareTo("true") == 0 );
        }
    }

    public String getFileName()
    {
        return this.fileName;
    }

    public long getFileSize()
    {
        return this.fileSize;
    }

    public MediaEntryList getMediaIds()
    {
        return this.mediaIds;
    }

    /**
    * Method used to indicate whether or not this resource needs to be random
    * accessed.
    */
    public boolean isRandomAccessRequired()
    {
        return this.randomAccessRequired;
    }

    /**
     * Method used to indicate whether or not this resource is used by more
     * than one container and is therefore de-duped.
     */
    public boolean isDuplicateEntry() {
        return duplicateEntry;
    }

    /**
     * Method used to indicate that this resource referred to by more than one container.
     */
    public void setDuplicateEntry(boolean dup) {
        duplicateEntry = dup;
    }

    /**
     * Add the properties of this MediaFile to the given Properties.
     */
    public Properties toProperties( Properties properties, String prefix)
    {
        this.mediaIds.store( properties, prefix );
        properties.setProperty( prefix + ".FileName", this.getFileName() );
        properties.setProperty(prefix + ".FileSize", Long.toString(this.getFileSize()));
        // Flags are written only when true, so a missing key reads back as false. The ternary
        // below therefore always writes "true".
        if (this.isRandomAccessRequired())
        {
            properties.setProperty( prefix + ".RandomAccessRequired", this.isRandomAccessRequired() ? "true" : "false");
        }
        if (this.isDuplicateEntry())
        {
            properties.setProperty( prefix + ".duplicateEntry", this.isDuplicateEntry() ? "true" : "false");
        }
        return properties;
    }

    public String toString()
    {
        StringBuffer contents = new StringBuffer();
        contents.append("   MediaFile:\n");
        contents.append("      fileName: " + this.fileName + "\n");
        contents.append("      fileSize: " + this.fileSize + "\n");
        contents.append("      mediaIDs: " + this.mediaIds.toString() + "\n");
        contents.append("   :MediaFile");
        return contents.toString();
    }

}
