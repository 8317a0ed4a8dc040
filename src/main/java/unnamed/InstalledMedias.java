package unnamed;

import com.zerog.resources.BuildInfo;
import com.zerog.resources.MediaID;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 *
 *  This class is used to store all of the information about the
 *  available MultiVolume Disks.
 *
 */

public class InstalledMedias
{
    /**
     *  This is used to store our Media Items
     */
    private Vector items;
    /**
     *  The build information about this installer.
     */
    public static BuildInfo buildInfo;

    /**
     *  Constructs a new Vector for the InstalledMedia items to be stored in.
     */
    public InstalledMedias()
    {
        this.items = new Vector();
    }

    /**
     *  Read in all the properties that represent the InstalledMedia items.
     */
    public InstalledMedias(Properties properties)
    {
        // buildInfo is static, so reading properties here replaces it for every instance.
        InstalledMedias.buildInfo = new BuildInfo(properties, ".INSTALLED_MEDIAS.");
        this.items = new Vector();
        // Get the number of items to create;
        int size = new Integer(properties.getProperty(".INSTALLED_MEDIAS.Size")).intValue();

        // Iterate through each item;
        for ( int ii=0; ii < size; ii++)
        {
            // Items are read from indices 0 to Size-1. A missing Size property makes new Integer
            // throw NumberFormatException.
            InstalledMedia mediaItem = new InstalledMedia(properties, ".INSTALLED_MEDIAS." + ii );
            this.items.addElement( mediaItem );
        }
    }

    /**
     *  Returns the number of elements in our Vector.
     */
    public int size()
    {
        return this.items.size();
    }

    /**
     *  Returns the highest DiskNumber for all InstalledMedia Items.
     */
    public int getMaxDiskNumber()
    {
        Enumeration items = this.items.elements();
        // Starts at 0, so an empty set returns 0; the long volume is narrowed to int.
        int curVolume = 0;
        while(items.hasMoreElements())
        {
            InstalledMedia item = (InstalledMedia) items.nextElement();
            if (item.getVolume() > curVolume)
            {
                curVolume = new Long(item.getVolume()).intValue();
            }
        }

        return (curVolume);
    }

    /* Add item into this vector.
    */
    public boolean addItem( InstalledMedia mediaItem )
    {
        int size = this.items.size();
        this.items.addElement(mediaItem);
        return (size != this.items.size() );
    }

    /* Insert item after the item on the same volume with the preceding part
       number; nothing is added if there is no such item.
    */
    public boolean insertAfter( InstalledMedia mediaItem )
    {
        // Only the first item with the same volume and part-1 counts. For example, volume 2 part 3
        // goes right after volume 2 part 2; with no such item nothing is inserted and false is
        // returned.
        int priorLocation = -1;
        int size = this.items.size();
        for ( int ii = 0; ii < this.items.size(); ii++)
        {
            InstalledMedia curElement = (InstalledMedia) this.items.elementAt(ii);
            if ((curElement.getVolume() == mediaItem.getVolume() ) &&
                (curElement.getPart() == (mediaItem.getPart()-1)) )
            {
                priorLocation = ii;
                break;
            }
        }
        if (priorLocation > -1)
        {
            this.items.insertElementAt( mediaItem, priorLocation + 1);
        }

        return (size != this.items.size() );
    }

    /**
     * Return the first item in our collection.
     */
    public InstalledMedia first()
    {
        // firstElement throws NoSuchElementException when there are no items.
        return (InstalledMedia) this.items.firstElement();
    }

    /**
     *  Add all of the properties to this file.
     */
    public Properties toProperties( Properties properties )
    {
        // buildInfo must already be set by the properties constructor or by save; the no-argument
        // constructor leaves it null.
        InstalledMedias.buildInfo.addProperties( properties, ".INSTALLED_MEDIAS.");
        properties.setProperty( ".INSTALLED_MEDIAS.Size", new Integer(this.size()).toString());
        Enumeration items = this.items.elements();
        while( items.hasMoreElements())
        {
            InstalledMedia item = (InstalledMedia) items.nextElement();
            item.writeProperties( properties, ".INSTALLED_MEDIAS." + this.items.indexOf(item));
        }
        return properties;
    }

    /**
     * Return the InstallMedia item with the given id; null if non-existant.
     */
    public InstalledMedia findByMediaId( MediaID id )
    {
        Enumeration mediaIDs = this.items.elements();
        while ( mediaIDs.hasMoreElements() )
        {
            InstalledMedia curItem = (InstalledMedia) mediaIDs.nextElement();
            if (curItem.getMediaID().equals(id) )
            {
                return curItem;
            }
        }
        return null;
    }

    /**
     *   Used to find the item with the matching Volume and Part numbers.
     */
    public InstalledMedia findItem( long volumeNumber, long partNumber )
    {
        Enumeration mediaIds = this.items.elements();
        while ( mediaIds.hasMoreElements() )
        {
            InstalledMedia curItem = (InstalledMedia) mediaIds.nextElement();
            if ((curItem.getVolume() == volumeNumber ) &&
                (curItem.getPart() == partNumber ))
            {
                return curItem;
            }
        }
        return null;
    }


    /**
     * Return the next InstalledMedia item.  This takes into account
     * disks and the part within the disk as well.
     */
    public MediaID getNextMediaId(MediaID id)
    {
        // Prefers the next part on the same volume and only then moves to part 1 of the next
        // volume. For example, volume 1 part 2 gives volume 1 part 3 if present, otherwise volume
        // 2 part 1.
        MediaID mediaID = this.getNextSequenceMediaId(id);
        if (mediaID == null)
        {
            mediaID = this.getNextDiskMediaId(id);
        }
        return mediaID;
    }

    /**
     * Return the next InstalledMedia item.  This returns the first part
     * on the next volume.
     */
    public MediaID getNextDiskMediaId(MediaID id)
    {
        InstalledMedia mediaItem = this.findByMediaId(id);
        if (mediaItem == null)
        {
            return null;
        }

        // Parts are numbered from 1, so part 1 is the first part of a volume.
        InstalledMedia nextItem = this.findItem( mediaItem.getVolume() + 1, 1 );
        return ((nextItem == null) ? null : nextItem.getMediaID());
    }

    /**
     * Return the next InstalledMedia item.  This incremented the disk
     * part within the volume.
     */
    public MediaID getNextSequenceMediaId(MediaID id)
    {
        InstalledMedia mediaItem = this.findByMediaId(id);
        if (mediaItem == null)
        {
            return null;
        }

        InstalledMedia nextItem = this.findItem( mediaItem.getVolume(), mediaItem.getPart() + 1 );
        return ((nextItem == null) ? null : nextItem.getMediaID());
    }

    /**
     *  Return the first InstalledMedia on the given Diskette.
     */
    public MediaID getFirstOnDisk( MediaID mediaID)
    {
        InstalledMedia curItem = this.findByMediaId(mediaID);
        if (curItem == null)
        {
            return null;
        }

        //  Search for the first media item on the given Disk Number.

        InstalledMedia firstItem = this.findItem( curItem.getVolume(), 1 );
        return ((firstItem == null) ? null : firstItem.getMediaID());
    }


    /**
     * Sets the shared buildInfo first because toProperties reads it. The directory is created if
     * needed.
     */
    public void save( File dir, BuildInfo buildInfo  ) throws IOException
    {
        InstalledMedias.buildInfo = buildInfo;

        Properties properties = new Properties();
        toProperties( properties );

        dir.mkdirs();
        FileOutputStream fos = null;

        try
        {
            fos = new FileOutputStream( new File(dir, "InstalledMedias.properties") );
            properties.store( fos, "Information about each Media item..");
        }
        finally
        {
            if (fos != null)
            {
                fos.close();
            }
        }
    }

    /**
     *  Returns the first MediaID in this InstalledMedia item.
     */
    public MediaID firstMediaId()
    {
        // Throws NoSuchElementException when there are no items.
        InstalledMedia mediaItem = (InstalledMedia) this.items.firstElement();
        return mediaItem.getMediaID();
    }

    /**
     *  Return the build Information that goes with this item.
     */
    public BuildInfo getBuildInfo()
    {
        return InstalledMedias.buildInfo;
    }


    public String toString()
    {

        StringBuffer contents = new StringBuffer();
        contents.append("InstalledMedias: ");

        int index = 0;
        Enumeration items = this.items.elements();
        while( items.hasMoreElements() )
        {
            InstalledMedia item = (InstalledMedia) items.nextElement();
            contents.append("Item " + index+ "- " + item.toString());
            index++;
        }
        contents.append(":InstalledMedias");
        return contents.toString();
    }


}
