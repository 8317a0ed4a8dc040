/*
 * Lists the mounted Unix volumes by wrapping each mount entry from DiskFree in a UnixVolume, and
 * maps a file to the volume of its mount entry, all through one shared instance.
 */
package unnamed;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

public class UnixVolumeManager extends VolumeManager
{

    private static UnixVolumeManager instance = new UnixVolumeManager();
    private UnixVolume[] volumes;

    public static VolumeManager getInstance()
    {
        return instance;
    }

    public Enumeration getVolumes()
    {
        Vector table = DiskFree.getMountEntries();
        // A null or empty table gives an empty enumeration and resets the array to length zero, so
        // no list from an earlier call is kept.
        if (table == null || table.size() < 1)
        {
            volumes = new UnixVolume[0];
            return new Vector(0).elements();
        }
        volumes = new UnixVolume[table.size()];
        int index = 0;
        Enumeration elements = table.elements();
        while (elements.hasMoreElements())
        {
            DiskFreeEntry volumeEntry = (DiskFreeEntry) (elements.nextElement());
            volumes[index++] = new UnixVolume(volumeEntry);
            System.err.print(volumeEntry.getMountPoint());
        }

        return new ArrayEnumeration(volumes);
    }

    /*
     * Gets the volume object that the specified file lives on.
     */
    public Volume getVolume(File file)
    {
        // Builds a new volume from the file's own mount entry instead of searching the array
        // filled by getVolumes, so it works before that is ever called.
        return new UnixVolume(DiskFree.getMountEntry(file));
    }
}
