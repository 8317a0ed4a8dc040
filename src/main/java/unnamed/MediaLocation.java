package unnamed;

import java.io.File;
import java.util.Properties;

/**
 * Reads the MediaFiles from disk and looks up MediaFiles by name.
 */

public class MediaLocation {

    /**
     * Hashtable of all of the files that are on the installer media.
     */
    private MediaFiles mediaFiles;

    /**
     * The argument is a directory; MediaFiles.properties is read from it once, at construction.
     */
    public MediaLocation( String fileName )
    {
        this.load( fileName );
    }

    /**
     * Obtain the results from our MediaFiles collection.
     */
    public MediaFile getMediaFile( String fileName )
    {
        return this.mediaFiles.getMediaFile( fileName );
    }

    /**
     * Load the properties object into the MediaLocation object.
     */
    private void load( String dirName )
    {
        Properties props = null;

        // Load MediaFile information from the given directory.

        props = ZGMediaSpanUtil.loadProperties( new File( dirName, "MediaFiles.properties" ) );
        this.mediaFiles = new MediaFiles( props );
    }


}
