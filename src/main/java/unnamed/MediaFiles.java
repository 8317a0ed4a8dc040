package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * 
 *  This class is used to Store all of the information for each of the 
 *  resources.  The name is used to uniquely defined the resource.
 *  Each of these resources is then mapped to a particular Media.
 * 
 */

public class MediaFiles
{
    /**
     *  Hashtable uses to store every resources
     */
    private Hashtable files;
    
    /**
     * Constructs the Hashtable of MediaFiles.
     */
    public MediaFiles()
    {
        this.files = new Hashtable();
    }
    
    /**
     * Constructs a set of MediaFiles based on the Properties that we are
     * passed in. This construct is used to read the MediaFiles.properties 
     * file on disk into an active set.
     */
    public MediaFiles( Properties properties )
    {
        // Size is required; the table is sized one larger than the number of entries.
        int size = new Integer(properties.getProperty(".MEDIAFILES.Size")).intValue();
        this.files = new Hashtable(size + 1 );
        // Iterate through each item;
        for ( int ii=0; ii < size; ii++)
        {
            MediaFile mFile = new MediaFile( properties, ".MEDIAFILES." + ii );
            // Entries are keyed by file name, so a later index with the same name replaces an
            // earlier one.
            this.files.put( mFile.getFileName(), mFile );
        }
    }
    
    /**
     * Method added to Add a mediaFiles to this hashtable.  If this entry
     * already exists in the Hashtable, then merge this entry and replace the 
     * MediaFile with the new merged MediaFile.
     */
    public Object addMediaFile( MediaFile mediaFile )
    {
        // When the name repeats, put returns the merged object itself; for a new name it returns
        // null.
        return this.files.put( mediaFile.getFileName(), mergeMediaFile(mediaFile) );
    }
    
    /**
     *  Return the number of MediaFile items in this set.
     */
    public int size()
    {
        return this.files.size();
    }
    
    /**
     * Return the MediaFile with the given file name; null if there is none.
     */
    public MediaFile getMediaFile( String fileName )
    {
        return (MediaFile) this.files.get( fileName );
    }
    
    /**
     * If an entry with the same file name already exists, flag it as a
     * duplicate, add the given MediaFile's media ids to it and return it;
     * otherwise return the given MediaFile.
     */
    private MediaFile mergeMediaFile( MediaFile mFile )
    {
        MediaFile oldMFile = this.getMediaFile(mFile.getFileName());
        if ( oldMFile == null )
        {
            return mFile;
        }
        else
        {
            // The existing MediaFile is kept and changed in place; only the media ids of the new
            // one are added, and its size and flags are dropped.
            oldMFile.setDuplicateEntry(true);
            oldMFile.getMediaIds().addAll( mFile.getMediaIds() );
            return oldMFile;
        }
    }
    
	/**
     * Add the properties of all MediaFiles to the given Properties.
     * 
     * Note: only one MediaFile is stored per file name.
     */
    public Properties toProperties( Properties properties )
    {
        properties.setProperty( ".MEDIAFILES.Size", new Integer(this.size()).toString() );
        // Indices follow the Hashtable's enumeration order, not insertion order, but they always
        // run 0 to Size-1, as the properties constructor expects.
        Enumeration m_Files = this.files.elements();
        for(int i = 0; m_Files.hasMoreElements(); i++)
        {
            MediaFile mediaFile = (MediaFile)m_Files.nextElement();
            mediaFile.toProperties( properties, ".MEDIAFILES." + i );
        }
        return properties;
    }
    
    /**
     * Save the MediaFiles to the given directory.
     */
    public void save( File dir ) throws IOException
    {
        Properties properties = new Properties();
        toProperties( properties );
        
        dir.mkdirs();
        FileOutputStream fos = null;
        
        try
        {
            fos = new FileOutputStream( new File(dir, "MediaFiles.properties") );
            properties.store( fos, "What Media each resource is located on.");
        }
        finally
        {
            if (fos != null)
            {
                fos.close();
            }
        }
    }

    public String toString()
    {
        StringBuffer contents = new StringBuffer();
        contents.append("MediaFiles: ");
        
        Enumeration m_Files = this.files.elements();
        for(int i = 0; m_Files.hasMoreElements(); i++)
        {
            MediaFile mediaFile = (MediaFile)m_Files.nextElement();
            contents.append("Item " + i + "- " + mediaFile.toString());
        }
        contents.append(":MediaFiles");
        return contents.toString();

    }
}
