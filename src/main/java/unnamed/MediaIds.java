package unnamed;

import com.zerog.resources.MediaID;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 *  This class is used to Store a collection of MediaIDs.
 *  
 */

public class MediaIds
{
    /**
     *  This is used to store our MediaIDs
     */
    private Vector ids;
    
    /**
     *  Constructs a new Vector for the MediaIDs to be stored in.  
     */   
    public MediaIds()
    {
        this.ids = new Vector();
    }
    
    /**
     *  Read in all the properties that represent the MediaIDs.  
     */   
    public MediaIds( Properties properties, String prefix )
    {
        // The Size property is required; new Integer(null) throws NumberFormatException.
        this.ids = new Vector();
        // Get the number of items to create;
        int size = new Integer(properties.getProperty(prefix + ".MEDIA_IDS.Size")).intValue();
        
        // Iterate through each item;
        for ( int ii=0; ii < size; ii++)
        {
            MediaID id = new MediaID( properties, prefix + ".MEDIA_IDS." + ii );
            this.ids.addElement( id );
        }
    }    
    
    
    /**
     * Add a MediaID; return true if it was not yet present.
     */
    public boolean addMediaId( MediaID id)
    {
        // contains compares with equals, so adding an equal MediaID twice leaves one copy and
        // returns false the second time.
        boolean addIt = !this.ids.contains(id);
        if ( addIt )
        {
            this.ids.addElement( id );
        }
        return addIt;
    }
    
    /**
     *  Return the number of Media IDs in this set.
     */
    public int size()
    {
        return this.ids.size();
    }
    
    /**
     *  Return the first Media ID.
     */
    public MediaID firstMediaId()
    {
        // Throws NoSuchElementException when the set is empty.
        return (MediaID) this.ids.firstElement();
    }
        
    /**
     *  Return the Media ID at the given position.
     */
    public MediaID getMediaId( int location)
    {
        return (MediaID) this.ids.elementAt(location);
    }
    
    /**
     *  Add all of the properties to this file.
     */
    public Properties toProperties( Properties properties, String prefix)
    {
        properties.setProperty( prefix + ".MEDIA_IDS.Size", new Integer(this.size()).toString());
              
        // Indices run 0 to Size-1, matching what the properties constructor reads.
        int index = 0;
        Enumeration ids = this.ids.elements();
        while( ids.hasMoreElements())
        {
            MediaID id = (MediaID) ids.nextElement();
            id.ac( properties, prefix + ".MEDIA_IDS." + index);
            index++;
        }
        
        return properties;        
    }
    
    public String toString()
    {
        StringBuffer contents = new StringBuffer();
        contents.append("MediaIDs: ");
              
        int index = 0;
        Enumeration ids = this.ids.elements();
        while( ids.hasMoreElements() )
        {
            MediaID id = (MediaID) ids.nextElement();
            contents.append("Item " + index+ "- " + id.toString());
            index++;
        }
        contents.append(":MediaIDs");
        return contents.toString();
    }

}
