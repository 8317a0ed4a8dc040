package unnamed;

import com.zerog.util.ZGUtil;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * Reads the platform's file system table (lsfs output on AIX) into one entry per non-comment line.
 */
public class FileSystemTable
{
	private String fsTablePath = null;
	private Vector entries = new Vector(10);
	private DiskFree dfReader = null;

	public static int FLAG_OFF = 0;
	public static int FLAG_ON = 1;

	public FileSystemTable() throws IOException
	{
		// distinction is necessary for SunOS and Solaris

		if (ZGUtil.UNIX_SOLARIS)
		{
			fsTablePath = "/etc/vfstab";
		}
		else if (ZGUtil.UNIX_SUNOS)
		{
			fsTablePath = "/etc/fstab";
		}
		else if (ZGUtil.UNIX_HPUX)
		{
			fsTablePath = "/etc/fstab";
		}
		else if (ZGUtil.UNIX_AIX)
		{
			// handled below by using the lsfs command
		}
		else if (ZGUtil.UNIX_IRIX)
		{
			// the file system table for IRIX is identical to fstab
			fsTablePath = "/etc/fstab";
		}
		else if (ZGUtil.UNIX_DGUX)
		{
			// the file system table for DG/UX is identical to fstab
			fsTablePath = "/etc/fstab";
		}
		else if (ZGUtil.UNIX_COMPDGUX)
		{
			// the file system table for DG/UX is identical to fstab
			fsTablePath = "/etc/fstab";
		}
		else if (ZGUtil.UNIX_FREEBSD)
		{
			// the file system table for FreeBSD is identical to fstab
			fsTablePath = "/etc/fstab";
		}
		else if (ZGUtil.UNIX_LINUX)
		{
			// the file system table for Linux is identical to fstab
			fsTablePath = "/etc/fstab";
		}
		else if (ZGUtil.UNIX_RHAPSODY)
		{
			// the file system table for Rhapsody
			fsTablePath = "/etc/fstab";
		}
		else if (ZGUtil.MACOSX)
		{
			// the file system table for Mac OS X
			fsTablePath = "/etc/fstab.hd";
		}
		else if (System.getProperty("os.name", "").toLowerCase().indexOf("bsd") > -1)
		{
			// assume that *BSDs use the same file system table as does
			// FreeBSD (fstab)
			fsTablePath = "/etc/fstab";
		}
		else
		{
			System.err.println("#### Cannot match UNIX flavor to a filesystem table: attempting '/etc/fstab'");

			fsTablePath = "/etc/fstab";
		}

		String line = "";

		byte[] buf = new byte[1024];
		Process p;
		BufferedReader br = null;

		try
		{
			// AIX has no table path. lsfs is run instead, and its first output line is a heading.
			if (ZGUtil.UNIX_AIX)
			{
				p = Runtime.getRuntime().exec("/usr/sbin/lsfs");
				br = new BufferedReader(new InputStreamReader(p.getInputStream()));
				br.readLine(); // skip past first line, which is heading.
			}
			else
			{
				br = new BufferedReader(new InputStreamReader(new FileInputStream(fsTablePath)));
			}
			line = br.readLine();

			while (line != null)
			{
				line = line.trim();

				/*
				 * Skip past comments and empty lines
				 */

				if (line.startsWith("#") || line.startsWith(";") || line.length() <= 0)
				{
					line = br.readLine();
					continue;
				}

				entries.addElement(new FileSystemTableEntry(line));
				line = br.readLine();
			}
		}
		catch (FileNotFoundException e)
		{
			System.err.println("fstab: " + e.getMessage());

			throw new IOException("Could not find filesystem table.");
		}
		catch (IOException e)
		{
			e.printStackTrace();

			throw new IOException("IO error occurred while accessing file system table!");
		}
		finally
		{
			if (br != null)
			{
				br.close();
			}
		}
	}

	public Vector getEntries() throws FileNotFoundException, IOException
	{
		return entries;
	}

	private static final String[] NETWORK_TYPES =
	{
		"nfs", "nfs4", "smbfs", "cifs", "smb3", "ncpfs", "afs", "coda", "sshfs", "fuse.sshfs",
		"davfs", "fuse.davfs2", "glusterfs", "fuse.glusterfs", "ceph", "fuse.ceph", "lustre", "gpfs"
	};

	/**
	 * The table's entry of the mounted file system ('df' entry); one of the
	 * device and mount point alone when the table does not list it.
	 */

	public static FileSystemTableEntry getFileSystemInfo(DiskFreeEntry mount)
	{
		// No mount gives no entry.
		if (mount == null)
		{
			return null;
		}
		try
		{
			Vector all = new FileSystemTable().getEntries();
			for (int i = 0; i < all.size(); i++)
			{
				FileSystemTableEntry entry = (FileSystemTableEntry)all.elementAt(i);
				// Mount points must match exactly, and the first match wins.
				if (entry.mountPoint.equals(mount.getMountPoint()))
				{
					return entry;
				}
			}
		}
		catch (IOException e)
		{
		}
		// When the table fails or lacks the mount, an entry is built from the df device and mount
		// point. Its fsType stays empty, so isLocal decides by the device alone.
		return new FileSystemTableEntry(mount.getDevice() + "\t" + mount.getMountPoint());
	}

	/**
	 * False for network file systems (by type, or a device on another host);
	 * true otherwise.
	 */

	public static boolean isLocal(FileSystemTableEntry info)
	{
		for (int i = 0; i < NETWORK_TYPES.length; i++)
		{
			if (NETWORK_TYPES[i].equalsIgnoreCase(info.getFsType()))
			{
				return false;
			}
		}
		String device = info.getDevice();
		// "//host/share" or "host:/path" devices count as remote. The > 0 means a ":/" at the very
		// start does not count.
		return !(device.startsWith("//") || device.indexOf(":/") > 0);
	}
}
