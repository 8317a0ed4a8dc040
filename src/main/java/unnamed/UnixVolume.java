package unnamed;

import java.io.File;

/**
 * A Unix volume described by a mount entry plus the file system table entry matched to it.
 */
public class UnixVolume implements Volume
{
    private DiskFreeEntry volume;
    private FileSystemTableEntry volumeInfo;

    public UnixVolume(DiskFreeEntry v)
    {
        volume = v;
        // Looked up once, at construction. May be null; isLocal then treats the volume as local.
        volumeInfo = FileSystemTable.getFileSystemInfo(volume);
    }

    /**
     * Get the mount point of this volume.
     * 
     * @return A string containing the mount point.
     */
    public String getMountPoint()
    {
        if (volume == null)
        {
            // Returns a placeholder text rather than null when there is no entry.
            return "null volume";
        }

        return volume.getMountPoint();
    }

    /** The folder the volume is reached at: its mount point. */
    public String getPath()
    {
        return getMountPoint();
    }

    /**
     * Determine if this volume is local. Assumed to be true when no file system information is available.
     * 
     * @return True if this volume is local.
     */
    public boolean isLocal()
    {
        if (volumeInfo == null)
        {
            // With no file system table entry, the volume is assumed local.
            return true;
        }

        return FileSystemTable.isLocal(volumeInfo);
    }

    /**
     * Get the amount of free space available on this volume.
     * 
     * @return The amount of free space on this volume, or 0 if there is no volume.
     */
    public long getFreeSpace()
    {
        if (volume == null)
        {
            return 0;
        }
        return volume.getAvailableSize();
    }

    /**
     * Determine whether the specified file resides on this volume.
     * 
     * @param file -
     *            The file to check.
     * @return True if the file resides on this Volume.
     */
    public boolean isOnVolume(File file)
    {
        // Compares device names. Unlike the other methods, this does not guard against a null
        // entry.
        return DiskFree.getMountEntry(file).getDevice().equals(volume.getDevice());
    }

    /**
     * Description of this volume.
     * 
     * @return The description of the object
     */
    public String toString()
    {
        if (volume == null)
        {
            return "UNIXVolume: device: ?" + "\t\tmount point: ?";
        }
        return "UNIXVolume: device: " + volume.getDevice() + " mount point: " + volume.getMountPoint();
    }
}
