package unnamed;

import com.zerog.util.ZGUtil;

import java.util.StringTokenizer;

/**
 * One table line split on whitespace into fields by column position. The layout depends on the
 * platform, and absent columns stay "".
 */
public class FileSystemTableEntry
{
	public String device = "";
	public String fsckDevice = "";
	public String mountPoint = "";
	public String fsType = "";
	public String fsckPass = "";
	public String mountAtBoot = "";
	public String mountOptions = "";
	public String line = "";
	public String dumpFlag = "";

	public FileSystemTableEntry(String inLine)
	{
		line = inLine;
		parse();
	}

	private void parse()
	{
		StringTokenizer st = new StringTokenizer(line, " \t");
		int index = 0;

		while (st.hasMoreTokens())
		{
			String token = st.nextToken();

			if (token.length() < 1 ) continue;

			// Linux, the BSDs, DG/UX, IRIX, Mac OS X and all systems but AIX, HP-UX and Solaris
			// use the BSD fstab layout
			if (!ZGUtil.UNIX_AIX && !ZGUtil.UNIX_HPUX && !ZGUtil.UNIX_SOLARIS)
			{
				if (index == 0)
				{
					// device

					device = token;
				}
				else if (index == 1)
				{
					// mount point

					mountPoint = token;
				}
				else if (index == 2)
				{
					// fs type

					fsType = token;
				}
				else if (index == 3)
				{
					// mount options. pertinent flags: noauto - do not attempt to
					// mount this device automatically.  requires explicit use of the
					// mount command.

					mountOptions = token;
				}
				else if (index == 4)
				{
					// dump flag
					
					dumpFlag = token;
				}
				else if (index == 5)
				{
					// file system check pass flag

					fsckPass = token;
				}
			}
			else if (ZGUtil.UNIX_AIX)
			{
				// lsfs columns used: 0 device, 2 mount point, 3 type, 5 options. The others are
				// ignored.
				if (index == 0)
				{
					device = token;
				}
				else if (index == 2)
				{
					mountPoint = token;
				}
				else if (index == 3)
				{
					fsType = token;
				}
				else if (index == 5)
				{
					mountOptions = token;
				}
			}
			else if (ZGUtil.UNIX_HPUX)
			{
				if (index == 0)
				{
					// device

					device = token;
				}
				else if (index == 1)
				{
					// mount point

					mountPoint = token;
				}
				else if (index == 2)
				{
					// fs type

					fsType = token;
				}
				else if (index == 3)
				{
					// file system check pass flag

					fsckPass = token;
				}
				else if (index == 4)
				{
					// mount at boot (yes/no)

					mountAtBoot = token;
				}
				else if (index == 5)
				{
					// mount options. pertinent flags: noauto - do not attempt to
					// mount this device automatically.  requires explicit use of the
					// mount command.

					mountOptions = token;
				}
			}
			else if (ZGUtil.UNIX_SOLARIS)
			{
				// vfstab has seven columns, with the fsck device second.
				if (index == 0)
				{
					// device

					device = token;
				}
				else if (index == 1)
				{
					// fsck device

					fsckDevice = token;
				}
				else if (index == 2)
				{
					// mount point

					mountPoint = token;
				}
				else if (index == 3)
				{
					// fs type

					fsType = token;
				}
				else if (index == 4)
				{
					// file system check pass flag

					fsckPass = token;
				}
				else if (index == 5)
				{
					// mount at boot (yes/no)

					mountAtBoot = token;
				}
				else if (index == 6)
				{
					// mount options. pertinent flags: noauto - do not attempt to
					// mount this device automatically.  requires explicit use of the
					// mount command.

					mountOptions = token;
				}
			}

			// index counts every token, so columns past those listed are ignored.
			index++;
		}
	}

	public String getDevice()
	{
		return device;
	}

	public String getFsType()
	{
		return fsType;
	}

	public String toString()
	{
		return line;
	}
}
