/*
 * Lists Windows volumes from Win32File.getAllVolumes as Win32Volume objects and finds the volume
 * of a file. For UNC paths the superclass cannot match, it falls back to a server-and-share
 * volume. One lazily created instance is shared.
 */
package unnamed;

import com.zerog.util.ZGUtil;
import com.zerog.util.nativelib.win32.Win32File;

import java.io.File;
import java.util.Enumeration;

public class Win32VolumeManager extends VolumeManager
{
    private static Win32VolumeManager instance = null;
    private Volume[] volumes = null;

    // Singleton factory method for VolumeManager
    // instances.
    public static VolumeManager getInstance()
    {
        if (instance == null)
        {
            instance = new Win32VolumeManager();
        }
        return instance;
    }

    public Enumeration getVolumes()
    {
        // Only when ZGUtil.MS is set is the array from an earlier call reused; otherwise the
        // volumes are read again on each call.
        if (ZGUtil.MS)
        {
            if (volumes != null)
            {
                System.err.println("*** Win32VolumeManager (jview): Returning cached Win32 System Volumes");
                return new ArrayEnumeration(volumes);
            }
        }

        String[] allVolumes = Win32File.getAllVolumes();
        if (allVolumes == null)
        {
            // Null goes back to the caller as is, and any earlier array stays in place.
            return null;
        }

        volumes = new Win32Volume[allVolumes.length];
        for (int i = 0; i < allVolumes.length; i++)
        {
            volumes[i] = new Win32Volume(allVolumes[i]);
        }

        return new ArrayEnumeration(volumes);
    }

    public Volume getVolume(File file)
    {
        Volume result = super.getVolume(file);

        if (result == null)
        {
            // UNC path: the volume is \\server\share\
            String pathName = file.getAbsolutePath();
            if (pathName.startsWith("\\\\"))
            {
                // For \\srv\share\dir\f the backslash after srv is at 5, so startIndex is 6;
                // endIndex is then 11, and the volume becomes \\srv\share\.
                int startIndex = pathName.indexOf("\\", 2) + 1;
                if (startIndex == -1 || startIndex >= pathName.length())
                {
                    return null;
                }

                int endIndex = pathName.indexOf("\\", startIndex);
                // A share with no backslash after it, as in \\srv\share, gives null instead of a
                // volume.
                if (endIndex == -1 || endIndex >= pathName.length())
                {
                    return null;
                }

                result = new Win32Volume(pathName.substring(0, endIndex) + "\\");
            }
        }

        return result;
    }
}
