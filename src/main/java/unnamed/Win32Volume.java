package unnamed;

import com.zerog.util.ZGUtil;
import com.zerog.util.nativelib.win32.Win32File;

import java.io.File;
import java.io.IOException;

/**
 * A Windows volume identified by its root path, such as "C:\".
 */
public class Win32Volume implements Volume
{

    //root dir
    private String mountPoint;

    public Win32Volume(String mountPoint)
    {
        this.mountPoint = mountPoint;
    }

    public String getMountPoint()
    {
        return mountPoint;
    }

    public String getPath()
    {
        return getMountPoint();
    }

    public boolean isLocal()
    {
        // Any drive type other than 4 counts as local.
        return Win32File.getDriveType(mountPoint) != 4;
    }

    /**
     * Returns -1 if the free space on the disk cannot be determined.
     */
    public long getFreeSpace()
    {
        try
        {
            return Win32File.freeSpace(mountPoint);
        }
        catch (IOException ioe)
        {
            System.err.println("Could not determine the free space on the disk: " + mountPoint);
            ioe.printStackTrace();
            // -1 marks an unknown value, so callers must check the sign before comparing sizes.
            return -1;
        }
    }

    /**
     * Determine whether the specified file resides on this volume.
     * 
     * @param file
     *            The file to check.
     * @return True if the file resides on this Volume.
     */
    public boolean isOnVolume(File file)
    {
        try
        {
            File lastFile = file;

            // If the file doesn't exist, walk up to the nearest
            // existing parent and check that one instead.
            while (ZGUtil.MS)
            {

                if (lastFile.exists())
                {
                    break;
                }

                String parentPath = lastFile.getParent();
                if (parentPath == null)
                {
                    break;
                }

                lastFile = new File(parentPath);
            }

            // If no existing ancestor was found, the original file is checked.
            if (lastFile != null && lastFile.exists())
                file = lastFile;

            //Get the canonical path of the file to be installed
            String canonicalPath = file.getCanonicalPath();
            //See if it starts with the mount point of the current volume.

            return canonicalPath.toLowerCase().startsWith(mountPoint.toLowerCase());

        }
        catch (IOException ioe)
        {
            System.err.println("Could not get the canonical path of file: " + file.getPath());
            ioe.printStackTrace();
            //If there is an error, fall back to the absolute path
            return file.getAbsolutePath().toLowerCase().startsWith(mountPoint.toLowerCase());
        }
    }

    public String toString()
    {
        return "Win32Volume: " + mountPoint;
    }

}
